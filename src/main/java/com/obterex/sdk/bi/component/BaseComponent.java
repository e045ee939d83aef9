/*
 * Builds analytics event payloads and passes them to the BIReport singleton. Calls to traceEvent
 * made before the log agent is initialised are serialised into a ReportCacheEvent stamped with
 * event_ts and handed to preEvent. reportCache later reads back up to ten cached events, runs them
 * through traceEvent again and deletes them. Once initialised, traceEvent picks a layout by tag:
 * "rum" and "eagle" get their own basic blocks, and any other tag gets generic basic fields plus
 * properties chosen by BaseFieldManager's per-event bitmask. Maps are mostly filled through
 * mapPut, which stores null values as empty strings.
 */
package com.obterex.sdk.bi.component;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.AppUtils;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunChannelReader;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.obterex.sdk.bi.BIReport;
import com.obterex.sdk.bi.FPCacheManager;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.bean.ReportCacheEvent;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.internal.db.CacheDBHelper;
import com.obterex.sdk.bi.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BaseComponent {

    private String appsFlyers_id;

    /**
     * Uses the holder-class idiom: the JVM initialises InstanceImpl once, on the first call, so
     * one instance is created without explicit locking.
     */
    public static BaseComponent getInstance() {
        return BaseComponent.InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final BaseComponent mInstance = new BaseComponent();
    }

    /**
     * Delegates with immediately set to false and a fresh empty basic map, so no caller fields are
     * merged into the generic layout.
     */
    public void traceEvent(String eventName, String tag
            , Map<String, Object> detail
            , Map<String, Object> extendProperties) {
        traceEvent(eventName, tag, false, detail, extendProperties, new HashMap<String, Object>());
    }

    /**
     * Same as the four-argument form, but the caller's basic map is merged over the generated
     * generic basic fields.
     */
    public void traceEvent(String eventName, String tag
            , Map<String, Object> detail
            , Map<String, Object> extendProperties
            , Map<String, Object> basic) {
        traceEvent(eventName, tag, false, detail, extendProperties, basic);
    }

    /**
     * Either caches the event for later (agent not initialised) or builds and reports it now. It
     * silently drops the event when the agent is initialised but has no config.
     */
    public void traceEvent(String eventName, String tag, boolean immediately
            , Map<String, Object> detail
            , Map<String, Object> extendProperties
            , Map<String, Object> basic) {

        //没有初始化，预上报
        if (!FunLogAgent.getInstance().isInit()) {
            ReportCacheEvent reportCacheEvent = new ReportCacheEvent();

            reportCacheEvent.setTag(tag);
            reportCacheEvent.setEventName(eventName);
            if (basic == null) {
                basic = new ConcurrentHashMap<>();
            }
            // This writes event_ts into the caller's basic map when one is passed. On replay, the
            // generic branch copies the cached event_ts over the newly generated one, so the
            // original time is kept. The rum and eagle branches ignore basic.
            mapPut(basic, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
            reportCacheEvent.setBasic(new JSONObject(basic).toString());

            if (detail != null) {
                reportCacheEvent.setDetail(new JSONObject(detail).toString());
            }

            if (extendProperties != null) {
                reportCacheEvent.setExtendProperties(new JSONObject(extendProperties).toString());
            }

            reportCacheEvent.setImmediately(immediately);

            BIReport.getInstance().preEvent(reportCacheEvent);

            return;
        }

        if (FunLogAgent.getInstance().getConfig() == null) {
            return;
        }

        // Null detail and extendProperties are replaced by empty maps. This is what lets
        // reportCache pass null for event parts that were never stored.
        if (detail == null) {
            detail = new ConcurrentHashMap<>();
        }
        if (extendProperties == null) {
            extendProperties = new ConcurrentHashMap<>();
        }
        Map<String, Object> basicMap = null;
        if ("rum".equals(tag)) {
            // generateRUMProperties adds its fields into extendProperties itself and returns that
            // same map, which then becomes the nested properties object.
            basicMap = generateRum(eventName, tag);
            basicMap.put("properties", generateRUMProperties(extendProperties));
        } else if ("eagle".equals(tag)) {
            // The basic argument is not used for eagle events. Their basic block comes entirely
            // from basic4Risk.
            basicMap = basic4Risk(eventName, tag);
            //风控事件detail数据特殊处理
            detail = detail4Risk(detail);
        } else {
            basicMap = generateBasic(eventName, tag);
            // Merged after generateBasic, so any key the caller supplies (for example event_ts
            // from a cached event) replaces the generated value.
            mapPutAll(basicMap, basic);
            basicMap.put("properties", generateProperties(eventName, extendProperties));
        }
        // For every layout the detail map is nested under the key "detail". JSONObject then
        // serialises the nested maps as nested JSON objects.
        basicMap.put("detail", detail);

        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setTag(tag);
        reportEvent.setEventName(eventName);
        reportEvent.setEventData(new JSONObject(basicMap).toString());
        reportEvent.setImmediately(immediately);

        BIReport.getInstance().report(reportEvent);
    }

    /**
     * Builds an "apm" event directly, without the initialisation check, config check or tag
     * dispatch of traceEvent. The caller's map goes under the plural key "details".
     */
    public void traceNetProbe(String eventName, Map<String, Object> details) {
        Map<String, Object> basic = new ConcurrentHashMap<>();
        Map<String, Object> properties = new ConcurrentHashMap<>();
        properties.put("channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        properties.put("sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());
        properties.put("pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        // Empty or null ids are stored as "" so the payload always has these keys.
        properties.put("game_uid", nullToEmpty(FPCacheManager.getInstance().getFpid()));
        properties.put("os", DeviceUtils.getOS());
        properties.put("gameserver_id", nullToEmpty(FPCacheManager.getInstance().getGameServerId()));
        basic.put("properties", properties);

        basic.put("details", details);
        basic.put("event_ts", DeviceUtils.getFPCurrentTimeMillis());
        basic.put("app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        basic.put("launch_id", CoreComponent.getInstance().mLaunchId);
        basic.put("event_name", eventName);
        basic.put("event_tag", "apm");

        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setTag("apm");
        reportEvent.setEventName(eventName);
        reportEvent.setEventData(new JSONObject(basic).toString());
        reportEvent.setImmediately(false);

        BIReport.getInstance().report(reportEvent);
    }

    /**
     * Produces the same payload shape as traceNetProbe. Only the event name passed in differs.
     */
    public void traceXperf(String eventName, Map<String, Object> details) {
        Map<String, Object> basic = new ConcurrentHashMap<>();

        Map<String, Object> properties = new ConcurrentHashMap<>();
        properties.put("channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        properties.put("sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());
        properties.put("pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        properties.put("game_uid", nullToEmpty(FPCacheManager.getInstance().getFpid()));
        properties.put("os", DeviceUtils.getOS());
        properties.put("gameserver_id", nullToEmpty(FPCacheManager.getInstance().getGameServerId()));
        basic.put("properties", properties);

        basic.put("details", details);
        basic.put("event_ts", DeviceUtils.getFPCurrentTimeMillis());
        basic.put("app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        basic.put("launch_id", CoreComponent.getInstance().mLaunchId);
        basic.put("event_name", eventName);
        basic.put("event_tag", "apm");

        ReportEvent reportEvent = new ReportEvent();
        reportEvent.setTag("apm");
        reportEvent.setEventName(eventName);
        reportEvent.setEventData(new JSONObject(basic).toString());
        reportEvent.setImmediately(false);

        BIReport.getInstance().report(reportEvent);

    }

    /**
     * Only params.get("data") is reported. A Map is converted to a JSONObject, and a JSONObject is
     * used as given and gains an event_tag key. Any other value is logged and dropped. The
     * ReportEvent gets no tag or event name here.
     */
    public void trackCustom(String tag, Map<String, Object> params) {
        JSONObject customData = new JSONObject();
        try {
            if (params.get("data") instanceof Map) {
                customData = new JSONObject((Map<String, Object>) params.get("data"));
            } else if (params.get("data") instanceof HashMap) {
                customData = new JSONObject((Map<String, Object>) params.get("data"));
            } else if (params.get("data") instanceof JSONObject) {
                customData = (JSONObject) params.get("data");
            } else {
                FunLog.w("trackCustom data is not json");
                return;
            }

            customData.put("event_tag", tag);

            ReportEvent reportEvent = new ReportEvent();
            reportEvent.setEventData(customData.toString());
            reportEvent.setImmediately(false);
            BIReport.getInstance().report(reportEvent);
        } catch (Exception e) {
            // A null params map also ends here, because params.get throws, and the event is only
            // logged.
            FunLog.w("trackCustom data is not json" + e.getMessage());
        }
    }

    //预上报
    public void reportCache() {
        // Replays at most ten cached events in the order getLastEvent returns them. If the agent
        // is still uninitialised, traceEvent hands each one back to preEvent before the batch is
        // deleted.
        List<ReportCacheEvent> reportCacheEvents = CacheDBHelper.getInstance().getLastEvent(10);
        if (reportCacheEvents == null || reportCacheEvents.size() == 0) {
            return;
        }
        for (ReportCacheEvent reportCacheEvent : reportCacheEvents) {
            // A null entry ends the whole method. The delete below then does not run, and the
            // batch is read again on the next call.
            if (reportCacheEvent == null) {
                return;
            }

            // Each stored JSON string is parsed back into a map. A part that was never stored
            // stays null, and traceEvent turns it into an empty map.
            String basicStr = reportCacheEvent.getBasic();
            Map<String, Object> basic = null;
            if (basicStr != null) {
                basic = StringUtils.json2Map(reportCacheEvent.getBasic());
            }

            String detailStr = reportCacheEvent.getDetail();
            Map<String, Object> detail = null;
            if (detailStr != null) {
                detail = StringUtils.json2Map(reportCacheEvent.getDetail());
            }

            String extendPropertiesStr = reportCacheEvent.getExtendProperties();
            Map<String, Object> extendProperties = null;
            if (extendPropertiesStr != null) {
                extendProperties = StringUtils.json2Map(reportCacheEvent.getExtendProperties());
            }

            traceEvent(reportCacheEvent.getEventName()
                    , reportCacheEvent.getTag()
                    , reportCacheEvent.isImmediately()
                    , detail, extendProperties, basic);
        }

        // Deletion happens only after every event in the batch has been handed back to traceEvent.
        CacheDBHelper.getInstance().delete(reportCacheEvents);
    }

    /**
     * Basic block for "eagle" events: data_version "2.0", log_source "FPX", and a timestamp from
     * System.currentTimeMillis rather than DeviceUtils.getFPCurrentTimeMillis. A null fpid becomes
     * "" through mapPut.
     */
    private Map<String, Object> basic4Risk(String eventName, String tag) {
        ConcurrentHashMap<String, Object> basicMap = new ConcurrentHashMap<>();
        mapPut(basicMap, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        mapPut(basicMap, "data_version", "2.0");
        mapPut(basicMap, "log_source", "FPX");
        mapPut(basicMap, "event", eventName);
        mapPut(basicMap, "event_tag", tag);
        mapPut(basicMap, "uid", FPCacheManager.getInstance().getFpid());//可能为空
        mapPut(basicMap, "event_ts", System.currentTimeMillis());
        mapPut(basicMap, "launch_id", CoreComponent.getInstance().mLaunchId);
        return basicMap;
    }

    /**
     * Adds device and channel fields into the given map and returns that same map, so caller keys
     * with these names are overwritten.
     */
    private Map<String, Object> detail4Risk(Map<String, Object> detail) {
        if (detail == null) {
            detail = new ConcurrentHashMap<>();
        }
        mapPut(detail, "game_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        mapPut(detail, "sdk_version", "1.8.0");
        mapPut(detail, "os", DeviceUtils.getDeviceInfo().os);
        mapPut(detail, "user_id", FPCacheManager.getInstance().getGameUid());
        mapPut(detail, "app_version", DeviceUtils.getVersionName());
        mapPut(detail, "device_type", DeviceUtils.getDeviceType());
        mapPut(detail, "device_id", DeviceUtils.getAndroidId());
        mapPut(detail, "fp_device_id", FunDevice.getFpDeviceId());
        mapPut(detail, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        mapPut(detail, "sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());
        mapPut(detail, "channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        return detail;
    }

    /**
     * The map is newly created, so the event_ts check below always finds nothing and sets the
     * timestamp. log_source comes from getLogSource.
     */
    private Map<String, Object> generateBasic(String eventName, String tag) {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap();
        mapPut(map, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        if (map.get("event_ts") == null) {
            mapPut(map, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        }
        mapPut(map, "event", eventName);
        mapPut(map, "log_source", getLogSource(eventName, tag));
        mapPut(map, "data_version", "1.0");
        mapPut(map, "sub_version", "1.0.1");
        mapPut(map, "event_tag", tag);
        mapPut(map, "session_id", CoreComponent.getInstance().mSessionId);
        mapPut(map, "launch_id", CoreComponent.getInstance().mLaunchId);
        mapPut(map, "fpid", FPCacheManager.getInstance().getFpid());

        return map;

    }

    /**
     * The RUM basic block carries session_id but, unlike the generic block, no launch_id,
     * log_source or sub_version.
     */
    private Map<String, Object> generateRum(String eventName, String tag) {
        ConcurrentHashMap<String, Object> basicMap = new ConcurrentHashMap<>();
        mapPut(basicMap, "event_tag", tag);
        mapPut(basicMap, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        mapPut(basicMap, "data_version", "2.0");
        mapPut(basicMap, "event", eventName);
        mapPut(basicMap, "event_ts", DeviceUtils.getFPCurrentTimeMillis());
        mapPut(basicMap, "session_id", CoreComponent.getInstance().mSessionId);
        mapPut(basicMap, "fpid", FPCacheManager.getInstance().getFpid());

        return basicMap;
    }

    /**
     * tag and eventName must be non-null here. For example, tag "custom" gives "app", tag "apm"
     * with event "loading" gives "app", and tag "apm" with event "heart_beat" gives "sdk".
     */
    private String getLogSource(String eventName, String tag) {

        if (tag.equals("custom")) {
            return "app";
        }

        if (eventName.equals("tutorial") || eventName.equals("tutorial_complete") || eventName.equals("loading")) {
            return "app";
        }

        return "sdk";
    }

    /**
     * The bitmask groups are applied in P0, P1, P2 order and caller properties last, so caller
     * values win on shared keys. For example, "session_end" (3) gets P0 and P1 fields, while an
     * unlisted name gets P0 and P1 but not P2.
     */
    private Map<String, Object> generateProperties(String eventName, Map<String, Object> defParams) {
        ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();

        if (BaseFieldManager.isP0(eventName)) {
            insertP0Filed(properties);
        }

        if (BaseFieldManager.isP1(eventName)) {
            insertP1Filed(properties);
        }

        if (BaseFieldManager.isP2(eventName)) {
            insertP2Filed(properties);
        }

        mapPutAll(properties, defParams);
        return properties;
    }


    /**
     * Identifier, device, channel and locale fields. idfa, idfv and the du_ keys are always
     * written as empty strings here.
     */
    private void insertP0Filed(Map<String, Object> properties) {
        mapPut(properties, "bundle_id", AppUtils.getPackageName(FunSdk.getActivity()));
        mapPut(properties, "device_id", DeviceUtils.getAndroidId());
        mapPut(properties, "fp_device_id", FunDevice.getFpDeviceId());
        mapPut(properties, "android_id", DeviceUtils.getDeviceInfo().androidId);

        mapPut(properties, "idfa", "");
        mapPut(properties, "idfv", "");
        mapPut(properties, "imei", DeviceUtils.getDeviceInfo().imei);
        mapPut(properties, "device_type", DeviceUtils.getDeviceType());
        mapPut(properties, "device_lang", DeviceUtils.getDeviceLang());
        mapPut(properties, "os_version", DeviceUtils.getOsVersion());
        mapPut(properties, "sdk_version", "1.8.0");
        mapPut(properties, "app_install_ts", DeviceUtils.getAppInstallTs());
        mapPut(properties, "channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        mapPut(properties, "sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());

        String packageLabel = FunDevice.getAdPackageLabel();
        mapPut(properties, "sub_channel_code", getSubChannelCode());
        // With sub channel id "12" and ad package label "abc", this stores "12.abc". An empty or
        // null label stores "".
        mapPut(properties, "package_label", TextUtils.isEmpty(packageLabel) ? "" : FunLogAgent.getInstance().getConfig().getSubChannelId() + "." + packageLabel);

        mapPut(properties, "app_instance_id", FunDevice.getAppInstanceId());
        mapPut(properties, "appsflyer_id", FunDevice.getAppsflyerId());

        mapPut(properties, "du_cdid", "");
        mapPut(properties, "du_idfa", "");
        mapPut(properties, "du_oaid", "");

        mapPut(properties, "oaid", FunDevice.getOaid());
        mapPut(properties, "gaid", DeviceUtils.getDeviceInfo().gaid);
        mapPut(properties, "ip", DeviceUtils.getDeviceInfo().outClientIP);
        mapPut(properties, "os", DeviceUtils.getDeviceInfo().os);
        mapPut(properties, "lang", FunLanguageUtils.getLocale().getLanguage());
        mapPut(properties, "app_version", DeviceUtils.getVersionName());
        mapPut(properties, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());

    }

    /**
     * Player state from FPCacheManager. Any null value is stored as "" by mapPut.
     */
    private void insertP1Filed(Map<String, Object> properties) {
        mapPut(properties, "fpid_create_ts", FPCacheManager.getInstance().getUserCreateTimeTs());
        mapPut(properties, "game_uid", FPCacheManager.getInstance().getGameUid());
        mapPut(properties, "game_uid_create_ts", FPCacheManager.getInstance().getGameUidCreateTs());
        mapPut(properties, "level", FPCacheManager.getInstance().getLevel());
        mapPut(properties, "vip_level", FPCacheManager.getInstance().getVipLevel());
        mapPut(properties, "aid", FPCacheManager.getInstance().getAid());
        mapPut(properties, "gameserver_id", FPCacheManager.getInstance().getGameServerId());
    }

    /**
     * Hardware and runtime fields, added only for events whose bitmask has bit 2 set.
     */
    private void insertP2Filed(Map<String, Object> properties) {
        mapPut(properties, "battery_info", DeviceUtils.getBatteryInfo());
        mapPut(properties, "cpu_max_freq_khz", DeviceUtils.getDeviceInfo().cpuMaxFreqKHz);
        mapPut(properties, "cpu_rate", DeviceUtils.getCpuRate());
        mapPut(properties, "cpu_type", DeviceUtils.getDeviceInfo().cpuType);
        mapPut(properties, "gpu_type", DeviceUtils.getDeviceInfo().gpuType);
        mapPut(properties, "device_level", DeviceUtils.getDeviceInfo().deviceLevel_int);
        mapPut(properties, "graphics_api", DeviceUtils.getDeviceInfo().graphicsAPI);

        mapPut(properties, "available_memory", DeviceUtils.getAvailableMemory(FunSdk.getActivity()));
        try {
            // Total memory in bytes divided twice by 1024 gives megabytes as a string, for example
            // 4294967296 becomes "4096". Any Throwable stores "0".
            mapPut(properties, "ram_mb", (DeviceUtils.getTotalMemory() / 1024L / 1024L) + "");
        } catch (Throwable e) {
            mapPut(properties, "ram_mb", "0");
        }
        mapPut(properties, "rom_gb", DeviceUtils.getDeviceInfo().romGB);

        mapPut(properties, "product_name", DeviceUtils.getDeviceType());
        // The literal "unknown" is reported as an empty string. The same mapping is applied to
        // resolution below.
        if (DeviceUtils.getDisplaySize().equals("unknown")) {
            mapPut(properties, "display_size", "");
        } else {
            mapPut(properties, "display_size", DeviceUtils.getDisplaySize());
        }
        if (DeviceUtils.getResolution().equals("unknown")) {
            mapPut(properties, "resolution", "");
        } else {
            mapPut(properties, "resolution", DeviceUtils.getResolution());
        }

        mapPut(properties, "network", DeviceUtils.getDeviceInfo().networkInfo);
        // Booleans are sent as 1 or 0 rather than true or false.
        mapPut(properties, "is_emulator", DeviceUtils.isDeviceEmulate() ? 1 : 0);
        mapPut(properties, "is_root", DeviceUtils.getDeviceInfo().isRoot ? 1 : 0);
    }

    /**
     * Uses put directly, so a null value from these getters is not turned into "". The fields are
     * written into the caller's map, which is returned.
     */
    private Map<String, Object> generateRUMProperties(Map<String, Object> properties) {
        properties.put("app_version", DeviceUtils.getVersionName());
        properties.put("sdk_version", "1.8.0");
        properties.put("device_id", DeviceUtils.getAndroidId());
        properties.put("device_lang", DeviceUtils.getDeviceLang());
        properties.put("device_type", DeviceUtils.getDeviceType());
        properties.put("os", DeviceUtils.getDeviceInfo().os);
        properties.put("os_version", DeviceUtils.getOsVersion());
        properties.put("pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        properties.put("network_info", DeviceUtils.getDeviceInfo().networkInfo);
        return properties;
    }

    /**
     * Builds the basic fields and properties used by game-side events.
     */
    public Map<String, Object> basicForGame() {
        // Returns basic fields with a nested properties map for the game side. It has no event,
        // event_tag or event_ts, so the caller must add them. It reads the config without a null
        // check.
        Map<String, Object> basic = new ConcurrentHashMap<>();
        mapPut(basic, "app_id", FunLogAgent.getInstance().getConfig().getLogAgentAppId());
        mapPut(basic, "log_source", "sdk");
        mapPut(basic, "data_version", "1.0");
        mapPut(basic, "sub_version", "1.0.1");
        mapPut(basic, "session_id", CoreComponent.getInstance().mSessionId);
        mapPut(basic, "launch_id", CoreComponent.getInstance().mLaunchId);
        mapPut(basic, "fpid", nullToEmpty(FPCacheManager.getInstance().getFpid()));//可能为空

        ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();
        mapPut(properties, "game_uid", nullToEmpty(FPCacheManager.getInstance().getGameUid()));
        mapPut(properties, "gameserver_id", nullToEmpty(FPCacheManager.getInstance().getGameServerId()));
        mapPut(properties, "lang", FunLanguageUtils.getLocale().getLanguage());
        mapPut(properties, "app_version", DeviceUtils.getVersionName());
        mapPut(properties, "bundle_id", AppUtils.getPackageName(FunSdk.getActivity()));
        mapPut(properties, "os", DeviceUtils.getDeviceInfo().os);
        mapPut(properties, "appsflyer_id", FunDevice.getAppsflyerId());//可能为空
        mapPut(properties, "ip", DeviceUtils.getDeviceInfo().outClientIP);
        mapPut(properties, "device_id", DeviceUtils.getAndroidId());
        mapPut(properties, "pkg_channel", FunLogAgent.getInstance().getConfig().getPkgChannel());
        mapPut(properties, "fp_device_id", FunDevice.getFpDeviceId());//可能为空
        mapPut(properties, "channel_id", FunLogAgent.getInstance().getConfig().getChannelId());
        mapPut(properties, "sub_channel_id", FunLogAgent.getInstance().getConfig().getSubChannelId());
        String packageLabel = FunDevice.getAdPackageLabel();
        mapPut(properties, "package_label", TextUtils.isEmpty(packageLabel) ? "" : FunLogAgent.getInstance().getConfig().getSubChannelId() + "." + packageLabel);
        mapPut(properties, "sub_channel_code", getSubChannelCode());
        try {
            // deviceLevel is a string parsed to an int. If parsing fails, the key is left out and
            // the error is logged.
            mapPut(properties, "device_level", Integer.parseInt(DeviceUtils.getDeviceInfo().deviceLevel));
        } catch (Exception e) {
            FunLog.e(e.getMessage());
        }
        basic.put("properties", properties);
        return basic;
    }

    private String getSubChannelCode() {
        // The sub code falls back from the sub channel code to the TT channel code and then to
        // "00000000".
        String subCode = FunChannelReader.getSubChannelCode();
        String packageLabel = FunDevice.getAdPackageLabel();

        if (TextUtils.isEmpty(subCode)) {
            subCode = FunChannelReader.getTTChannelCode();
        }

        if (TextUtils.isEmpty(subCode)) {
            subCode = "00000000";
        }

        if (FunLogAgent.getInstance().getConfig() == null) {
            return "";
        }

        // With no ad label and pkg channel "gp", the result is "gp.00000000". With sub channel id
        // "12", label "abc" and code "x1", it is "12.abc.x1". A null config gives "".
        return TextUtils.isEmpty(packageLabel) ?
                (FunLogAgent.getInstance().getConfig().getPkgChannel() + "." + subCode)
                : (FunLogAgent.getInstance().getConfig().getSubChannelId() + "." + packageLabel + "." + subCode);
    }

    /**
     * A null map or key is ignored. A null value is stored as "", because the ConcurrentHashMap
     * instances used throughout reject null values.
     */
    public void mapPut(Map<String, Object> map, String key, Object value) {
        if (map == null || key == null) {
            return;
        }
        map.put(key, value == null ? "" : value);
    }

    /**
     * Copies every non-null key. Values are copied as they are, without the null-to-"" mapping of
     * mapPut.
     */
    public void mapPutAll(Map<String, Object> to, Map<String, Object> from) {
        if (to == null || from == null || from.isEmpty()) {
            return;
        }
        for (Map.Entry<String, Object> item : from.entrySet()) {
            if (item.getKey() == null) {
                continue;
            }
            to.put(item.getKey(), item.getValue());
        }
    }

    // Returns "" for null or empty strings
    private String nullToEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
