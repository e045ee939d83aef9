// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): RemoteMessage.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A message as FCM delivers it in a Bundle: the sender's data pairs beside reserved keys
 * ("from", "collapse_key", "message_type", "google.*"), and the display fields as "gcm.notification.*"
 * (or "gcm.n.*").
 */
public class RemoteMessage {

    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getTo() {
        return bundle.getString("google.to");
    }

    public String getCollapseKey() {
        return bundle.getString("collapse_key");
    }

    public String getMessageId() {
        String id = bundle.getString("google.message_id");
        return id != null ? id : bundle.getString("message_id");
    }

    public String getMessageType() {
        return bundle.getString("message_type");
    }

    public String getSenderId() {
        return bundle.getString("google.c.sender.id");
    }

    public long getSentTime() {
        return parseLong(bundle.get("google.sent_time"));
    }

    public int getTtl() {
        return (int) parseLong(bundle.get("google.ttl"));
    }

    public int getOriginalPriority() {
        String p = bundle.getString("google.original_priority");
        return priority(p != null ? p : bundle.getString("google.priority"));
    }

    public int getPriority() {
        String p = bundle.getString("google.delivered_priority");
        return p != null ? priority(p) : getOriginalPriority();
    }

    public Notification getNotification() {
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.notification.") || key.startsWith("gcm.n.")) {
                return new Notification(bundle);
            }
        }
        return null;
    }

    private static int priority(String p) {
        return "high".equals(p) ? PRIORITY_HIGH : "normal".equals(p) ? PRIORITY_NORMAL : PRIORITY_UNKNOWN;
    }

    private static long parseLong(Object value) {
        try {
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + getFrom() + ", data=" + getData() + "}";
    }

    /**
     * The display part of a message.
     */
    public static class Notification {
        private final Bundle bundle;

        Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        private String get(String name) {
            String v = bundle.getString("gcm.notification." + name);
            return v != null ? v : bundle.getString("gcm.n." + name);
        }

        public String getTitle() {
            return get("title");
        }

        public String getChannelId() {
            return get("android_channel_id");
        }

        @Override
        public String toString() {
            return "Notification{title=" + getTitle() + ", channelId=" + getChannelId() + "}";
        }
    }
}
