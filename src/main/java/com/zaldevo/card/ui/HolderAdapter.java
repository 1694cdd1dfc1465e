/*
 * Keeps a list of items for a list view and builds its rows through view holders. getView asks the
 * subclass's creteHolder for a new holder only when no recycled view is passed in. It lets that
 * holder inflate the row and stores the holder on the row under R.id.tag_holder. A recycled row
 * returns its holder from that tag, and in both cases bindView fills the row for the position. The
 * list mutators lock the list, change it, and then notify unless setNotifyOnChange(false) was
 * called after the last notifyDataSetChanged.
 */
package com.zaldevo.card.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldevo.card.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class HolderAdapter<T> extends BaseAdapter {
    
    /**
     * Final, so it can serve as the lock object held by every mutator.
     */
    private final List<T> mObjects;
    /**
     * Cleared by setNotifyOnChange(false) and set again by notifyDataSetChanged.
     */
    private boolean mNotifyOnChange = true;

    public HolderAdapter() {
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
            // index may run from 0 to getCount(). Otherwise this throws IndexOutOfBoundsException
            // and nothing is notified.
            mObjects.add(index, object);
        }
        if (mNotifyOnChange)
            notifyDataSetChanged();
    }

    public void remove(T object) {
        synchronized (mObjects) {
            // Removes only the first element equal to object. Observers are notified even when
            // nothing matched.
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

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    protected interface IViewHolder {
        View creater(ViewGroup parent);
        void bindView(int position, View convertView);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IViewHolder holder;
        // No recycled view is available, so a new holder and row are built together and tied
        // through the tag.
        if (convertView == null) {
            holder = creteHolder();
            convertView = holder.creater(parent);
            convertView.setTag(R.id.tag_holder, holder);
        } else{
            // A recycled view has been through the branch above, so its tag holds the holder built
            // with it.
            holder = (IViewHolder) convertView.getTag(R.id.tag_holder);    
        }
        // Binding runs on both paths, so a recycled row is refilled with the data for its new
        // position.
        holder.bindView(position, convertView);
        return convertView;
    }
    
    /**
     * Called once for each newly built row. It must return a fresh holder each time, because a
     * holder keeps the child views of exactly one row.
     */
    public abstract IViewHolder creteHolder();
    
}
