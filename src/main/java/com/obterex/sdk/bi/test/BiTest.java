/*
 * Sends test-report events to a content provider at a fixed URI, but only when that provider
 * accepts an insert. One shared instance is set up by init, which keeps the application context
 * and probes the provider. Every report checks the cached probe result. The report overloads fill
 * in defaults and end in the eight-argument form, which packs the event into JSON plus a few plain
 * columns and inserts them as one row.
 */
package com.obterex.sdk.bi.test;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * BI测试
 */
public class BiTest {

    public static final String PLATFORM_DW = "dw_logagent";
    public static final String PLATFORM_FPX = "fpx_logagent";
    public static final String PLATFORM_KG = "kg_logagent";
    public static final String PLATFORM_PZ = "pz_logagent";
    public static final String PLATFORM_FIREBASE = "firebase";
    public static final String PLATFORM_FACEBOOK = "facebook";
    public static final String PLATFORM_AF = "appsflyer";

    // 区分Bi、广告事件类型
    public static final String TYPE_BI = "bi";
    public static final String TYPE_AD = "ad";

    private static final Uri URI;

    private static BiTest test;
    private String androidId = "unknown";
    private String versionName = "unknown";

    private Context context;
    /**
     * Null until the first probe, then fixed at true or false for the life of the process.
     */
    private Boolean hasTestApp;

    static {
        // When the class first loads, logs one debug line with the module name, the version
        // strings and the commit id, then parses the provider URI.
        String fpxVer = "1.17.6";
        String sdkVer = "2.0.1";
        String commit = "2cf5c4ac31f32c6163a3e026d0317fd73d6a0dd5";
        Log.d("F+Version", "module: " + "fp.bi-test" + " * fpxVer: " + fpxVer + " * sdkVer: " + sdkVer + '#' + commit);

        URI = Uri.parse("content://funsdk.bi.test");
    }

    /**
     * Lazily creates the single instance; synchronized so that two first callers cannot build two
     * instances.
     */
    public static synchronized BiTest getInstance() {
        if (test == null) {
            test = new BiTest();
        }
        return test;
    }

    private BiTest() {
    }

    public void init(Context context) {
        // Keeps only the first non-null context, stored as its application context so the
        // singleton does not hold an Activity; later calls cannot replace it.
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
        }
        // 提前获取
        checkHasTestApp();
    }

    /**
     * 测试上报
     *
     * @param eventValue body字段
     */
    public void testToolType(String type, String platform, String event, Object eventValue) {
        if (!checkHasTestApp()) return;
        testToolType(type, platform, event, eventValue, null);
    }

    /**
     * 测试上报
     *
     * @param eventValue body字段
     * @param ext        custom_info字段
     */
    public void testToolType(String type, String platform, String event, Object eventValue, String ext) {
        if (!checkHasTestApp()) return;
        // Passes a ts of 0, which the full form turns into the current time; the full form also
        // replaces the null deviceId and dateVersion with defaults.
        testToolType(type, platform, event, 0, eventValue, null, ext, null);
    }


    /**
     * 测试上报
     *
     * @param eventValue body字段
     * @param ext        custom_info字段
     */
    public void testToolType(String type, String platform, String event, long ts, Object eventValue, String ext) {
        if (!checkHasTestApp()) return;
        testToolType(type, platform, event, ts, eventValue, null, ext, null);
    }

    /**
     * 测试上报
     *
     * @param eventValue body字段
     * @param deviceId   为空时使用androidId
     * @param ext        custom_info字段
     */
    public void testToolType(String type, String platform, String event, long ts, Object eventValue, String deviceId, String ext, String dateVersion) {
        // 检查检查是否安装了测试工具
        if (!checkHasTestApp()) return;
        try {
            if (ts <= 0) {
                ts = System.currentTimeMillis();
            }

            if (TextUtils.isEmpty(deviceId)) {
                deviceId = getAndroidId();
            }

            if (TextUtils.isEmpty(dateVersion)) {
                dateVersion = "1.0";
            }

            ContentValues values = new ContentValues();
            String bundleId = context.getPackageName();
            // putJson creates the object on the first call. Because putOpt ignores null values, a
            // null ext, event or body leaves that key out.
            JSONObject jsonBody = putJson(null, "bundle_id", bundleId);
            jsonBody = putJson(jsonBody, "platform", platform);
            jsonBody = putJson(jsonBody, "type", type);
            jsonBody = putJson(jsonBody, "os", "android");
            jsonBody = putJson(jsonBody, "device_id", deviceId);
            jsonBody = putJson(jsonBody, "event", event);
            jsonBody = putJson(jsonBody, "event_ts", ts);
            jsonBody = putJson(jsonBody, "body", eventValue);
            jsonBody = putJson(jsonBody, "data_version", dateVersion);
            jsonBody = putJson(jsonBody, "custom_info", ext);

            // The full JSON goes in the data column, and package, event name, app version and
            // Android ID also get their own columns. The androidId column always holds the
            // device's own ID, even when a deviceId was passed.
            values.put("data", jsonBody.toString());
            values.put("packageName", bundleId);
            values.put("eventName", event);
            values.put("appVersion", getVersionName());
            values.put("androidId", getAndroidId());

            // If the provider returns a null URI, toString throws and the catch below logs the
            // failure instead.
            Uri uri = context.getContentResolver().insert(URI, values);
            logger("get", uri.toString());
        } catch (Exception e) {
            logger("get", ":测试上报失败");
        }
    }

    /**
     * Probes by inserting an empty row; ContentResolver.insert throws when no provider serves the
     * authority, which records false. Only the first answer is stored, so a test app installed
     * later is not seen until the process restarts. If this runs before init, context is null, the
     * call throws, and false is stored.
     */
    public boolean checkHasTestApp() {
        // 只检查一次，不再重复检查
        if (hasTestApp != null) {
            return hasTestApp;
        }

        try {
            ContentValues contentValues = new ContentValues();
            context.getContentResolver().insert(URI, contentValues);
            hasTestApp = true;
        } catch (Exception e) {
            hasTestApp = false;
        }
        return hasTestApp;
    }

    private String getAndroidId() {
        // Re-reads while the value is empty or still "unknown"; a null from Settings.Secure counts
        // as empty and is retried on the next call.
        if ((TextUtils.isEmpty(androidId) || "unknown".equals(androidId)) && context != null) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                // 忽略异常
            }
        }
        return androidId;
    }


    private String getVersionName() {
        // Same retry rule as getAndroidId, so a null versionName is fetched again on the next
        // call.
        if ((TextUtils.isEmpty(versionName) || "unknown".equals(versionName)) && context != null) {
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pinfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    private void logger(String method, String msg) {
        Log.e("[BiTest." + method + "]", msg);
    }

    private void loggerE(String method, String msg, Exception e) {
        Log.e("[BiTest." + method + "]", msg, e);
    }

    /**
     * Returns the given object, or a new one when it is null, so calls can be chained; any putOpt
     * error is swallowed and the key is left unset.
     */
    private JSONObject putJson(JSONObject jsonObj, String key, Object value) {
        if (jsonObj == null) {
            jsonObj = new JSONObject();
        }
        try {
            jsonObj.putOpt(key, value);
        } catch (Exception e) {

        }
        return jsonObj;
    }
}
