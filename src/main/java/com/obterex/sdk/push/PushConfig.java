package com.obterex.sdk.push;

/**
 * Request code of the notification permission prompt and the names of the notification's small
 * icon (drawable) and accent colour (color) resources.
 */
public class PushConfig {
    public static int POST_NOTIFICATIONS = 10002;
    public static String FPUSH_ICON = "fpush_icon";
    public static String FPUSH_COLOR = "fpush_color";
}
