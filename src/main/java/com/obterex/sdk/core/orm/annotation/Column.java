package com.obterex.sdk.core.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a stored field. property is a column constraint added to the table's SQL, e.g. "UNIQUE"
 * or "NOT NULL". The id column is the primary key; with autoGen the store numbers new rows.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    String property() default "";

    boolean isId() default false;

    boolean autoGen() default true;
}
