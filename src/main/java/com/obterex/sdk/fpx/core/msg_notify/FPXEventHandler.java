/*
 * Keeps a single process-wide FunEventHandler behind static methods. Registering listeners,
 * removing them and building events all go through that one instance, so every caller shares the
 * same listener set.
 */
package com.obterex.sdk.fpx.core.msg_notify;

import com.milavia.sdk.base.event_dispatch.FunEventHandler;

/**
 * : 消息传递
 */
public final class FPXEventHandler {

    /**
     * Created eagerly when the class loads; the private constructor prevents a second instance.
     */
    private static final FPXEventHandler Impl = new FPXEventHandler();

    private final FunEventHandler mFunEventHandler;

    private FPXEventHandler() {
        mFunEventHandler = new FunEventHandler();
    }

    public static void register(FunEventHandler.FunEventListener listener) {
        Impl.mFunEventHandler.register(listener);
    }

    public static void unregister(FunEventHandler.FunEventListener listener) {
        Impl.mFunEventHandler.unregister(listener);
    }

    public static FunEventHandler.FunEvent buildEvent() {
        return Impl.mFunEventHandler.buildEvent();
    }
}
