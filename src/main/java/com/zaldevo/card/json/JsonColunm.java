/*
 * Field annotation, kept at runtime for reflection, that names the JSON key for a field and allows
 * an optional description.
 */
package com.zaldevo.card.json;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonColunm {

    /**
     * 字段名称
     */
    String name();

    /**
     * 备注
     */
    String description() default "";


}
