/*
 * Loads the push plugins from the config's sdk_list into pushTemplateList during
 * attachBaseContext; init, callFunction and every lifecycle override then walk that list in order.
 * Unlike the privacy module, a game call is made on every plugin rather than only the first that
 * has the function, and only the first plugin's return value is kept. Calls made before
 * attachBaseContext find an empty list.
 */
package com.obterex.sdk.fpx.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the PushTemplate plugins of the push config's sdk_list and hands them init, the game's
 * calls and the lifecycle, in sdk_list order.
 */
public class WrapperInternal extends WrapperLifecycleTemplate {

    /**
     * Shared by all methods here; stays empty if sdk_list was missing, which makes init and the
     * lifecycle calls do nothing.
     */
    private final List<PushTemplate> pushTemplateList = new ArrayList<>();

    /**
     * Loads each sdk_list plugin_class_name that is a PushTemplate (through its getInstance()) and
     * attaches it with its own entry. A missing or empty sdk_list is logged and loads nothing.
     */
    void attachBaseContext(Application application, Context base, String config) {
        JSONObject jsonObject = JsonUtils.parseObject(config);
        // A null config, JSON that is not an object, or a missing sdk_list all give null and fall
        // into the logged empty case.
        JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray("sdk_list");
        if (jsonArray == null || jsonArray.length() == 0) {
            FunLog.e("push module init failed, please check config file");
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            // Entries that are not JSON objects are ignored.
            if (obj == null) {
                continue;
            }
            String className = obj.optString("plugin_class_name");
            PushTemplate template = null;
            if (ClassUtils.checkClass(className, PushTemplate.class)) {
                template = ClassUtils.getInstance(className, PushTemplate.class);
            }
            // contains uses equals, so an instance already held is neither attached again nor
            // added twice.
            if (template != null && !pushTemplateList.contains(template)) {
                // Attach comes before add, so a plugin enters the list only after it has received
                // its entry.
                template.attachBaseContext(base, obj.toString());
                pushTemplateList.add(template);
            }
        }
    }

    void init(Map<String, String> params, OnWrapperListener listener) {
        for (PushTemplate template : pushTemplateList) {
            // Each plugin's init runs in sdk_list order.
            template.init();
        }
    }

    /**
     * Calls the public method of that name taking the map on each plugin; ClassUtils reports a
     * missing function (-1002) or a missing plugin (-1003) to the game. Returns the first
     * plugin's result, e.g. the channel of getPushChannel.
     */
    Object callFunction(String name, Map<String, Object> args) {
        if (pushTemplateList.isEmpty()) {
            // With no plugins, invoking on null lets ClassUtils report the missing-plugin error
            // instead of returning quietly.
            return ClassUtils.invoke(null, "push", name, args);
        }
        Object result = null;
        for (int i = 0; i < pushTemplateList.size(); i++) {
            // Every plugin is invoked, so with two plugins a function only the first defines still
            // runs there, while the second triggers its own missing-function callback.
            Object r = ClassUtils.invoke(pushTemplateList.get(i), "push", name, args);
            // Only index 0's result is kept: plugins returning "a" and "b" from getPushChannel
            // give "a", and "b" is dropped.
            if (i == 0) {
                result = r;
            }
        }
        // Null whenever the first plugin's call yields null, even if a later plugin returned a
        // value.
        return result;
    }

    @Override
    public void onStart() {
        for (PushTemplate template : pushTemplateList) {
            // This and each lifecycle override below forward the event to every plugin in sdk_list
            // order.
            template.onStart();
        }
    }

    @Override
    public void onResume() {
        for (PushTemplate template : pushTemplateList) {
            template.onResume();
        }
    }

    @Override
    public void onPause() {
        for (PushTemplate template : pushTemplateList) {
            template.onPause();
        }
    }

    @Override
    public void onStop() {
        for (PushTemplate template : pushTemplateList) {
            template.onStop();
        }
    }

    @Override
    public void onRestart() {
        for (PushTemplate template : pushTemplateList) {
            template.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (PushTemplate template : pushTemplateList) {
            template.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PushTemplate template : pushTemplateList) {
            template.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (PushTemplate template : pushTemplateList) {
            template.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PushTemplate template : pushTemplateList) {
            template.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onFoldStateChange(boolean isInMultipleFoldingWindowingMode) {
        for (PushTemplate template : pushTemplateList) {
            template.onFoldStateChange(isInMultipleFoldingWindowingMode);
        }
    }

    @Override
    public void onDestroy() {
        for (PushTemplate template : pushTemplateList) {
            template.onDestroy();
        }
    }
}
