/*
 * Implements the tracking calls behind the stats wrapper. It pre-initializes the log agent with a
 * context, then initializes it and a device-fingerprint SDK from the "tracking" HTTP domain config
 * and the FPX channel settings. After that, track sends each event, by a numeric type, to BI,
 * advert, RUM or performance reporting, each built from the merged extra and detail maps. The
 * other public methods share the same Map argument form and forward custom events, game info,
 * device-info overrides, RUM frequency and network-probe settings to their agents after checking
 * keys and value types.
 */
package com.obterex.sdk.fpx.core.wrapper.stats;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.device.fingerprint.DeviceFingerCallback;
import com.obterex.device.fingerprint.FPDeviceFinger;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.FunNetProbe;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.bitest.BITestManager;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.utils.StringUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WrapperInternal {

    public void attachBaseContext(Application application, Context context) {
        // Only the context is used; the application argument is not passed on.
        FPXLogAgent.getInstance().preInit(context);
    }

    public void init() {
        // Any exception in the steps below is caught and only logged, so init never throws; later
        // steps are skipped once one fails.
        try {
            String nameKey = "tracking";
            JSONObject domainConfig = BaseWrapperManager.getInstance().getHttpDomainConfig(nameKey);
            // optString yields an empty string when a key is absent, so missing settings reach the
            // agents as "".
            String appId = domainConfig.optString("logagent_app_id");
            String appKey = domainConfig.optString("logagent_app_key");
            String url = BaseWrapperManager.getInstance().getHttpDomainUrl(nameKey);
            // These casts throw ClassCastException for a non-String value, which the outer catch
            // turns into a logged failure; a null value passes through as null.
            String channelId = (String) BaseWrapperManager.getInstance().getFpxConfig("channel_id");
            String subChannelId = (String) BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id");
            String packageId = (String) BaseWrapperManager.getInstance().getFpxConfig("package_id");
            String sampling_rate = domainConfig.optString("logagent_sampling_rate");

            String sm_organization = domainConfig.optString("sm_organization");
            String sm_appId = domainConfig.optString("sm_app_id");
            String sm_publicKey = domainConfig.optString("sm_public_key");
            String sm_privateHost = domainConfig.optString("sm_private_host");

            // Empty or missing values fall back to built-in defaults; the private host has none
            // and may stay empty.
            sm_organization = TextUtils.isEmpty(sm_organization) ? "YOUR_SM_ORGANIZATION" : sm_organization;
            sm_appId = TextUtils.isEmpty(sm_appId) ? "YOUR_SM_APP_ID" : sm_appId;
            sm_publicKey = TextUtils.isEmpty(sm_publicKey) ? "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjAxMjA0MTMwMDA4WhcNNDAxMTI5MTMwMDA4WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCG6gHBtCDop6Pl6gCLtpwNlTHpIwTZlvGYTFEcsYKgsd/k4Rzy9q/33WCLUS3evwF3DDFxQueA08wZ5E8eauH7Zw13wYDMprdOoTepbCbxrJrUpxPfDbZhiRIumNcx8zJBFjPCVqJmcktiYLYCw9KZWasVmrIM1uXcg8JeeyQAL0e5cDBImrp2Jprc5XuwQbP5lLyMm8Be2NNpjigBK8Zk/kUB7Qy+9uE+ovCTpBeDr5VdmCxoI3A4gd+jmXxMVmWzG72hAJVCsoAHGkpM5f29HnyAdIlkEttJRonANdJPUiEC7Jeef7DiTGAImOkWS+L04zQbTLtZD1h4zBFKKMDJAgMBAAGjUDBOMB0GA1UdDgQWBBQXB4sHMDfKnYP4v6lGz4NkAmd11TAfBgNVHSMEGDAWgBQXB4sHMDfKnYP4v6lGz4NkAmd11TAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQAQ8DoCK0Jc1EPGLu5cDDJFwCHhZ2RKq+hnERz+AwbiuPbKVKmDtMlQVMqJ/jte4YgoTKd7ow322GHnSr4aqNmkV0UWIdK4kQnjX+LJJx65ZNbwRZ9eUt5ILYDfoXQ8CG06aCGLNrVIcoit4Qqg63sMy4/8gzbqovY55z4uU3cBlzzy+dhXj9Capo0s957HQPRGDZlFk2HFHyfxeOYoDQb6Q8zP+WxHq8dUQvq14UuRTOptORy4wI7bCHIkm9C9WdRZHYOpGSHEQsgBXIyaaJEy9PfUWSolmuIducMYI4ToBSPsfmpN45za2fCSaywZWOmSX1mrAW2AW5XTNKx6Vfv+" : sm_publicKey;

            // The four settings are packed into one JSON object and passed to the fingerprint SDK
            // as its string form.
            JSONObject prefrence = new JSONObject();
            FunJson.put(prefrence, "smOrganization", sm_organization);
            FunJson.put(prefrence, "smAppId", sm_appId);
            FunJson.put(prefrence, "smPublicKey", sm_publicKey);
            FunJson.put(prefrence, "smPrivateHost", sm_privateHost);

            //设置采样率
            FPXLogAgent.getInstance().init(appId, appKey, url, channelId, subChannelId, packageId, sampling_rate);
            // Runs only after the log agent's init has returned, so a failure there leaves the
            // fingerprint SDK uninitialized. The callbacks only log the id, token or error;
            // nothing is stored.
            FPDeviceFinger.initDeviceFinger(prefrence.toString(), new DeviceFingerCallback() {
                @Override
                public void onDeviceId(String deviceId) {
                    FunLog.d("设备指纹 fp_device_id:" + deviceId);
                }

                @Override
                public void onDeviceToken(String token) {
                    FunLog.d("设备指纹 onDeviceToken:" + token);
                }

                @Override
                public void onError(String error) {
                    FunLog.e("设备指纹 onError:" + error);
                }
            });

        } catch (Throwable throwable) {
            FunLog.e("logAgent init fail:", throwable);
        }
    }

    // key: rate
    public void setRUMFrequency(Map<String, Object> args) {
        // Only a String "rate" is accepted and converted with StringUtil.toInt; an Integer value
        // is ignored without a log.
        if (args != null) {
            if (args.get("rate") != null && args.get("rate") instanceof String) {
                String rate = (String) args.get("rate");
                FunLogAgent.getInstance().setRUMFrequency(StringUtil.toInt(rate));
            }
        }
    }

    public void track(Map<String, Object> args) {
        // When both "event_name" and "event" are present, "event" wins because it is read second;
        // with neither, the name stays empty.
        String event = "";
        if (args.containsKey("event_name")) {
            event = (String) args.get("event_name");
        }
        if (args.containsKey("event")) {
            event = (String) args.get("event");
        }
        int type = -1;
        // The value is parsed from its string form, so 1 and "1" both give 1; a non-numeric value
        // throws NumberFormatException to the caller. A missing or null type stays -1.
        if (args.containsKey("type")) {
            if (args.get("type") != null) {
                type = Integer.parseInt(Objects.requireNonNull(args.get("type")).toString());
            }
        }
        // 0 goes to both BI and advert, 1 to BI, 2 to advert, 3 to RUM, 4 to performance; any
        // other value, including -1, goes to BI.
        switch (type) {
            case 0:
                trackBI(event, args);
                trackAdvert(event, args);
                break;
            case 1:
                trackBI(event, args);
                break;
            case 2:
                trackAdvert(event, args);
                break;
            case 3:
                trackRUM(event, args);
                break;
            case 4:
                trackXperf(event, args);
                break;
            default:
                trackBI(event, args);
                break;
        }
    }

    private void trackBI(String event, Map<String, Object> args) {
        // extra is copied before detail, so a key in both keeps detail's value, e.g. extra {a:1}
        // and detail {a:2} give {a:2}. ConcurrentHashMap rejects null keys and values, so a null
        // inside either map throws NullPointerException.
        Map<String, Object> properties = new ConcurrentHashMap<>();
        if (args.containsKey("extra") && args.get("extra") != null && args.get("extra") instanceof Map) {
            Map<String, Object> extra = (Map<String, Object>) args.get("extra");
            properties.putAll(extra);
        }
        if (args.containsKey("detail") && args.get("detail") != null && args.get("detail") instanceof Map) {
            Map<String, Object> detail = (Map<String, Object>) args.get("detail");
            properties.putAll(detail);
        }
        FPXLogAgent.getInstance().traceEvent(event, properties);
    }

    private void trackRUM(String event, Map<String, Object> args) {
        // Same merge as trackBI, sent through traceRum with the fixed second argument "rum".
        Map<String, Object> properties = new ConcurrentHashMap<>();
        if (args.containsKey("extra") && args.get("extra") != null && args.get("extra") instanceof Map) {
            Map<String, Object> extra = (Map<String, Object>) args.get("extra");
            properties.putAll(extra);
        }
        if (args.containsKey("detail") && args.get("detail") != null && args.get("detail") instanceof Map) {
            Map<String, Object> detail = (Map<String, Object>) args.get("detail");
            properties.putAll(detail);
        }
        FPXLogAgent.getInstance().traceRum(event, "rum", properties);
    }

    private void trackXperf(String event, Map<String, Object> args) {
        // Same merge as trackBI, sent through traceXperf.
        Map<String, Object> properties = new ConcurrentHashMap<>();
        if (args.containsKey("extra") && args.get("extra") != null && args.get("extra") instanceof Map) {
            Map<String, Object> extra = (Map<String, Object>) args.get("extra");
            properties.putAll(extra);
        }
        if (args.containsKey("detail") && args.get("detail") != null && args.get("detail") instanceof Map) {
            Map<String, Object> detail = (Map<String, Object>) args.get("detail");
            properties.putAll(detail);
        }
        FPXLogAgent.getInstance().traceXperf(event, properties);
    }

    private void trackAdvert(String event, Map<String, Object> args) {
        Map<String, Object> properties = new ConcurrentHashMap<>();
        if (args.containsKey("extra") && args.get("extra") != null && args.get("extra") instanceof Map) {
            Map<String, Object> extra = (Map<String, Object>) args.get("extra");
            properties.putAll(extra);
        }
        if (args.containsKey("detail") && args.get("detail") != null && args.get("detail") instanceof Map) {
            Map<String, Object> detail = (Map<String, Object>) args.get("detail");
            properties.putAll(detail);
        }
        // Put after the merge, so it replaces any event_id from extra or detail; a null event name
        // throws here because ConcurrentHashMap rejects null values.
        properties.put("event_id", event);
        // The same properties map goes to the advert wrapper through FPX.call and then to
        // BITestManager.
        FPX.call("advert", "track", properties);
        BITestManager.getInstance().testToolTypeAD(event, properties);
    }

    // key：event_tag
    // key：data object
    public void trackCustom(Map<String, Object> args) {
        // Both event_tag and data must be present and non-null, otherwise a warning is logged and
        // nothing is sent.
        if (!args.containsKey("event_tag") || args.get("event_tag") == null) {
            FunLog.w("trackCustom event_tag is null");
            return;
        }
        if (!args.containsKey("data") || args.get("data") == null) {
            FunLog.w("trackCustom data is null");
            return;
        }

        String tag = "";
        // A non-String tag or data that fails JSONObject conversion ends the call with a warning;
        // data of any other type, such as a String, passes without conversion.
        try {
            tag = (String) args.get("event_tag");
            if (args.get("data") instanceof Map) {
                JSONObject data = new JSONObject((Map) args.get("data"));
            } else if (args.get("data") instanceof HashMap) {
                JSONObject data = new JSONObject((HashMap) args.get("data"));
            } else if (args.get("data") instanceof JSONObject) {
                JSONObject data = new JSONObject(args.get("data").toString());
            }
        } catch (Exception e) {
            FunLog.w("trackCustom data is not json" + e.getMessage());
            return;
        }

        // The whole args map, including event_tag and data, is forwarded.
        FunLogAgent.getInstance().trackCustom(tag, args);
    }

    //key：area_id
    //key：game_version
    public void setGameInfo(Map<String, Object> args) {
        String areaId = "";
        String gameVersion = "";
        // An absent key sends an empty string, while a key present with a null value throws
        // NullPointerException from toString; other values become text, so area_id 7 is sent as
        // "7".
        if (args.containsKey("area_id")) {
            areaId = args.get("area_id").toString();
        }
        if (args.containsKey("game_version")) {
            gameVersion = args.get("game_version").toString();
        }
        FPXLogAgent.getInstance().setGameInfo(areaId, gameVersion);
    }

    public String getTrackingInfo(Map<String, Object> args) {
        // Returns the log agent's tracking info as it is; args is not read.
        return FPXLogAgent.getInstance().getTrackingInfo();
    }

    //参数为键值对，key是属性名，value是对应修改值
    public void overrideProperties(Map<String, Object> args) {
        // Null or empty maps are skipped, so DeviceUtils is only called with at least one
        // override.
        if (args != null && args.size() > 0) {
            DeviceUtils.overrideDeviceInfo(args);
        }
    }

    public void netProbeClear(Map<String, Object> args) {
        // Clears the probe state whatever args holds.
        FunNetProbe.getInstance().netProbeClear();
    }


    public void netProbeStart(Map<String, Object> args) {
        if (args != null) {
            // interval must be an Integer; a Long or String value is ignored without a log and
            // probing does not start.
            if (args.get("interval") != null && args.get("interval") instanceof Integer) {
                int interval = (int) args.get("interval");
                FunNetProbe.getInstance().netProbeStart(interval);
            }
        }
    }


    public void netProbeAddIPAddrs(Map<String, Object> args) {
        // data must be a String holding a JSON array; a parse failure, or an exception from the
        // probe itself, logs a warning and returns.
        if (args != null && args.get("data") != null && args.get("data") instanceof String) {
            try {
                JSONArray data = new JSONArray(args.get("data").toString());
                FunNetProbe.getInstance().netProbeAddIPAddrs(data);
            } catch (Exception e) {
                FunLog.w("netProbeAddIPAddrs data is not json");
                return;
            }
        } else {
            // Reached for null args, missing data or non-String data such as a Map or an
            // already-built JSONArray.
            FunLog.w("netProbeAddIPAddrs data is null or not json");
        }
    }
}
