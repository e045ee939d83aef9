/*
 * Wraps the ORM database built from the order configuration behind a lazily created singleton and
 * offers lookup, save, list and delete of FpxOrderInfo rows keyed by orderId. Each database call
 * is wrapped in a catch-all that logs the error and falls back to a default, so callers never see
 * an exception.
 */
package com.obterex.sdk.fpx.platform.info.pay;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.core.orm.DbManager;
import com.obterex.sdk.core.orm.DbManagerImpl;
import com.obterex.sdk.core.orm.config.DbConfigs;
import com.obterex.sdk.core.orm.sqlite.WhereBuilder;

import java.util.List;

public final class OrderDbManager {
    private static OrderDbManager instance;
    private DbManager orderDB;

    private OrderDbManager() {
        try {
            // If opening the database fails, orderDB stays null; each later call then throws
            // inside its own try block and is logged instead of crashing.
            orderDB = DbManagerImpl.getInstance(DbConfigs.ORDER.getConfig());
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public synchronized static OrderDbManager getInstance() {
        if (instance == null) {
            instance = new OrderDbManager();
        }
        return instance;
    }

    // Returns a new order holding only the id when none is stored
    public FpxOrderInfo getOrder(String orderId) {
        // A null or empty id returns null, while a valid id that is not stored returns a new
        // object.
        if (TextUtils.isEmpty(orderId)) {
            return null;
        }
        FpxOrderInfo orderInfo = null;
        try {
            orderInfo = orderDB.selector(FpxOrderInfo.class).where("orderId", "=", orderId).findFirst();
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
        if (orderInfo == null) {
            orderInfo = new FpxOrderInfo();
            orderInfo.setOrderId(orderId);
        }
        return orderInfo;
    }

    public void addOrder(FpxOrderInfo orderInfo) {
        try {
            // saveOrUpdate lets the same call insert a new order or rewrite a stored one.
            orderDB.saveOrUpdate(orderInfo);
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }

    public List<FpxOrderInfo> getOrders() {
        List<FpxOrderInfo> orders = null;
        try {
            orders = this.orderDB.findAll(FpxOrderInfo.class);
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
        // Null when the query fails, so callers must check before iterating.
        return orders;
    }

    public void deleteOrder(String orderId) {
        try {
            WhereBuilder b = WhereBuilder.b("orderId", "=", orderId);
            orderDB.delete(FpxOrderInfo.class, b);
        } catch (Throwable e) {
            FunLog.e(e.getMessage(), e);
        }
    }
}
