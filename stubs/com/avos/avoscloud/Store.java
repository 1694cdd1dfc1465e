// Part of the stand-in for the hosted backend SDK (the SDK and its server are not served): the data.
package com.avos.avoscloud;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.format.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The backend's records, by class name, kept in the process; safe to use from any thread. */
final class Store {

    /** Seed records are dated from here on, a minute apart, in file order. */
    private static final long SEED_TIME = 1433116800000L;

    private static final Map<String, List<AVObject>> TABLES = new HashMap<String, List<AVObject>>();

    private static final Random RANDOM = new Random();

    private static long lastTime;

    private Store() {
    }

    /**
     * Replaces all records with the seed's. A value {"png": "#RRGGBB"} becomes a small solid PNG,
     * a "url" value is made absolute with baseUrl.
     */
    static synchronized void load(String seed, String baseUrl) throws JSONException {
        TABLES.clear();
        lastTime = SEED_TIME;
        JSONObject root = new JSONObject(seed);
        Iterator<String> classes = root.keys();
        while (classes.hasNext()) {
            String className = classes.next();
            JSONArray rows = root.getJSONArray(className);
            List<AVObject> table = table(className);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                AVObject object = AVObject.create(className);
                object.objectId = row.getString("objectId");
                object.createdAt = object.updatedAt = new Date(lastTime += DateUtils.MINUTE_IN_MILLIS);
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!"objectId".equals(key)) {
                        object.data.put(key, value(key, row.get(key), baseUrl));
                    }
                }
                table.add(object);
            }
        }
    }

    private static Object value(String key, Object value, String baseUrl) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(null, array.get(i), baseUrl));
            }
            return list;
        } else if (value instanceof JSONObject) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(((JSONObject) value).getString("png")));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } else if ("url".equals(key) && value instanceof String
                && !((String) value).startsWith("http")) {
            return baseUrl + value;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static List<AVObject> table(String className) {
        List<AVObject> table = TABLES.get(className);
        if (table == null) {
            table = new ArrayList<AVObject>();
            TABLES.put(className, table);
        }
        return table;
    }

    private static AVObject find(AVObject object) throws AVException {
        for (AVObject stored : table(object.className)) {
            if (stored.objectId.equals(object.objectId)) {
                return stored;
            }
        }
        throw new AVException(AVException.OBJECT_NOT_FOUND, "对象不存在");
    }

    /** Copies of every record of the class, oldest first. */
    static synchronized List<AVObject> copies(String className) {
        List<AVObject> copies = new ArrayList<AVObject>();
        for (AVObject stored : table(className)) {
            copies.add(stored.copy());
        }
        return copies;
    }

    /** Inserts a record without objectId (giving it one), else updates the stored record. */
    static synchronized void save(AVObject object) throws AVException {
        // Later saves get later dates, so that the newest record sorts first.
        Date now = new Date(lastTime = Math.max(System.currentTimeMillis(), lastTime + 1));
        if (object.objectId == null) {
            object.objectId = String.format("%08x%08x%08x", RANDOM.nextInt(), RANDOM.nextInt(),
                    RANDOM.nextInt());
            object.createdAt = object.updatedAt = now;
            table(object.className).add(object.copy());
        } else {
            AVObject stored = find(object);
            stored.data.putAll(object.copy().data);
            stored.updatedAt = object.updatedAt = now;
            object.createdAt = stored.createdAt;
        }
    }

    static synchronized void delete(AVObject object) throws AVException {
        table(object.className).remove(find(object));
    }
}
