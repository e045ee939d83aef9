/*
 * Maps event names to a bitmask that selects which field groups the generic event path adds: bit 0
 * P0, bit 1 P1, bit 2 P2. Names not in the map default to P0 and P1 without P2.
 */
package com.obterex.sdk.bi.component;

import java.util.HashMap;
import java.util.Map;

public class BaseFieldManager {
    // Bit 0: P0 fields, bit 1: P1 fields, bit 2: P2 fields
    public static final Map<String, Integer> FILE_CONF_MAP = new HashMap<>();
    static {
        // For example, 5 is binary 101 (P0 and P2), 7 enables all three groups, 3 gives P0 and P1,
        // and 1 gives P0 only.
        FILE_CONF_MAP.put("launch_start", 5);
        FILE_CONF_MAP.put("first_open", 5);
        FILE_CONF_MAP.put("session_start", 7);
        FILE_CONF_MAP.put("session_end", 3);
        FILE_CONF_MAP.put("launch_end", 3);
        FILE_CONF_MAP.put("heart_beat", 7);
        FILE_CONF_MAP.put("anti_addiction_kick_off", 3);
        FILE_CONF_MAP.put("user_certification", 3);
        FILE_CONF_MAP.put("focus_in", 3);
        FILE_CONF_MAP.put("focus_out", 3);
        FILE_CONF_MAP.put("loading", 1);
        FILE_CONF_MAP.put("tutorial", 3);
        FILE_CONF_MAP.put("tutorial_complete", 3);
        FILE_CONF_MAP.put("new_user", 7);
    }


    public static boolean isP0(String eventName) {
        Integer logLevel = FILE_CONF_MAP.get(eventName);
        if (logLevel == null) {
            return true;
        }
        // Masks bit 0. An unlisted name returns true.
        return (logLevel & 1) == 1;
    }

    public static boolean isP1(String eventName) {
        Integer logLevel = FILE_CONF_MAP.get(eventName);
        if (logLevel == null) {
            return true;
        }
        // Shifts right once and masks. For example, 5 becomes 2 and 2 & 1 is 0, so there are no P1
        // fields.
        return ((logLevel >> 1) & 1) == 1;
    }

    public static boolean isP2(String eventName) {
        Integer logLevel = FILE_CONF_MAP.get(eventName);
        if (logLevel == null) {
            return false;
        }
        // Unlike P0 and P1, an unlisted name returns false here, so P2 fields appear only for
        // names configured with bit 2.
        return ((logLevel >> 2) & 1) == 1;
    }
}
