/*
 * Home tab that hosts a two-page ViewPager, with AllFragment at position 0 and MyFragment at
 * position 1. Two buttons act as a segmented switch between the pages. Clicking either button
 * restyles both through onClickAllChange and then moves the pager to the matching page. The layout
 * is inflated and wired only on the first onCreateView. The pager is also published through a
 * public static field so code outside this class can reach it.
 */
package com.zaldevo.card.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldevo.card.BaseFragment;
import com.zaldevo.card.R;
import com.zaldevo.card.view.banner.Banner;

public class MainFragment extends BaseFragment {

    private Banner mBanner;
    private AdBannerAdapter mBannerAdapter;

    private View mContentView;
    /**
     * Static, so it is shared by all instances and points to whichever pager initView assigned
     * most recently.
     */
    public  static ViewPager mViewPager;
    private HomePagerAdapter mPageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is returned on later calls, so the pager and button listeners are set up
        // once per instance.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.tab_main, container, false);
            initView(mContentView);
        }

        return mContentView;
    }

    private void initView(View parentView) {
        final Button allBtn = (Button) parentView.findViewById(R.id.btn_all_main);
        final Button myBtn = (Button) parentView.findViewById(R.id.btn_my_main);

        mViewPager = (ViewPager) parentView.findViewById(R.id.pager);
        // Uses the child fragment manager because the page fragments are nested inside this
        // fragment.
        mPageAdapter = new HomePagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(0);
        // Initial styling marks the left button selected, matching page 0 set just above.
        onClickAllChange(true, allBtn, myBtn);

        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAllChange(true, allBtn, myBtn);
                mViewPager.setCurrentItem(0);
            }
        });

        myBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAllChange(false, allBtn, myBtn);
                mViewPager.setCurrentItem(1);
            }
        });

    }
    /**
     * Passing true gives the left button main-colored text and its pressed background, and gives
     * the right button white text and its normal background. Passing false swaps these, so exactly
     * one button looks selected.
     */
    public void onClickAllChange(boolean isLeftselected, Button leftBtn, Button rightBtn){
        leftBtn.setTextColor(getResources().getColor(isLeftselected?R.color.main:android.R.color.white));
        leftBtn.setBackgroundResource(isLeftselected?R.drawable.tab_main_all_round_press:R.drawable.tab_main_all_round);
        rightBtn.setTextColor(getResources().getColor(!isLeftselected?R.color.main:android.R.color.white));
        rightBtn.setBackgroundResource(isLeftselected?R.drawable.tab_main_right_round:R.drawable.tab_main_right_round_press);
    }

    class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages have no titles.
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 would return null; getCount of 2 keeps the pager within
            // 0..1.
            Fragment fragment = null;
            if (position == 0) {
                fragment = new AllFragment();
            } else if (position == 1) {
                fragment = new MyFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
