package com.zaldevo.card.view.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zaldevo.card.R;

/**
 * The main screen's tab bar. Each tab shows one fragment; a shown tab re-attaches the same
 * fragment instance.
 */
public class BaseTabGroup extends FragmentTabHost {

    public BaseTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the hosting activity's fragment manager and the realtabcontent container.
     */
    @Override
    public void setup() {
        FragmentActivity activity = (FragmentActivity) getContext();
        setup(activity, activity.getSupportFragmentManager(), R.id.realtabcontent);
    }

    /**
     * Adds a tab labelled with the main_tabs entry of its position.
     */
    public void addTab(Class<?> clss, Bundle args) {
        int position = getTabWidget().getTabCount();
        TextView indicator = (TextView) LayoutInflater.from(getContext()).inflate(
                R.layout.activity_main_tab_indicator, getTabWidget(), false);
        indicator.setText(getResources().getStringArray(R.array.main_tabs)[position]);
        addTab(newTabSpec(clss.getSimpleName()).setIndicator(indicator), clss, args);
    }
}
