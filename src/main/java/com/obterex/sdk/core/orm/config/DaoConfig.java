/*
 * Immutable pair of one database's file name and its schema version, set once in the constructor
 * and only read afterwards.
 */
package com.obterex.sdk.core.orm.config;

/**
 * One database: its file name and schema version.
 */
public final class DaoConfig {
    private final String dbName;
    private final int dbVersion;

    public DaoConfig(String dbName, int dbVersion) {
        this.dbName = dbName;
        this.dbVersion = dbVersion;
    }

    public String getDbName() {
        return dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }
}
