/*
 * Holds the string keys that name the checkbox-status-change and bind-success events.
 */
package com.obterex.sdk.account.notify;

public class EventConstant {
    public static final String EVENT_CHECKBOX_STATUS_CHANGE = "EVENT_CHECKBOX_STATUS_CHANGE";

    public static final String EVENT_BIND_ACTION_SUCCESS = "EVENT_BIND_ACTION_SUCCESS";
}
