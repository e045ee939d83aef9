/*
 * Maps one annotated field to SQLite through reflection. TableEntity builds one for each field and
 * reads its name, type and key flags to write the CREATE TABLE text. It uses getValue and put to
 * fill ContentValues for writes, setFromCursor to read rows back, and setId to store a generated
 * key. The static toDb is also used by WhereBuilder, so query arguments take the same form as
 * stored values.
 */
package com.obterex.sdk.core.orm.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.obterex.sdk.core.orm.annotation.Column;

import java.lang.reflect.Field;

/**
 * One stored field: String as TEXT; int, long and boolean (1/0), boxed or not, as INTEGER.
 */
public final class ColumnEntity {
    private final Field field;
    private final Column column;
    private final Class<?> type;

    /**
     * The type check runs before setAccessible, so a field of an unsupported type fails when its
     * table mapping is first built, not on the first read or write.
     */
    ColumnEntity(Field field, Column column) {
        this.field = field;
        this.column = column;
        this.type = field.getType();
        if (type != String.class && !isInt() && !isLong() && !isBool()) {
            throw new IllegalArgumentException("unsupported column type " + type + " of " + field);
        }
        field.setAccessible(true);
    }

    public String getName() {
        return column.name();
    }

    public String getProperty() {
        return column.property();
    }

    public boolean isId() {
        return column.isId();
    }

    public boolean isAutoGen() {
        return column.autoGen();
    }

    /**
     * Booleans map to INTEGER here too; toDb turns them into 1/0 on the way in, and setFromCursor
     * turns them back on the way out.
     */
    String sqlType() {
        return type == String.class ? "TEXT" : "INTEGER";
    }

    public Object getValue(Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a generated row id back into the field. */
    public void setId(Object entity, long rowId) {
        try {
            // An int or Integer field gets the row id cast to int. Any other field gets the long
            // boxed as Long, which field.set unboxes for a primitive long field.
            if (isInt()) {
                field.set(entity, (int) rowId);
            } else {
                field.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value as SQLite stores it: booleans become 1/0. */
    public static Object toDb(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return value;
    }

    /**
     * After toDb the value is null, a String or a Number, so it is stored as NULL, TEXT or a long.
     * For example an int 5 is stored as 5L and true as 1L.
     */
    void put(ContentValues values, Object value) {
        Object v = toDb(value);
        if (v == null) {
            values.putNull(getName());
        } else if (v instanceof String) {
            values.put(getName(), (String) v);
        } else {
            values.put(getName(), ((Number) v).longValue());
        }
    }

    /**
     * TableEntity.fromCursor calls this only for non-NULL cells, so a boxed field keeps its
     * constructor value for NULL. A boolean column reads any nonzero integer as true.
     */
    void setFromCursor(Object entity, Cursor cursor, int index) throws IllegalAccessException {
        if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (isInt()) {
            field.set(entity, cursor.getInt(index));
        } else if (isLong()) {
            field.set(entity, cursor.getLong(index));
        } else {
            field.set(entity, cursor.getInt(index) != 0);
        }
    }

    private boolean isInt() {
        return type == int.class || type == Integer.class;
    }

    private boolean isLong() {
        return type == long.class || type == Long.class;
    }

    private boolean isBool() {
        return type == boolean.class || type == Boolean.class;
    }
}
