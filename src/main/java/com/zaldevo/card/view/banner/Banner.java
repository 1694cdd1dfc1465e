/*
 * Wraps a ViewPager with a title and an "n/count" indicator. setAdapter attaches an
 * AutoFlingPagerAdapter and shows the current page, every page change calls showPage, and start
 * posts mRoll, which moves on one page and posts itself again. Pager positions can exceed the real
 * count; showPage folds them back and stores the result in the static currentPosition.
 */
package com.zaldevo.card.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaldevo.card.R;

/**
 * Rolling banner: a pager over an AutoFlingPagerAdapter with a title and page indicator strip.
 */
public class Banner extends FrameLayout {

	/**
	 * Milliseconds: one page every 3 seconds.
	 */
	private static final long ROLL_INTERVAL = 3000;

	/** Real index of the page shown, shared by the banner adapter's click handler. */
	public static int currentPosition = 0;

	private final ViewPager mPager;
	private final TextView mTitleTv;
	private final TextView mIndicatorTv;
	private AutoFlingPagerAdapter<?> mAdapter;

	private final Runnable mRoll = new Runnable() {
		@Override
		public void run() {
			mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			// Posts itself again, so rolling goes on; only start removes it, and then posts it
			// anew.
			postDelayed(this, ROLL_INTERVAL);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_banner, this, true);
		mPager = (ViewPager) findViewById(R.id.pager_adbanner);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mIndicatorTv = (TextView) findViewById(R.id.indicator);
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	public void setIndicatorVisible(int visibility) {
		findViewById(R.id.indicator_layout).setVisibility(visibility);
	}

	public void setAdapter(AutoFlingPagerAdapter<?> adapter) {
		mAdapter = adapter;
		mPager.setAdapter(adapter);
		// mAdapter must be set before this call, because showPage reads it.
		showPage(mPager.getCurrentItem());
	}

	/**
	 * Moves to the next page every few seconds, from now on.
	 */
	public void start() {
		// Removing first keeps repeated start calls from running two rolls at once.
		removeCallbacks(mRoll);
		postDelayed(mRoll, ROLL_INTERVAL);
	}

	private void showPage(int position) {
		int count = mAdapter.getRealCount();
		// With count 4, position 9 gives 1 and the indicator reads "2/4"; a count of 0 skips the
		// division and gives 0, shown as "1/0".
		currentPosition = count == 0 ? 0 : position % count;
		mTitleTv.setText(mAdapter.getTitle(currentPosition));
		mIndicatorTv.setText((currentPosition + 1) + "/" + count);
	}
}
