/*
 * Maps one table row through the Column annotations: DbManagerImpl creates the table from them on
 * first use and fills a new object from each cursor row. All fields are plain strings and a flag,
 * and a saved row keeps its generated id.
 */
package com.obterex.sdk.bi.bean;

import com.obterex.sdk.core.orm.annotation.Column;
import com.obterex.sdk.core.orm.annotation.Table;

/**
 * An event traced before the log agent was initialised, a row of the BICACHE database. The maps
 * are kept as JSON text and replayed through traceEvent after init.
 */
@Table(name = "report_cache_event")
public class ReportCacheEvent {
    /**
     * Generated on insert: saveOrUpdate writes the new row id back here. It has no getter, so the
     * ORM reads it through its column data, which delete(Object) needs to find the row.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private long id;
    @Column(name = "tag")
    private String tag;
    @Column(name = "event_name")
    private String eventName;
    @Column(name = "basic")
    private String basic;
    @Column(name = "detail")
    private String detail;
    @Column(name = "extend_properties")
    private String extendProperties;
    /**
     * Stored and returned as given; this class attaches no meaning to it.
     */
    @Column(name = "immediately")
    private boolean immediately;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getBasic() {
        return basic;
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtendProperties() {
        return extendProperties;
    }

    public void setExtendProperties(String extendProperties) {
        this.extendProperties = extendProperties;
    }

    public boolean isImmediately() {
        return immediately;
    }

    public void setImmediately(boolean immediately) {
        this.immediately = immediately;
    }
}
