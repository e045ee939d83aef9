package com.obterex.sdk.core.orm;

import com.obterex.sdk.core.orm.sqlite.WhereBuilder;

import java.util.List;

/**
 * A database of annotated entities (see annotation.Table and annotation.Column). Tables are made
 * from the annotations on first use. Errors are thrown as runtime exceptions.
 */
public interface DbManager {

    /** The last limit rows by that column, oldest first. */
    <T> List<T> findLast(Class<T> entityType, String column, int limit);

    <T> List<T> findAll(Class<T> entityType);

    <T> Selector<T> selector(Class<T> entityType);

    /**
     * Inserts the entity, or replaces the row with its id; a row with the same value in a UNIQUE
     * column is replaced too. A generated id is written back into the entity.
     */
    void saveOrUpdate(Object entity);

    /** Deletes the entity's row, found by its id column. */
    void delete(Object entity);

    void delete(Class<?> entityType, WhereBuilder where);
}
