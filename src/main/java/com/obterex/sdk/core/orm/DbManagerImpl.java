/*
 * Keeps one manager per database name and runs plain SQL built from each entity's TableEntity.
 * open() issues a table's create statement the first time this manager touches that table name,
 * then every query maps cursor rows back to entities. initDB must run before the first
 * getInstance.
 */
package com.obterex.sdk.core.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obterex.sdk.core.orm.config.DaoConfig;
import com.obterex.sdk.core.orm.sqlite.WhereBuilder;
import com.obterex.sdk.core.orm.table.ColumnEntity;
import com.obterex.sdk.core.orm.table.TableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One manager per database file over android.database.sqlite. Every call holds the manager's lock,
 * so the BI thread, worker threads and the UI thread can share it.
 */
public final class DbManagerImpl implements DbManager {
    /**
     * Keyed by database name only, so a later config with the same name but another version gets
     * the first manager.
     */
    private static final Map<String, DbManagerImpl> MANAGERS = new HashMap<>();
    private static Context sContext;

    private final SQLiteOpenHelper helper;
    /**
     * Names of tables already created through this manager; held in memory, so the create
     * statement runs again on first use after each process start.
     */
    private final Set<String> tables = new HashSet<>();

    /** Keeps the application context that databases are opened with; may be called many times. */
    public static synchronized void initDB(Context context) {
        // A null context is ignored and any earlier one is kept.
        if (context != null) {
            // The application context is kept so the static field does not hold an Activity; the
            // passed context is the fallback if that is null.
            Context app = context.getApplicationContext();
            sContext = app != null ? app : context;
        }
    }

    /** The manager of that database; throws before initDB. */
    public static synchronized DbManager getInstance(DaoConfig config) {
        if (sContext == null) {
            throw new IllegalStateException("DbManagerImpl.initDB has not been called");
        }
        DbManagerImpl manager = MANAGERS.get(config.getDbName());
        if (manager == null) {
            manager = new DbManagerImpl(sContext, config);
            MANAGERS.put(config.getDbName(), manager);
        }
        return manager;
    }

    private DbManagerImpl(Context context, DaoConfig config) {
        // Both callbacks are empty, so a version change leaves the tables as they are.
        helper = new SQLiteOpenHelper(context, config.getDbName(), null, config.getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made from the entity annotations on first use
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase open(TableEntity<?> table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tables.contains(table.getName())) {
            db.execSQL(table.createTableSql());
            tables.add(table.getName());
        }
        return db;
    }

    @Override
    public synchronized <T> List<T> findLast(Class<T> entityType, String column, int limit) {
        TableEntity<T> table = TableEntity.get(entityType);
        // Example: ids 1 to 5 with limit 3: DESC LIMIT gives 5, 4, 3, and the reverse turns it
        // into 3, 4, 5.
        String sql = "SELECT * FROM \"" + table.getName() + "\" ORDER BY \""
                + table.column(column).getName() + "\" DESC LIMIT ?";
        List<T> rows = query(table, sql, new String[]{String.valueOf(limit)});
        Collections.reverse(rows);
        return rows;
    }

    @Override
    public synchronized <T> List<T> findAll(Class<T> entityType) {
        TableEntity<T> table = TableEntity.get(entityType);
        // No ORDER BY, so SQLite returns rows in no guaranteed order.
        return query(table, "SELECT * FROM \"" + table.getName() + "\"", null);
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) {
        // Not locked itself; the query runs in findFirst, which holds the lock.
        return new Selector<>(this, TableEntity.get(entityType));
    }

    synchronized <T> T findFirst(TableEntity<T> table, WhereBuilder where) {
        List<Object> args = new ArrayList<>();
        // toSql appends its bound values to args; with no condition the first row SQLite returns
        // is used.
        String sql = "SELECT * FROM \"" + table.getName() + "\""
                + (where == null ? "" : " WHERE " + where.toSql(table, args)) + " LIMIT 1";
        // The bound values go in as text through String.valueOf.
        List<T> rows = query(table, sql, toStrings(args));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public synchronized void saveOrUpdate(Object entity) {
        if (entity == null) {
            return;
        }
        TableEntity<?> table = TableEntity.get(entity.getClass());
        // CONFLICT_REPLACE drops any row clashing on the id or a UNIQUE column, then inserts; the
        // result is the new row id.
        long rowId = open(table).insertWithOnConflict(table.getName(), null, table.toValues(entity),
                SQLiteDatabase.CONFLICT_REPLACE);
        ColumnEntity id = table.getId();
        if (id != null && id.isAutoGen()) {
            id.setId(entity, rowId);
        }
    }

    @Override
    public synchronized void delete(Object entity) {
        if (entity == null) {
            return;
        }
        TableEntity<?> table = TableEntity.get(entity.getClass());
        ColumnEntity id = table.getId();
        if (id == null) {
            throw new IllegalArgumentException(entity.getClass().getName() + " has no id column");
        }
        // The id value goes through ColumnEntity.toDb before binding, as saved values do.
        open(table).execSQL("DELETE FROM \"" + table.getName() + "\" WHERE \"" + id.getName() + "\" = ?",
                new Object[]{ColumnEntity.toDb(id.getValue(entity))});
    }

    @Override
    public synchronized void delete(Class<?> entityType, WhereBuilder where) {
        TableEntity<?> table = TableEntity.get(entityType);
        List<Object> args = new ArrayList<>();
        // A null condition deletes every row of the table.
        String sql = "DELETE FROM \"" + table.getName() + "\""
                + (where == null ? "" : " WHERE " + where.toSql(table, args));
        open(table).execSQL(sql, args.toArray());
    }

    private <T> List<T> query(TableEntity<T> table, String sql, String[] args) {
        List<T> rows = new ArrayList<>();
        // try-with-resources closes the cursor even if fromCursor throws.
        try (Cursor cursor = open(table).rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                rows.add(table.fromCursor(cursor));
            }
        }
        return rows;
    }

    private static String[] toStrings(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(args.get(i));
        }
        return out;
    }
}
