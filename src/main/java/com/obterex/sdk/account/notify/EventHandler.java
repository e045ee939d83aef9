package com.obterex.sdk.account.notify;

import com.milavia.sdk.base.event_dispatch.FunEventHandler;

/**
 * The account module's own event bus (tags such as EVENT_BIND_ACTION_SUCCESS), apart from FPX's.
 */
public final class EventHandler {

    private static final FunEventHandler HANDLER = new FunEventHandler();

    private EventHandler() {
    }

    public static void register(FunEventHandler.FunEventListener listener) {
        HANDLER.register(listener);
    }

    public static void unregister(FunEventHandler.FunEventListener listener) {
        HANDLER.unregister(listener);
    }

    public static FunEventHandler.FunEvent buildEvent() {
        return HANDLER.buildEvent();
    }
}
