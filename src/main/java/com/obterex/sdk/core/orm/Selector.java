/*
 * Holds one table and at most one condition and hands both to DbManagerImpl.findFirst, which
 * builds and runs the SELECT under the manager's lock.
 */
package com.obterex.sdk.core.orm;

import com.obterex.sdk.core.orm.sqlite.WhereBuilder;
import com.obterex.sdk.core.orm.table.TableEntity;

/**
 * A query on one table: selector(type).where(column, op, value).findFirst().
 */
public final class Selector<T> {
    private final DbManagerImpl manager;
    private final TableEntity<T> table;
    private WhereBuilder where;

    Selector(DbManagerImpl manager, TableEntity<T> table) {
        this.manager = manager;
        this.table = table;
    }

    /**
     * Calling where again replaces the earlier condition instead of adding to it; with no where,
     * findFirst returns any first row.
     */
    public Selector<T> where(String column, String op, Object value) {
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    /** The first matching row, or null. */
    public T findFirst() {
        return manager.findFirst(table, where);
    }
}
