package com.zaldevo.card.db;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库映射类字段注解
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DbFieldInfo {

    /**
     * 字段名称
     */
    String columnName();


    /**
     * 字段长度
     */
    int columnLength() default 0;

    /**
     * 字段默认值
     */
    String defaultValue() default "";

    /**
     * 是否是主键
     */
    boolean isPrimaryKey() default false;

    /**
     * 字段别名
     */
    String[] aliasNames() default {};

    /**
     * 字段备注
     */
    String comment() default "";

}
