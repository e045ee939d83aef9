/*
 * Builds the table mapping of an entity class once, from its annotated fields, and serves the SQL
 * glue for that class: the CREATE TABLE statement, ContentValues for writes, and entities rebuilt
 * from cursor rows. A static cache shares each mapping across callers. The column list holds the
 * class's own annotated fields first, then those of each superclass, and that order sets the
 * column order of the created table.
 */
package com.obterex.sdk.core.orm.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.obterex.sdk.core.orm.annotation.Column;
import com.obterex.sdk.core.orm.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The table an entity class maps to, read once from its Table and Column annotations.
 */
public final class TableEntity<T> {
    /**
     * Keyed by entity class. Entries are never removed, so each mapping is kept for the life of
     * the process.
     */
    private static final Map<Class<?>, TableEntity<?>> CACHE = new ConcurrentHashMap<>();

    private final Class<T> type;
    private final String name;
    private final List<ColumnEntity> columns = new ArrayList<>();
    private ColumnEntity id;

    @SuppressWarnings("unchecked")
    public static <T> TableEntity<T> get(Class<T> type) {
        // A missing entry is built and then stored. Building throws for a class with no @Column
        // field, so such a class never enters the cache.
        TableEntity<?> table = CACHE.get(type);
        if (table == null) {
            table = new TableEntity<>(type);
            CACHE.put(type, table);
        }
        return (TableEntity<T>) table;
    }

    private TableEntity(Class<T> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        // No @Table, or @Table with an empty name, falls back to the simple class name; for
        // example, class Order maps to table "Order".
        this.name = table == null || table.name().isEmpty() ? type.getSimpleName() : table.name();
        // Walks up the class hierarchy and stops before Object, so annotated fields in
        // superclasses become columns too.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                ColumnEntity entity = new ColumnEntity(field, column);
                columns.add(entity);
                // If more than one field sets isId, the last one visited becomes the id, and
                // superclass fields are visited last.
                if (column.isId()) {
                    id = entity;
                }
            }
        }
        if (columns.isEmpty()) {
            throw new IllegalArgumentException(type.getName() + " has no @Column field");
        }
    }

    public String getName() {
        return name;
    }

    /** Null when the class has no id column. */
    public ColumnEntity getId() {
        return id;
    }

    public List<ColumnEntity> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    /** The column of that name; throws for a name the table does not have. */
    public ColumnEntity column(String columnName) {
        for (ColumnEntity c : columns) {
            if (c.getName().equals(columnName)) {
                return c;
            }
        }
        throw new IllegalArgumentException("no column " + columnName + " in " + name);
    }

    /**
     * Example: an int id column (isId, autoGen) plus a String name column with property "NOT
     * NULL", in table T, gives: CREATE TABLE IF NOT EXISTS "T" ("id" INTEGER PRIMARY KEY
     * AUTOINCREMENT, "name" TEXT NOT NULL).
     */
    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        for (int i = 0; i < columns.size(); i++) {
            ColumnEntity c = columns.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append('"').append(c.getName()).append("\" ").append(c.sqlType());
            if (c.isId()) {
                sb.append(c.isAutoGen() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            if (!c.getProperty().isEmpty()) {
                sb.append(' ').append(c.getProperty());
            }
        }
        return sb.append(')').toString();
    }

    /** The entity's values; a generated id that is still unset (0 or null) is left out. */
    public ContentValues toValues(Object entity) {
        ContentValues values = new ContentValues();
        for (ColumnEntity c : columns) {
            Object value = c.getValue(entity);
            // Leaving the unset key out lets SQLite assign it on insert. A nonzero id, or one on a
            // column without autoGen, is written as given.
            if (c.isId() && c.isAutoGen() && (value == null || ((Number) value).longValue() == 0)) {
                continue;
            }
            c.put(values, value);
        }
        return values;
    }

    /** A new entity filled from the cursor's current row. */
    public T fromCursor(Cursor cursor) {
        try {
            // The entity class needs a no-argument constructor, which may be private because of
            // setAccessible. A class without one fails here, and the error is rethrown as
            // IllegalStateException.
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (ColumnEntity c : columns) {
                // A column absent from the result set (index -1), or a NULL cell, leaves the field
                // at the value the constructor gave it.
                int index = cursor.getColumnIndex(c.getName());
                if (index >= 0 && !cursor.isNull(index)) {
                    c.setFromCursor(entity, cursor, index);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
    }
}
