/*
 * Keeps a list of items for a list view and leaves building each row to subclasses through
 * getView. Each mutator changes the list while holding its lock, then calls notifyDataSetChanged
 * if mNotifyOnChange is set. That call sets the flag back to true, so setNotifyOnChange(false)
 * lasts only until the next notifyDataSetChanged.
 */
package com.zaldevo.card.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ArrayAdapter<T> extends BaseAdapter {
    
    /**
     * Backs getCount and getItem. It is final and is the lock object each mutator holds.
     */
    private final List<T> mObjects;
    /**
     * When false, mutators change the list without refreshing the views, which lets several
     * changes be batched.
     */
    private boolean mNotifyOnChange = true;

    public ArrayAdapter() {
        mObjects = new ArrayList<T>();
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
        return mObjects.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    // Looks the item up with T's equals(); returns -1 if it is not found.
    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public void add(T object) {
        synchronized (mObjects) {
            mObjects.add(object);
        }
        // Observers are notified only after the lock is released.
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void replace(Collection<? extends T> collection) {
        synchronized (mObjects) {
            mObjects.clear();
            mObjects.addAll(collection);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Called with no arguments, this empties the list.
     */
    public void replace(T... items) {
        synchronized (mObjects) {
            mObjects.clear();
            Collections.addAll(mObjects, items);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (mObjects) {
            mObjects.addAll(collection);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void addAll(T... items) {
        synchronized (mObjects) {
            Collections.addAll(mObjects, items);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void insert(T object, int index) {
        synchronized (mObjects) {
            // index may run from 0 to getCount(). Any other value throws IndexOutOfBoundsException
            // before the list changes or anyone is notified.
            mObjects.add(index, object);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void remove(T object) {
        synchronized (mObjects) {
            // Removes only the first element equal to object. If none matches the list is
            // unchanged, but observers are still notified while the flag is set.
            mObjects.remove(object);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mObjects) {
            mObjects.clear();
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    /**
     * Refreshes observers and re-enables automatic notification, which ends any batch begun with
     * setNotifyOnChange(false).
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }
    
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    /**
     * Contract for row holders: creater builds a row view under parent, and bindView fills that
     * row for a position.
     */
    protected interface IViewHolder {
        View creater(ViewGroup parent);
        void bindView(int position, View convertView);
    }
    
    /**
     * Subclasses build or reuse the row view for position.
     */
    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
