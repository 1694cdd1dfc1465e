package com.zaldevo.card.db.orm;

import java.util.List;

/**
 * 数据库基本操作:增删改查
 */

public interface IOrmCURD {

    /**
     * 插入数据
     */
    long insert(DBModel dbModel);

    /**
     * 替换数据
     */
    long replace(DBModel dbModel);

    /**
     * 批量替换数据
     */
    int bulkReplace(List<DBModel> dbModels);

    /**
     * 批量插入数据
     */
    int bulkInsert(List<DBModel> dbModels);

    /**
     * 修改数据
     */
    int update(DBModel dbModel);

    /**
     * 批量修改数据
     */
    int bulkUpdate(List<DBModel> dbModels);

    /**
     * 删除数据
     */
    int delete(DBModel dbModel);

    /**
     * 根据model对象,查询单个实体
     */
    <T> T query(DBModel dbModel, Class<T> responseClasz);

    /**
     * 根据model对象,查询实体集合
     */
    <T> List<T> queryList(DBModel dbModel, Class<T> responseClasz);
}
