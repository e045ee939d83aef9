// Stand-in for the ishumei SDK's cloud config manager: holds the parsed config that CloudConfigListener sets.
package com.ishumei.smantifraud.cloudconfig;

import org.json.JSONObject;

public final class CloudConfigManager {
    JSONObject config;

    /** The vendor's accessor that parses the config text (null when it is not JSON). */
    static JSONObject access$23200(CloudConfigManager manager, String configText) {
        try {
            return new JSONObject(configText);
        } catch (Exception e) {
            return null;
        }
    }
}
