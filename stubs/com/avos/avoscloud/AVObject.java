// Stand-in for the hosted backend SDK's AVObject (the SDK is not served): a record of a class.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One record of a backend class. Changes count once the record is saved; records read from the
 * backend are copies.
 */
public class AVObject {

    final String className;

    final Map<String, Object> data = new HashMap<String, Object>();

    String objectId;

    Date createdAt;

    Date updatedAt;

    public AVObject(String className) {
        this.className = className;
    }

    /** A new empty record of the class: an AVUser for "_User". */
    static AVObject create(String className) {
        return AVUser.CLASS_NAME.equals(className) ? new AVUser() : new AVObject(className);
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    /** The value if it is text, else null. */
    public String getString(String key) {
        Object value = data.get(key);
        return value instanceof String ? (String) value : null;
    }

    /** The value if it is a number, else 0. */
    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public byte[] getBytes(String key) {
        Object value = data.get(key);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    @SuppressWarnings("rawtypes")
    public List getList(String key) {
        Object value = data.get(key);
        return value instanceof List ? (List) value : null;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /** Inserts the record, or updates the stored one with the same objectId. */
    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            Store.save(this);
        } catch (AVException e) {
            error = e;
        }
        if (callback != null) {
            final AVException e = error;
            AVOSCloud.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(e);
                }
            });
        }
    }

    public void deleteInBackground(final DeleteCallback callback) {
        AVException error = null;
        try {
            Store.delete(this);
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        AVOSCloud.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }

    /** The value a query compares: the key's value, or the record's id and dates. */
    Object field(String key) {
        if ("objectId".equals(key)) {
            return objectId;
        } else if ("createdAt".equals(key)) {
            return createdAt;
        } else if ("updatedAt".equals(key)) {
            return updatedAt;
        }
        return data.get(key);
    }

    AVObject copy() {
        AVObject copy = create(className);
        copy.objectId = objectId;
        copy.createdAt = createdAt;
        copy.updatedAt = updatedAt;
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            copy.data.put(entry.getKey(),
                    value instanceof List ? new ArrayList<Object>((List<?>) value) : value);
        }
        return copy;
    }
}
