package com.zaldevo.card.db;

/**
 * Type rules of the database mapping.
 */
public class VideoSqliteHelper {

    /**
     * True for primitives, their wrappers and String: the field types DBModel stores.
     */
    public static boolean isBasicType(Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Integer.class
                || type == Long.class || type == Short.class || type == Byte.class
                || type == Float.class || type == Double.class || type == Boolean.class
                || type == Character.class;
    }
}
