/*
 * ViewPager subclass whose only constructor forwards context and XML attributes to ViewPager.
 */
package com.zaldevo.card.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TabHostPager extends ViewPager {

    public TabHostPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
