/*
 * Loads the SDK's JSON configuration through AppUtils.readFileToString. It first tries an AES-CBC
 * encrypted copy and falls back to a plain JSON file when that copy comes back empty. The
 * decryption key is derived from the app's package name by StringUtil.getString16. getFpxConfig
 * returns the main config as one JSONObject, and both getWrapperConfig overloads turn the module
 * config into a map keyed by each entry's module_name. The single instance keeps no state, so
 * every call rereads and reparses the files.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.AppUtils;
import com.obterex.sdk.fpx.core.utils.FunEncrypt;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.utils.StringUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class WrapperConfigInternal {
    private WrapperConfigInternal() {
    }

    /**
     * The instance is created when InstanceImpl is initialized, which first happens on this call;
     * JVM class initialization makes that creation thread-safe.
     */
    public static WrapperConfigInternal getInstance() {
        return WrapperConfigInternal.InstanceImpl.mInstance;
    }

    /**
     * Returns null for a null context or when both files are empty, and otherwise returns whatever
     * JsonUtils.parseObject yields, so callers must check for null.
     */
    public JSONObject getFpxConfig(Context context) {
        if (context == null) {
            FunLog.e("init config file failed, context is null");
            return null;
        }
        // The encrypted file wins; the plain fpx_config.json is read only when this read yields
        // empty text.
        String json = AppUtils.readFileToString(context, "fun/app.fun");
        if (TextUtils.isEmpty(json)) {
            json = AppUtils.readFileToString(context, WrapperConstant.CONFIG_FPX);
            if (TextUtils.isEmpty(json)) {
                FunLog.e("init config file failed, file is empty, please check file fpx_config.json");
                return null;
            }
        } else {
            String pkg = context.getPackageName();
            String key16 = StringUtil.getString16(pkg);
            // The key depends only on the package name, so the encrypted file has to be produced
            // for the same package.
            json = FunEncrypt.aesCBCDecrypt(key16, "1234567890abcdef".getBytes(), json);
        }
        return JsonUtils.parseObject(json);
    }

    /**
     * Never returns null: a null context, empty files or unparsable JSON each give an empty map,
     * with the cause logged.
     */
    public LinkedHashMap<String, JSONObject> getWrapperConfig(Context context) {
        if (context == null) {
            FunLog.e("init config file failed, context is null");
            return new LinkedHashMap();
        } else {
            String json = AppUtils.readFileToString(context, "fun/module.fun");
            if (TextUtils.isEmpty(json)) {
                json = AppUtils.readFileToString(context, WrapperConstant.CONFIG_WRAPPER);
                if (TextUtils.isEmpty(json)) {
                    FunLog.e("init module config file failed, file is empty, please check file fpx_module_config.json");
                    return new LinkedHashMap();
                }
            } else {
                String pkg = context.getPackageName();
                String key16 = StringUtil.getString16(pkg);
                json = FunEncrypt.aesCBCDecrypt(key16, "1234567890abcdef".getBytes(), json);
            }

            JSONObject fpxConfig = JsonUtils.parseObject(json);
            if (fpxConfig == null) {
                FunLog.e("init module config file failed, convert wrong, please check file fpx_module_config.json");
                FunLog.e("file content: " + json);
                return new LinkedHashMap();
            } else {
                LinkedHashMap result = new LinkedHashMap();
                // Top-level keys are ignored; each value must be a JSON object with a non-empty
                // module_name, which becomes the map key. Example:
                // {"a":{"module_name":"push"},"b":{"module_name":""},"c":5} gives one entry, push.
                // When two entries share a name, the later object replaces the earlier one but
                // keeps the earlier position, since LinkedHashMap keeps first-insertion order.
                Iterator iterator = fpxConfig.keys();

                while(iterator.hasNext()) {
                    String tmp = (String)iterator.next();
                    JSONObject wrapperConfig = fpxConfig.optJSONObject(tmp);
                    if (wrapperConfig != null && wrapperConfig.has("module_name")) {
                        String wrapperName = wrapperConfig.optString("module_name");
                        if (!TextUtils.isEmpty(wrapperName)) {
                            result.put(wrapperName, wrapperConfig);
                        }
                    }
                }

                // The empty map is still returned; this log is the only sign that no entry
                // qualified.
                if (result.isEmpty()) {
                    FunLog.e("init module config file failed, no module, please check file fpx_module_config.json");
                }

                return result;
            }
        }
    }

    /**
     * Reads only the plain fpx_module_config.json and filters it like the map-returning overload.
     * The callback runs synchronously on the caller's thread, once on each path, with an empty map
     * on failure. It is skipped when null.
     */
    public void getWrapperConfig(Context context, WrapperConfigInternal.OnWrapperConfigCallback callback) {
        String json = AppUtils.readFileToString(context, WrapperConstant.CONFIG_WRAPPER);
        if (TextUtils.isEmpty(json)) {
            FunLog.e("init module config file failed, file is empty, please check file fpx_module_config.json");
            if (callback != null) {
                callback.callback(new LinkedHashMap());
            }

        } else {
            JSONObject fpxConfig = JsonUtils.parseObject(json);
            if (fpxConfig == null) {
                FunLog.e("init module config file failed, convert wrong, please check file fpx_module_config.json");
                FunLog.e("file content: " + json);
                if (callback != null) {
                    callback.callback(new LinkedHashMap());
                }

            } else {
                LinkedHashMap result = new LinkedHashMap();
                Iterator iterator = fpxConfig.keys();

                while(iterator.hasNext()) {
                    String tmp = (String)iterator.next();
                    JSONObject wrapperConfig = fpxConfig.optJSONObject(tmp);
                    if (wrapperConfig != null && wrapperConfig.has("module_name")) {
                        String wrapperName = wrapperConfig.optString("module_name");
                        if (!TextUtils.isEmpty(wrapperName)) {
                            result.put(wrapperName, wrapperConfig);
                        }
                    }
                }

                if (result.isEmpty()) {
                    FunLog.e("init module config file failed, no module, please check file fpx_module_config.json");
                }

                if (callback != null) {
                    callback.callback(result);
                }

            }
        }
    }

    private static class InstanceImpl {
        private static final WrapperConfigInternal mInstance = new WrapperConfigInternal();

        private InstanceImpl() {
        }
    }

    /**
     * Never handed null; failures arrive as an empty map.
     */
    public interface OnWrapperConfigCallback {
        void callback(LinkedHashMap<String, JSONObject> wrapperConfigs);
    }
}
