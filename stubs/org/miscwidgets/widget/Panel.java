package org.miscwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * Stand-in for the outside folding panel widget (not served): a vertical panel whose first child
 * is the content and whose second child is the handle; a tap on the handle opens or closes the
 * content.
 */
public class Panel extends LinearLayout {

    private View mContent;
    private boolean mIsAnimation = true;

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        getChildAt(1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(mContent.getVisibility() != VISIBLE, true);
            }
        });
    }

    public void setIsAnimaion(boolean isAnimation) {
        mIsAnimation = isAnimation;
    }

    /**
     * Shows or hides the content; with animation on, opening fades it in.
     */
    public void setOpen(boolean open, boolean animate) {
        mContent.setVisibility(open ? VISIBLE : GONE);
        if (open && animate && mIsAnimation) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            mContent.startAnimation(fadeIn);
        }
    }
}
