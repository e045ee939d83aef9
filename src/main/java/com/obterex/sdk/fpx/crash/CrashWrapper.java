/*
 * Reads the plugin list from the module config when attached, creates each listed plugin class
 * once, keeps it by class name, and passes it its own config entry. init forwards to every kept
 * plugin, and callFunction invokes the named function on each one through ClassUtils.
 * attachBaseContext has to run before init or any call; otherwise no plugins are kept and
 * callFunction returns null.
 */
package com.obterex.sdk.fpx.crash;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;
import com.obterex.sdk.fpx.core.wrapper.WrapperConstant;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "crash" module: builds the plugins of its sdk_list and hands every call to each of them by
 * function name (crashLog, setUserId, setCustomKey, recordException).
 */
public class CrashWrapper extends BaseCoreWrapper {

    /**
     * Keyed by plugin class name, so a class listed twice, or attached again, reuses one instance.
     * Each listing still gets its own attachBaseContext call with its own entry.
     */
    private final Map<String, CrashTemplate> crashTemplateList = new ConcurrentHashMap<>();

    private CrashWrapper() {
    }

    public static CrashWrapper getInstance() {
        return InstanceImpl.mInstance;
    }

    @Override
    public void attachBaseContext(Application application, Context context, String config) {
        super.attachBaseContext(application, context, config);
        JSONObject jsonObject = JsonUtils.parseObject(config);
        JSONArray configArray = jsonObject == null ? null : jsonObject.optJSONArray("sdk_list");
        // A missing, unparsable or empty sdk_list logs an error and returns early. Plugins kept
        // from an earlier attach stay in place.
        if (configArray == null || configArray.length() <= 0) {
            FunLog.e("crash module init failed, please check config file");
            return;
        }
        for (int i = 0; i < configArray.length(); i++) {
            JSONObject object = configArray.optJSONObject(i);
            if (object == null) {
                continue;
            }
            String className = object.optString("plugin_class_name");
            CrashTemplate template = crashTemplateList.get(className);
            // A new instance is made only when no plugin of that name is kept and checkClass
            // accepts the class. If creating it returns null, the entry is skipped.
            if (template == null && ClassUtils.checkClass(className, CrashTemplate.class)) {
                template = ClassUtils.getInstance(className, CrashTemplate.class);
                if (template != null) {
                    crashTemplateList.put(className, template);
                }
            }
            if (template != null) {
                template.attachBaseContext(context, object.toString());
            }
        }
    }

    @Override
    public void init(Map<String, String> config, OnWrapperListener listener) {
        super.init(config, listener);
        for (CrashTemplate template : crashTemplateList.values()) {
            template.init();
        }
    }

    @Override
    public String getWrapperName() {
        return this.getClass().getName();
    }

    @Override
    public String getWrapperVersion() {
        return "1.0.1";
    }

    @Override
    public WrapperLifecycleTemplate getWrapperLifecycleTemplate() {
        return null;
    }

    /**
     * Each plugin gets the call; the last plugin's result is returned.
     */
    @Override
    public Object callFunction(String function, Map<String, Object> paramsMap) {
        if (crashTemplateList.isEmpty()) {
            FunLog.d("crash impl unload, finish");
            return null;
        }
        Object result = null;
        // ConcurrentHashMap does not iterate in insertion order. With two or more plugins, which
        // plugin runs last, and so whose result is returned, depends on the map.
        for (CrashTemplate template : crashTemplateList.values()) {
            result = ClassUtils.invoke(template, WrapperConstant.CCrash.W_NAME, function, paramsMap);
        }
        return result;
    }

    private static class InstanceImpl {
        private static final CrashWrapper mInstance = new CrashWrapper();
    }
}
