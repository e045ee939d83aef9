/*
 * Row layout like ReportCacheEvent, but with the whole event already in one eventData string
 * instead of separate parts.
 */
package com.obterex.sdk.bi.bean;

import com.obterex.sdk.core.orm.annotation.Column;
import com.obterex.sdk.core.orm.annotation.Table;

/**
 * One BI event line waiting for upload, a row of the BI database. eventData is the JSON line sent.
 */
@Table(name = "report_event")
public class ReportEvent {
    /**
     * Filled in by saveOrUpdate after the insert; delete(Object) matches rows on it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;
    @Column(name = "tag")
    private String tag;
    @Column(name = "event_name")
    private String eventName;
    @Column(name = "event_data")
    private String eventData;
    @Column(name = "immediately")
    private boolean immediately;

    /**
     * tag has a setter only in this class.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public boolean isImmediately() {
        return immediately;
    }

    public void setImmediately(boolean immediately) {
        this.immediately = immediately;
    }
}
