/*
 * Loads plugin objects named in the common config and fans each call out to them.
 * attachBaseContext builds the list once from the sdk_list array; appOnCreate, init and every
 * lifecycle override then walk that list in config order, so a plugin receives callbacks only if
 * it was created there. callFunction finds a plugin method by name through reflection.
 */
package com.obterex.sdk.fpx.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WrapperInternal extends WrapperLifecycleTemplate {

    /**
     * Filled only by attachBaseContext, in sdk_list order; it stays empty if the config is missing
     * or invalid, which makes every other method do nothing.
     */
    private final List<CommonTemplate> commonTemplateList = new ArrayList<>();

    /**
     * Expects JSON like {"sdk_list":[{"plugin_class_name":"...", ...}]}. Entries that are not
     * objects are skipped, as are class names that ClassUtils does not accept as a CommonTemplate
     * or cannot instantiate.
     */
    void attachBaseContext(Application app, Context base, String config) {
        JSONObject jsonObject = JsonUtils.parseObject(config);
        if (jsonObject == null) {
            FunLog.e("common module init failed, please check config file");
            return;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("sdk_list");
        if (jsonArray == null || jsonArray.length() == 0) {
            FunLog.e("common module init failed, please check config file");
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            String className = obj.optString("plugin_class_name");
            CommonTemplate template = null;
            if (ClassUtils.checkClass(className, CommonTemplate.class)) {
                template = ClassUtils.getInstance(className, CommonTemplate.class);
            }
            if (template != null) {
                // Each plugin gets its whole sdk_list entry, not the full config, before it is
                // added to the list.
                template.attachBaseContext(base, obj.toString());
                commonTemplateList.add(template);
            }
        }
    }

    void appOnCreate(Context context) {
        for (CommonTemplate template : commonTemplateList) {
            template.appOnCreate(context);
        }
    }

    void init(Map<String, String> params, OnWrapperListener listener) {
        for (CommonTemplate template : commonTemplateList) {
            template.init(params, listener);
        }
    }

    /**
     * Tries plugins in list order; in each one, the first public method (inherited ones included)
     * whose name equals funcName is invoked with params as its only argument, and its result is
     * returned. A name match with an incompatible signature throws, is logged, and the search
     * moves on to the next plugin. Null means no match, every match failed, or the method itself
     * returned null.
     */
    public Object callFunction(String funcName, Map<String, Object> params) {
        for (CommonTemplate template : commonTemplateList) {
            // getMethods returns methods in no guaranteed order, so among overloads that share
            // funcName, which one is chosen is unpredictable.
            Method[] methods = template.getClass().getMethods();
            for (Method method : methods) {
                if (method.getName().equals(funcName)) {
                    try {
                        return method.invoke(template, params);
                    } catch (Exception e) {
                        FunLog.e("callFunction error: " + e.getMessage());
                    }
                    // Stops scanning this plugin after its first name match, whether or not the
                    // call succeeded.
                    break;
                }
            }
        }
        return null;
    }

    /**
     * This and each lifecycle override below forward the call unchanged to every plugin in list
     * order; a plugin that throws keeps the plugins after it from receiving that call.
     */
    @Override
    public void onStart() {
        for (CommonTemplate template : commonTemplateList) {
            template.onStart();
        }
    }

    @Override
    public void onResume() {
        for (CommonTemplate template : commonTemplateList) {
            template.onResume();
        }
    }

    @Override
    public void onPause() {
        for (CommonTemplate template : commonTemplateList) {
            template.onPause();
        }
    }

    @Override
    public void onStop() {
        for (CommonTemplate template : commonTemplateList) {
            template.onStop();
        }
    }

    @Override
    public void onRestart() {
        for (CommonTemplate template : commonTemplateList) {
            template.onRestart();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        for (CommonTemplate template : commonTemplateList) {
            template.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (CommonTemplate template : commonTemplateList) {
            template.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (CommonTemplate template : commonTemplateList) {
            template.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (CommonTemplate template : commonTemplateList) {
            template.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        for (CommonTemplate template : commonTemplateList) {
            template.onDestroy();
        }
    }

}
