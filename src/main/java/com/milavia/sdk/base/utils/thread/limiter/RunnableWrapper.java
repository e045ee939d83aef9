package com.milavia.sdk.base.utils.thread.limiter;

/** Runs the task, then fires the trigger, also when the task throws. */
public final class RunnableWrapper implements Runnable {

    private final Runnable mTask;
    private final Trigger mTrigger;

    public RunnableWrapper(Runnable task, Trigger trigger) {
        mTask = task;
        mTrigger = trigger;
    }

    @Override
    public void run() {
        try {
            if (mTask != null) mTask.run();
        } finally {
            if (mTrigger != null) mTrigger.trigger();
        }
    }
}
