/*
 * Wraps the ORM DbManager for the BI database, which holds ReportEvent rows, behind a lazily
 * created singleton with query, delete, insert and background-execution helpers. A failed database
 * open leaves dbManager null, which turns every method into a no-op or an empty-list result.
 * Exceptions from individual calls are logged or swallowed, never rethrown.
 */
package com.obterex.sdk.bi.internal.db;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.core.orm.DbManager;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.core.orm.config.DbConfigs;

import java.util.ArrayList;
import java.util.List;

public class ReportDBHelper {
    /**
     * Volatile makes the double-checked locking in getInstance() publish a fully constructed
     * instance to all threads.
     */
    private static volatile ReportDBHelper helper;

    private DbManager dbManager;

    public static ReportDBHelper getInstance() {
        if (helper == null) {
            synchronized (ReportDBHelper.class) {
                if (helper == null) {
                    helper = new ReportDBHelper();
                }
            }
        }
        return helper;
    }

    public ReportDBHelper() {
        try {
            // Catching Throwable keeps setup failures from propagating; the helper then works in
            // its degraded null-manager mode.
            this.dbManager = DbManagerImpl.getInstance(DbConfigs.BI.getConfig());
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }

    public List<ReportEvent> getLastEvent(int limit) {
        if (dbManager == null) {
            return new ArrayList<>();
        }
        try {
            // Asks the ORM for rows by the "id" column up to limit; a failed query is swallowed
            // and yields an empty list.
            return dbManager.findLast(ReportEvent.class, "id", limit);
        } catch (Exception e) {
            // query failure yields an empty list
        }
        return new ArrayList<>();
    }

    public void delete(List<ReportEvent> list) {
        if (dbManager == null) {
            return;
        }
        try {
            for (ReportEvent e : list) {
                // Null entries are skipped, but any exception from the ORM ends the loop, leaving
                // the remaining rows in place.
                if (e != null) {
                    dbManager.delete(e);
                }
            }
        } catch (Exception e) {
            FunLog.e("ReportDBHelper|delete", e);
        }
    }

    public void insert(ReportEvent event) {
        if (dbManager == null) {
            return;
        }
        try {
            // saveOrUpdate writes a new row or updates the existing one for the same event.
            dbManager.saveOrUpdate(event);
            FunLog.d("ReportDBHelper insert event:{3}", event.getEventData());
        } catch (Exception e) {
            FunLog.e("ReportDBHelper|insert", e);
        }
    }

    public void exec(Runnable runnable) {
        if (dbManager == null) {
            return;
        }
        // Background work is submitted only when the database is available; otherwise the runnable
        // is silently discarded.
        ThreadUtil.exec(runnable);
    }
}
