/*
 * Sends crash data to Firebase Crashlytics and grants Firebase Analytics consent, with one shared
 * instance reached through getInstance. attachBaseContext stores the application context, and init
 * reads it. So the context must be attached before init, or init skips the consent step. The
 * public methods each take a loosely typed map and handle it the same way. They read known keys,
 * ignore a null map or values of the wrong type, and pass what is left to Crashlytics.
 * recordException rebuilds a Java exception from a serialized stack trace, so crashes reported as
 * JSON frames appear as real stack traces.
 */
package com.obterex.sdk.fpx.crash;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.crash.firebase.BuildConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashFirebase extends CrashTemplate {
    static {
        // Runs once, when the class is first loaded, and logs the module and SDK version
        // identifiers from BuildConfig.
        FunLog.logVersion("fpx.crash.firebase", BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
    }

    /**
     * The holder class InstanceImpl is initialized on the first call, so the instance is created
     * lazily, and the JVM's class-initialization locking keeps that thread-safe without
     * synchronized.
     */
    public static CrashFirebase getInstance() {
        return CrashFirebase.InstanceImpl.mInstance;
    }


    /**
     * Set only by attachBaseContext; null until then, which makes init skip the consent call.
     */
    private Context mContext;

    @Override
    public void attachBaseContext(Context applicationContext, String extras) {
        this.mContext = applicationContext;
    }


    @Override
    public void init() {
        super.init();
        // Grants all four consent types at once; there is no denied path here, unlike the
        // privacy-event handling in AdvertFirebase.
        if (mContext != null) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentStatusMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consentStatusMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentStatusMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentStatusMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentStatusMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            firebaseAnalytics.setConsent(consentStatusMap);
        }
    }

    @Override
    public String getName() {
        return "firebase-crash";
    }

    @Override
    public String getVersion() {
        return "1.0.1";
    }


    /**
     * Adds a breadcrumb log line to the next crash report; only a non-null "log_message" value is
     * used, converted with toString, and every other key is ignored.
     */
    public void crashLog(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        if (map.containsKey("log_message") && map.get("log_message") != null) {
            String msg = Objects.requireNonNull(map.get("log_message")).toString();
            FirebaseCrashlytics.getInstance().log(msg);
        }
    }

    public void setUserId(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        Object userId = map.get("userId");
        // A value that is not a String, including a number, is silently ignored and the
        // Crashlytics user id stays unchanged.
        if (userId instanceof String) {
            FirebaseCrashlytics.getInstance().setUserId((String) userId);
        }
    }

    public void setCustomKey(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        CustomKeysAndValues.Builder builder = new CustomKeysAndValues.Builder();
        // Collects every entry into one builder so all keys are sent in a single setCustomKeys
        // call; entries with a null or empty key are dropped.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            String key = entry.getKey();
            Object val = entry.getValue();
            // A null value is stored as an empty string rather than skipped, so the key still
            // shows up in the report.
            if (val == null) {
                builder.putString(key, "");
            } else if (val instanceof String) {
                builder.putString(key, (String) val);
            } else if (val instanceof Boolean) {
                builder.putBoolean(key, (Boolean) val);
            } else if (val instanceof Integer) {
                builder.putInt(key, (int) val);
            } else if (val instanceof Long) {
                builder.putLong(key, (long) val);
            } else if (val instanceof Float) {
                builder.putFloat(key, (float) val);
            } else if (val instanceof Double) {
                builder.putDouble(key, (double) val);
            } else {
                // Types with no typed setter, such as Short or a nested Map, fall back to their
                // toString text.
                builder.putString(key, val.toString());
            }
        }
        instance.setCustomKeys(builder.build());
    }


    public void recordException(Map<String, Object> map) {
        if (map == null) {
            return;
        }
        // logMessage优先处理，
        if (map.containsKey("log_message") && map.get("log_message") != null) {
            String msg = Objects.requireNonNull(map.get("log_message")).toString();
            FirebaseCrashlytics.getInstance().recordException(new Throwable(msg));
            return;
        }
        Object name = map.get("name");
        Object reason = map.get("reason");
        Object stackTrace = map.get("stackTrace");
        try {
            // For example name "IOError" and reason "disk full" give "IOError:disk full"; without
            // a String name the message is just the reason, and a null reason becomes the text
            // "null".
            String message = ((name instanceof String) ? name + ":" : "") + (String) reason;
            // Only List, JSONArray and String stack traces are recorded; any other type, or a
            // missing stackTrace, records nothing. An empty parsed JSONArray is also dropped,
            // while a String that does not parse is sent as raw text after the message.
            if (stackTrace instanceof List) {
                recordException(message, (List<JSONObject>) stackTrace);
            } else if (stackTrace instanceof JSONArray) {
                List<JSONObject> list_stack = FunJson.toArrayList(stackTrace.toString());
                if (list_stack != null && !list_stack.isEmpty()) {
                    recordException(message, list_stack);
                }
            } else if (stackTrace instanceof String) {
                List<JSONObject> list_stack = FunJson.toArrayList((String) stackTrace);
                if (list_stack != null && !list_stack.isEmpty()) {
                    recordException(message, list_stack);
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new Throwable(message + "\nstackTrace:" + stackTrace));
                }
            }
        } catch (Exception e) {
            FunLog.e("[CrashFirebase.recordException] fail:", e);
        }

    }

    /**
     * Turns each JSON frame (keys class, method, file, line) into a StackTraceElement in list
     * order, so index 0 becomes the top frame of the recorded Exception.
     */
    private void recordException(String logMsg, List<JSONObject> objs) {
        try {
            StackTraceElement[] list_old = new StackTraceElement[objs.size()];
            for (int i = 0; i < objs.size(); i++) {
                JSONObject tmp = objs.get(i);
                list_old[i] = new StackTraceElement(FunJson.optString(tmp, "class"), FunJson.optString(tmp, "method"), FunJson.optString(tmp, "file"), FunJson.optInt(tmp, "line"));
            }
            Exception e = new Exception(logMsg);
            e.setStackTrace(list_old);
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            // If any frame cannot be built, nothing is recorded for this call; the failure is only
            // logged.
            FunLog.e("[CrashFirebase.recordException] fail:", e);
        }
    }


    private static class InstanceImpl {
        private static final CrashFirebase mInstance = new CrashFirebase();
    }
}
