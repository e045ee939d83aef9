/*
 * Wraps the ORM DbManager for the BICACHE database, which holds ReportCacheEvent rows, behind a
 * lazily created singleton. If opening the database fails, dbManager stays null and every method
 * becomes a no-op or returns an empty list. Per-call exceptions are logged or swallowed rather
 * than thrown to the caller.
 */
package com.obterex.sdk.bi.internal.db;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.bean.ReportCacheEvent;
import com.obterex.sdk.core.orm.DbManager;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.core.orm.config.DbConfigs;

import java.util.ArrayList;
import java.util.List;

public class CacheDBHelper {
    /**
     * Volatile is required for the double-checked locking in getInstance() so other threads never
     * see a partly built instance.
     */
    private static volatile CacheDBHelper helper;
    private DbManager dbManager;

    public static CacheDBHelper getInstance() {
        if (helper == null) {
            synchronized (CacheDBHelper.class) {
                if (helper == null) {
                    helper = new CacheDBHelper();
                }
            }
        }
        return helper;
    }

    /**
     * Catching Throwable means even an Error during database setup leaves dbManager null instead
     * of crashing the caller.
     */
    public CacheDBHelper() {
        try {
            this.dbManager = DbManagerImpl.getInstance(DbConfigs.BICACHE.getConfig());
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }

    public List<ReportCacheEvent> getLastEvent(int limit) {
        if (dbManager == null) {
            return new ArrayList<>();
        }
        try {
            // Delegates to the ORM's findLast keyed on the "id" column with the given limit; any
            // exception falls through to the empty list below.
            return dbManager.findLast(ReportCacheEvent.class, "id", limit);
        } catch (Exception e) {
            // query failure yields an empty list
        }
        return new ArrayList<>();
    }

    public void delete(List<ReportCacheEvent> list) {
        if (dbManager == null) {
            return;
        }
        try {
            // An exception stops the loop, so rows deleted before the failure stay deleted and the
            // rest remain.
            for (ReportCacheEvent e : list) {
                dbManager.delete(e);
            }
        } catch (Exception e) {
            FunLog.e("CacheDBHelper|delete", e);
        }
    }

    public void insert(ReportCacheEvent event) {
        if (dbManager == null) {
            return;
        }
        try {
            // saveOrUpdate means inserting an event that already exists updates its row instead of
            // adding a duplicate.
            dbManager.saveOrUpdate(event);
            FunLog.i("CacheDBHelper insert event: ", event.getDetail());
        } catch (Exception e) {
            FunLog.e("CacheDBHelper|insert", e);
        }
    }

    public void exec(Runnable runnable) {
        if (dbManager == null) {
            return;
        }
        // When the database failed to open, the runnable is dropped and never runs.
        ThreadUtil.exec(runnable);
    }
}
