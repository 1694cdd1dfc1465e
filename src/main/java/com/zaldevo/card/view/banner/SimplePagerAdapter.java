package com.zaldevo.card.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a list: each page is a view made by instantiateView and filled by bindView.
 */
public abstract class SimplePagerAdapter<T> extends PagerAdapter {

	protected List<T> mData;

	public void setData(List<T> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Null when the position is outside the data.
	 */
	public T getItem(int position) {
		if (mData == null || position < 0 || position >= mData.size()) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View view = instantiateView(container.getContext());
		bindView(getItem(position), view, position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public abstract View instantiateView(Context context);

	public abstract void bindView(T entity, View view, int position);
}
