/*
 * Draws a column of adapter items centred on the current index, moves that index on taps and
 * flings, and tells every changing listener of each accepted change.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Stand-in for the outside wheel widget library (not served): a vertical column of items with
 * the current one in the middle, marked. A tap on an item above or below, or a fling, moves the
 * current item; each change is told to the changing listeners.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem;
    private int mVisibleItems = 5;
    private final List<OnWheelChangedListener> mListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private final GestureDetector mGestures;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (36 * density);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                setCurrentItem(mCurrentItem + Math.round((e.getY() - getHeight() / 2f) / mItemHeight));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Each fling moves exactly one item here, instantly and whatever its speed; the
                // library's wheel instead scrolls with animation over a distance set by the
                // fling's velocity.
                setCurrentItem(mCurrentItem + (velocityY < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        invalidate();
    }

    /**
     * Out-of-range indices are ignored; a change is told to the changing listeners.
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener listener : mListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mVisibleItems * mItemHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        float middle = getHeight() / 2f;
        mPaint.setColor(Color.LTGRAY);
        canvas.drawRect(0, middle - mItemHeight / 2f, getWidth(), middle + mItemHeight / 2f, mPaint);
        float baseline = middle - (mPaint.descent() + mPaint.ascent()) / 2;
        int half = mVisibleItems / 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index >= 0 && index < mAdapter.getItemsCount()) {
                mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
                canvas.drawText(mAdapter.getItemText(index), getWidth() / 2f, baseline + i * mItemHeight, mPaint);
            }
        }
    }
}
