/*
 * Takes a ConfigResponse, turns its config into text, sets the manager's config field to what
 * CloudConfigManager.access$23200 returns for that text, and saves the same text under key "conf"
 * in the "cloudms.conf" preferences. Both saveConfig overloads run these steps; the Object one
 * casts first.
 */
package com.ishumei.smantifraud.cloudconfig;

import android.content.SharedPreferences;
import com.ishumei.smantifraud.common.ContextHolder;
import com.ishumei.smantifraud.network.request.callback.RequestCallback;
import com.ishumei.smantifraud.response.ConfigResponse;

/**
 * Applies a received cloud configuration to the manager and persists it to preferences.
 */
final class CloudConfigListener implements RequestCallback {
    /**
     * Manager whose config field each callback overwrites.
     */
    private CloudConfigManager manager;

    private CloudConfigListener(CloudConfigManager manager) {
        this.manager = manager;
    }

    public final void saveConfig(ConfigResponse response) {
        // A response without config is ignored, leaving the manager and stored preferences
        // unchanged.
        if (response.getConfig() == null) {
            return;
        }
        String configText = response.getConfig().toString();
        this.manager.config = CloudConfigManager.access$23200(this.manager, configText);
        // Mode 0 is MODE_PRIVATE; apply() writes asynchronously, so the in-memory config changes
        // before the text reaches disk.
        SharedPreferences.Editor edit = ContextHolder.getContext().getSharedPreferences("cloudms.conf", 0).edit();
        edit.putString("conf", configText);
        edit.apply();
    }

    @Override
    public final void saveConfig(Object obj) {
        // Throws ClassCastException if given anything other than a ConfigResponse.
        ConfigResponse response = (ConfigResponse)obj;
        if (response.getConfig() != null) {
            String configText = response.getConfig().toString();
            this.manager.config = CloudConfigManager.access$23200(this.manager, configText);
            SharedPreferences.Editor edit = ContextHolder.getContext().getSharedPreferences("cloudms.conf", 0).edit();
            edit.putString("conf", configText);
            edit.apply();
        }
    }
}
