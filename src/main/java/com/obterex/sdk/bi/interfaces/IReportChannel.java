package com.obterex.sdk.bi.interfaces;

import android.content.Context;

import com.obterex.sdk.bi.bean.ReportEvent;

/**
 * A way out for BI events (BIReport is the "bi" channel).
 */
public interface IReportChannel {
    void init(Context context);

    void report(ReportEvent event);

    String getReportChannel();
}
