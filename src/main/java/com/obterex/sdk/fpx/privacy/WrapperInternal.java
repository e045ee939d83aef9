/*
 * Builds the privacy plugins from the config's sdk_list in attachBaseContext and keeps them in
 * templateList, which every other method reads. init hands each plugin the same listener,
 * callFunction picks one plugin by reflection, and each lifecycle override replays the event to
 * all plugins in list order. Nothing in this class removes entries from the list.
 */
package com.obterex.sdk.fpx.privacy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the PrivacyTemplate plugins built from config and forwards each step to them in sdk_list
 * order.
 */
public class WrapperInternal extends WrapperLifecycleTemplate {

    /**
     * Filled only by attachBaseContext; empty until then, which makes init and the lifecycle calls
     * do nothing.
     */
    private final List<PrivacyTemplate> templateList = new ArrayList<>();

    void attachBaseContext(Context base, String config) {
        JSONObject jsonObject = JsonUtils.parseObject(config);
        // A config that is not a JSON object, or lacks sdk_list, yields null here and is handled
        // with the empty case below.
        JSONArray jsonArray = jsonObject == null ? null : jsonObject.optJSONArray("sdk_list");
        if (jsonArray == null || jsonArray.length() == 0) {
            FunLog.e("privacy module init failed, please check config file");
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            // Entries of sdk_list that are not JSON objects are skipped rather than ending the
            // load.
            if (obj == null) {
                continue;
            }
            String className = obj.optString("plugin_class_name");
            PrivacyTemplate template = null;
            // Only a class that checkClass accepts as a PrivacyTemplate is instantiated; otherwise
            // template stays null and the entry is skipped.
            if (ClassUtils.checkClass(className, PrivacyTemplate.class)) {
                template = ClassUtils.getInstance(className, PrivacyTemplate.class);
            }
            // An instance already in the list (by equals) is neither attached again nor added a
            // second time.
            if (template != null && !templateList.contains(template)) {
                // Each plugin receives just its own sdk_list entry with its own keys, not the
                // whole module config.
                template.attachBaseContext(base, obj.toString());
                templateList.add(template);
            }
        }
    }

    void init(OnPrivacyWrapperListener listener) {
        for (PrivacyTemplate template : templateList) {
            // Every plugin gets the same listener, so each of them can report its answer to it.
            template.init(listener);
        }
    }

    /**
     * The first plugin with a public funcName(Map) runs it; with none, ClassUtils reports the
     * -1002 (no plugin: -1003) error callback.
     */
    Object callFunction(String funcName, Map<String, Object> params) {
        for (PrivacyTemplate template : templateList) {
            try {
                // getMethod finds only public methods, inherited ones included, with exactly one
                // Map parameter; the first match ends the search, so a later plugin with the same
                // function is not called.
                template.getClass().getMethod(funcName, Map.class);
                return ClassUtils.invoke(template, "privacy", funcName, params);
            } catch (NoSuchMethodException ignored) {
            }
        }
        // Reached when no plugin has the function; invoking on the first plugin, or on null when
        // there is none, lets ClassUtils produce the error callback.
        return ClassUtils.invoke(templateList.isEmpty() ? null : templateList.get(0), "privacy", funcName, params);
    }

    @Override
    public void onStart() {
        for (PrivacyTemplate template : templateList) {
            // Lifecycle events follow sdk_list order here and in each override below.
            template.onStart();
        }
    }

    @Override
    public void onResume() {
        for (PrivacyTemplate template : templateList) {
            template.onResume();
        }
    }

    @Override
    public void onPause() {
        for (PrivacyTemplate template : templateList) {
            template.onPause();
        }
    }

    @Override
    public void onStop() {
        for (PrivacyTemplate template : templateList) {
            template.onStop();
        }
    }

    @Override
    public void onRestart() {
        for (PrivacyTemplate template : templateList) {
            template.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (PrivacyTemplate template : templateList) {
            template.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PrivacyTemplate template : templateList) {
            template.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (PrivacyTemplate template : templateList) {
            template.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PrivacyTemplate template : templateList) {
            template.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onFoldStateChange(boolean isFolded) {
        for (PrivacyTemplate template : templateList) {
            template.onFoldStateChange(isFolded);
        }
    }

    @Override
    public void onDestroy() {
        for (PrivacyTemplate template : templateList) {
            template.onDestroy();
        }
    }
}
