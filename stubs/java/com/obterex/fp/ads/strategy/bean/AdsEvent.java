// Stand-in for the ad strategy library (com.obterex.fp.ads.strategy): AdsEvent.
package com.obterex.fp.ads.strategy.bean;

import java.util.Map;

/**
 * An event the server hands back for reporting; a purchase carries iap_product_name,
 * iap_product_id, currency and price (cents).
 */
public class AdsEvent {

    private final String eventName;
    private final Map<String, Object> paramMap;

    public AdsEvent(String eventName, Map<String, Object> paramMap) {
        this.eventName = eventName;
        this.paramMap = paramMap;
    }

    public boolean isPurchase() {
        return "purchase".equals(eventName);
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    @Override
    public String toString() {
        return eventName + " " + paramMap;
    }
}
