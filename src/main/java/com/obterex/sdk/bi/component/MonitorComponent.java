/*
 * Builds monitoring events tagged "eagle" and sends them straight to BIReport. traceMonitoring
 * combines a base envelope (user, event name, app id, timestamp, source) with a detail map of
 * device and app fields plus the caller's attributes. It serialises the result to JSON inside an
 * immediate ReportEvent. mapPut and mapPutAll treat a null value as removal, which keeps nulls out
 * of the ConcurrentHashMaps that reject them.
 */
package com.obterex.sdk.bi.component;

import com.milavia.sdk.base.utils.DeviceUtils;
import com.obterex.sdk.bi.BIReport;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.bean.ReportEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class MonitorComponent {

    /**
     * 上报监控事件
     *
     * @param eventName  事件名称
     * @param attributes 事件属性
     */
    public void traceMonitoring(String eventName, Map<String, Object> attributes) {

        Map<String, Object> eventMap = generateBasic(eventName);

        // Caller attributes are merged last, so they override same-named detail keys, and a null
        // attribute value removes the default key.
        Map<String, Object> detail = generateDetail(attributes);

        eventMap.put("detail", detail);

        ReportEvent reportEvent = new ReportEvent();

        // JSONObject converts the nested detail map into a nested JSON object within the event
        // payload.
        reportEvent.setEventData(new JSONObject(eventMap).toString());

        reportEvent.setTag("eagle");

        reportEvent.setImmediately(true);

        reportEvent.setEventName(eventName);

        BIReport.getInstance().report(reportEvent);


    }

    private Map<String, Object> generateBasic(String eventName) {
        // ConcurrentHashMap throws on null values, hence every put goes through mapPut; for
        // example, a null mUserId simply leaves user_id out.
        Map<String, Object> eventMap = new ConcurrentHashMap<>();
        mapPut(eventMap, "user_id", CoreComponent.getInstance().mUserId);
        mapPut(eventMap, "event", eventName);
        mapPut(eventMap, "event_tag", "eagle");

        mapPut(eventMap, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        mapPut(eventMap, "data_version", "1.0");
        mapPut(eventMap, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        mapPut(eventMap, "log_source", "sdk");
        return eventMap;
    }

    private Map<String, Object> generateDetail(Map<String, Object> attributes) {
        Map<String, Object> detail = new ConcurrentHashMap<>();
        mapPut(detail, "sdk_version", "1.8.0");
        mapPut(detail, "os", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        mapPut(detail, "os_version", "1.0");
        mapPut(detail, "user_id", CoreComponent.getInstance().mUserId);
        mapPut(detail, "device_type", DeviceUtils.getDeviceInfo().deviceType);
        mapPut(detail, "app_version", DeviceUtils.getVersionName());
        mapPut(detail, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        mapPutAll(detail, attributes);
        return detail;
    }

    private static class InstanceImpl {
        private static final MonitorComponent mInstance = new MonitorComponent();

    }

    public static MonitorComponent getInstance() {
        return MonitorComponent.InstanceImpl.mInstance;
    }


    /**
     * Ignores a null map or key, and turns a null value into a remove, so an earlier value for
     * that key is dropped rather than kept.
     */
    public void mapPut(Map<String, Object> map, String key, Object value) {
        if (map == null || key == null) {
            return;
        }
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public void mapPutAll(Map<String, Object> desc, Map<String, Object> src) {
        // A null or empty source leaves the destination unchanged.
        if (desc == null || src == null || src.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> entry : src.entrySet()) {
            // Null keys are skipped because the ConcurrentHashMap destinations used in this class
            // would throw on them.
            if (entry.getKey() == null) {
                continue;
            }
            if (entry.getValue() == null) {
                desc.remove(entry.getKey());
            } else {
                desc.put(entry.getKey(), entry.getValue());
            }

        }
    }
}
