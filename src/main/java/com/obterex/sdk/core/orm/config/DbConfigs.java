package com.obterex.sdk.core.orm.config;

/**
 * The SDK's databases: BI events, BI events cached before init, and orders.
 */
public enum DbConfigs {
    BI(new DaoConfig("fp_bi.db", 1)),
    BICACHE(new DaoConfig("fp_bi_cache.db", 1)),
    ORDER(new DaoConfig("fp_order.db", 1));

    private final DaoConfig config;

    DbConfigs(DaoConfig config) {
        this.config = config;
    }

    public DaoConfig getConfig() {
        return config;
    }
}
