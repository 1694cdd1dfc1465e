// Stand-in for the hosted backend SDK's AVQuery (the SDK is not served): queries the in-process store.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** A query on one backend class; the where and order methods chain. */
public class AVQuery<T extends AVObject> {

    private final String className;

    private final List<Object[]> conditions = new ArrayList<Object[]>();

    private String descendingKey;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.add(new Object[] {key, value, true});
        return this;
    }

    /** Also matches records that lack the key. */
    public AVQuery<T> whereNotEqualTo(String key, Object value) {
        conditions.add(new Object[] {key, value, false});
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        descendingKey = key;
        return this;
    }

    /** Copies of the matching records, in store order or by the descending key. */
    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        List<T> result = new ArrayList<T>();
        // Records come from the in-process store with no count limit, unlike the SDK, which asks
        // the server and by default returns at most 100 records.
        for (AVObject object : Store.copies(className)) {
            if (matches(object)) {
                result.add((T) object);
            }
        }
        if (descendingKey != null) {
            Collections.sort(result, new Comparator<T>() {
                @SuppressWarnings({"rawtypes"})
                @Override
                public int compare(T a, T b) {
                    Comparable x = (Comparable) a.field(descendingKey);
                    Comparable y = (Comparable) b.field(descendingKey);
                    if (x == null || y == null) {
                        return x == y ? 0 : (x == null ? 1 : -1);
                    }
                    return y.compareTo(x);
                }
            });
        }
        return result;
    }

    /** A copy of the record with this id; an AVException when there is none. */
    @SuppressWarnings("unchecked")
    public T get(String objectId) throws AVException {
        for (AVObject object : Store.copies(className)) {
            if (object.objectId.equals(objectId)) {
                return (T) object;
            }
        }
        throw new AVException(AVException.OBJECT_NOT_FOUND, "对象不存在");
    }

    public void findInBackground(final FindCallback<T> callback) {
        List<T> found = null;
        AVException error = null;
        try {
            // The query runs on the calling thread before this method returns, and only the
            // callback is posted to the main thread, unlike the SDK, which runs the query itself
            // in the background.
            found = find();
        } catch (AVException e) {
            error = e;
        }
        final List<T> list = found;
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(list, e);
            }
        });
    }

    public void getInBackground(String objectId, final GetCallback<T> callback) {
        T found = null;
        AVException error = null;
        try {
            found = get(objectId);
        } catch (AVException e) {
            error = e;
        }
        final T object = found;
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(object, e);
            }
        });
    }

    private boolean matches(AVObject object) {
        for (Object[] condition : conditions) {
            Object value = object.field((String) condition[0]);
            boolean equal = value == null ? condition[1] == null : value.equals(condition[1]);
            if (equal != (Boolean) condition[2]) {
                return false;
            }
        }
        return true;
    }
}
