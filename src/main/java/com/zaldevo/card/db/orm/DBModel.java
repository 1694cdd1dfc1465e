package com.zaldevo.card.db.orm;

import android.content.ContentValues;

import com.zaldevo.card.db.DbClassInfo;
import com.zaldevo.card.db.DbFieldInfo;
import com.zaldevo.card.db.VideoSqliteHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 数据库操作需要的数据和参数
 */

public class DBModel {

    /**
     * Specify a list of which columns to query.
     */
    public String[] columns;
    /**
     * Specify a where clause; all values provided in bindArgs to replace question marks in selection.
     */
    public String whereClause;
    /**
     * A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself). Passing null will return all rows for the given table. SQL injection protection is provided via whereClause/bindArgs; should not use actual values in selection.
     */
    public String selection;
    /**
     * Specify where arguments; all values provided in bindArgs to replace question marks in selection.
     */
    public String[] whereArgs;
    /**
     * In combination with whereClause, selection should not use actual values; insted, whereClause/bindArgs should be used.
     */
    public String[] selectionArgs;
    /**
     * Specify an aggregation grouping; you may filter aggregating results by adding a having.
     */
    public String having;
    /**
     * A filter declaring how to group rows, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
     */
    public String groupBy;
    /**
     * How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
     */
    public String orderBy;
    /**
     * if true, you may only return different values.
     */
    public boolean distinct;
    /**
     * Sets the limiting clause of the rows to return.
     */
    public String limit;
    /**
     * 忽略的字段名
     */
    public String[] ingoreColums;
    /**
     * 在查询时进行映射表或另外的映射对象
     */
    private Class<?> tableNameClass;
    /**
     * 在修改时使用此映射类,同时Type为修改的实体类
     */
    private Object entity;
    /**
     * 映射注解表名
     */
    public String tableName;

    /**
     * 数据库映射模型:用于指定映射类
     */
    public DBModel(Class<?> tableNameClass) {
        // Each instance sets exactly one of tableNameClass and entity, and each constructor
        // rejects null.
        if (tableNameClass == null) {
            throw new IllegalArgumentException("Param: tableNameClass could not be none");
        }
        this.tableNameClass = tableNameClass;
    }

    /**
     * 构建指定对象的映射的对象,在对象中指定映射表
     */
    public DBModel(Object entity) {
        if (entity == null) {
            throw new IllegalArgumentException("Param: entity could not be none");
        }
        this.entity = entity;
    }

    /**
     * 获取表名
     */
    public String getTableName() {
        // The name is cached in the public tableName, so a value assigned directly is returned
        // without reading any annotation.
        if (tableName == null) {
            Class<?> clazz = null;
            // The mapping class takes priority over the entity's runtime class.
            if (tableNameClass != null) {
                clazz = tableNameClass;
            } else if (entity != null) {
                clazz = entity.getClass();
            } else {
                throw new IllegalArgumentException("could not found TABLENAME， please set [DbClassInfo] annotation 。");
            }
            DbClassInfo dbClassInfo = clazz.getAnnotation(DbClassInfo.class);
            // DbClassInfo is not @Inherited, so a subclass of an annotated class must carry its
            // own annotation, or this throws.
            if (dbClassInfo == null) {
                throw new IllegalArgumentException("Class：" + clazz.getSimpleName() + " not found TABLENAME， please set [DbClassInfo] annotation 。");
            }
            tableName = dbClassInfo.tableName();
        }
        return tableName;
    }

    /**
     * 将一个实体映射转换为ContentValues中的内容
     */
    public ContentValues toContentValues() {
        // An instance built from a class has no entity. The resulting exception is caught inside,
        // and empty ContentValues come back.
        return object2ContentValues(entity, ingoreColums);
    }

    /**
     * 将一个实体映射转换为ContentValues中的内容
     * <p>
     * ingoreColums 忽略的字段名参数
     */
    public static ContentValues object2ContentValues(Object entity, String[] ingoreColums) {
        ContentValues contentValues = new ContentValues();
        try {
            // getDeclaredFields leaves out superclass fields, so annotated fields from a parent
            // class are never written.
            Field[] fields = entity.getClass().getDeclaredFields(); //该方法返回对应类中声明的所有字段
            for (Field field : fields) {
                int mod = field.getModifiers();//获取字段的修饰符
                if (!Modifier.isPublic(mod)) {
                    // Access is opened before field.get so private fields can be read.
                    field.setAccessible(true);//如果该属性不是 public 的，则要设置此选项
                }
                DbFieldInfo dbFieldInfo = field.getAnnotation(DbFieldInfo.class);
                if (dbFieldInfo == null) {
                    continue;
                }

                // Fields whose type isBasicType rejects are skipped silently.
                if (VideoSqliteHelper.isBasicType(field.getType())) {
                    Object obj = field.get(entity);

                    // Null and Boolean values are never stored; every other value is stored as its
                    // toString text.
                    if (obj == null || obj instanceof Boolean) {//跳过空值和布尔值
                        continue;
                    }

                    boolean ignored = false;
                    if (ingoreColums != null) {
                        for (String filedName : ingoreColums) {
                            // Ignore entries are compared with the column name, not the Java field
                            // name.
                            if (dbFieldInfo.columnName().equals(filedName)) {
                                ignored = true;
                                break;
                            }
                        }
                    }
                    if (ignored) {
                        continue;
                    }
                    contentValues.put(dbFieldInfo.columnName(), field.get(entity).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return contentValues;
    }

}
