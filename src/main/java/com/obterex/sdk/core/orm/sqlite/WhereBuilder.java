package com.obterex.sdk.core.orm.sqlite;

import com.obterex.sdk.core.orm.table.ColumnEntity;
import com.obterex.sdk.core.orm.table.TableEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One condition "column op value". The value is always bound as a parameter; a null value with
 * "=" or "!=" becomes IS NULL / IS NOT NULL.
 */
public final class WhereBuilder {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

    private final String column;
    private final String op;
    private final Object value;

    private WhereBuilder(String column, String op, Object value) {
        this.column = column;
        this.op = op == null ? "" : op.trim().toUpperCase(Locale.ENGLISH);
        this.value = value;
        if (!OPS.contains(this.op)) {
            throw new IllegalArgumentException("unsupported operator " + op);
        }
        if (value == null && !"=".equals(this.op) && !"!=".equals(this.op) && !"<>".equals(this.op)) {
            throw new IllegalArgumentException("null value with operator " + op);
        }
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The SQL of this condition for that table; its value, if any, goes into args. */
    public String toSql(TableEntity<?> table, List<Object> args) {
        String name = "\"" + table.column(column).getName() + "\"";
        if (value == null) {
            return name + ("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        }
        args.add(ColumnEntity.toDb(value));
        return name + " " + op + " ?";
    }
}
