/*
 * Reports a huge page count and wraps positions onto the real data so paging seems endless.
 */
package com.zaldevo.card.view.banner;

import android.view.View;
import android.view.ViewGroup;

public abstract class AutoFlingPagerAdapter<T> extends SimplePagerAdapter<T> {
	
	@Override
	public int getCount() {
		if (mData != null) {
			return Integer.MAX_VALUE;
		}
		return 0;
	}

	public int getRealCount() {
		if (mData != null) {
			return mData.size();
		}
		return 0;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		// Position 7 with 3 items maps to 1; empty data maps to 0.
		return super.instantiateItem(container, 
				getRealCount() == 0? 0: position % getRealCount());
	}

	public abstract String getTitle(int position);
}
