/*
 * Gives its subclasses one reusable loading popup of 120 by 120 dp, centred on the window. The
 * popup is built on the first show and reused by later shows. Dismissing it keeps the instance,
 * while cleaning drops it so the next show builds a new one. Destroying the activity cleans it up.
 */
package com.zaldevo.card;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.zaldevo.card.tool.UnitUtil;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Null until the first showLoadingWindow call. After that it is reused, and only
     * cleanLoadingWindow sets it back to null.
     */
    private PopupWindow mPop;

    public void showLoadingWindow() {
        if (mPop == null) {
            View contentView = getLayoutInflater().inflate(
                    R.layout.mooog_loading, null);
            // The dp size is turned into pixels for the current screen density.
            mPop = new PopupWindow(contentView, UnitUtil.convertDipToPx(
                    getApplicationContext(), 120), UnitUtil.convertDipToPx(
                    getApplicationContext(), 120));
            mPop.setOutsideTouchable(true);
        }
        mPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public boolean isShowLoadingWindow() {
        return mPop != null && mPop.isShowing();
    }

    public void dismissLoadingWindow() {
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    public void cleanLoadingWindow() {
        // Unlike dismissLoadingWindow, this does not check isShowing. It dismisses and then drops
        // the instance, so the next show inflates a new layout.
        if (mPop != null ) {
            mPop.dismiss();
            mPop = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the popup does not stay attached to the window after the
        // activity is gone.
        cleanLoadingWindow();
        super.onDestroy();
    }
}
