package com.milavia.sdk.base.utils.thread.limiter;

/** Fired by RunnableWrapper when its task has ended. */
public interface Trigger {
    void trigger();
}
