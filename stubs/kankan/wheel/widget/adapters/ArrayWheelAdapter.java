package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for the outside wheel widget library (not served): the items a wheel shows, from an
 * array.
 */
public class ArrayWheelAdapter<T> {

    private final T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    public String getItemText(int index) {
        return String.valueOf(mItems[index]);
    }
}
