package com.milavia.sdk.base.utils.thread.limiter;

import java.util.LinkedList;
import java.util.concurrent.Executor;

/*
    用于限制线程池中同一时间最多执行task的数量
    用法:
        FunTaskLimiter limiter = new FunTaskLimiter(3, Threadpool);
        limiter.exec(task);
        limiter.firstExec(task);
*/
public final class FunTaskLimiter {

    private final Executor mExecutor;
    private final LinkedList<RunnableWrapper> mTaskList;
    /**
     * Handed to every wrapper as the callback that frees a slot and starts the next queued task
     * through scheduleNext.
     */
    private final Trigger mTrigger = this::scheduleNext;

    private final int mMaxTaskSize;
    /**
     * Tasks handed to the executor and not yet reported back through scheduleNext. It is only
     * changed while holding this object's lock.
     */
    private int mCurrentTaskCount;


    /**
     * A maxTaskSize of zero or less means no task ever starts, and every task only waits in the
     * queue.
     */
    public FunTaskLimiter(int maxTaskSize, Executor executor) {
        mMaxTaskSize = maxTaskSize;
        mExecutor = executor;
        mTaskList = new LinkedList<>();
    }

    public void exec(Runnable task) {
        schedule(new RunnableWrapper(task, mTrigger));
    }

    public void firstExec(Runnable task) {
        firstSchedule(new RunnableWrapper(task, mTrigger));
    }

    public void clearTasks() {
        // The clear runs as an ordinary task at the head of the queue, so it needs a free slot.
        // Tasks queued after it are not removed.
        LinkedList taskList = mTaskList;
        firstExec(() -> {
            synchronized (FunTaskLimiter.this) {
                taskList.clear();
            }
        });
    }

    /**
     * Only called from synchronized methods, so the count and the hand-off stay in step. A null
     * from an empty queue is ignored without counting.
     */
    private void startTask(Runnable wrapper) {
        if (wrapper == null) return;
        mCurrentTaskCount += 1;
        mExecutor.execute(wrapper);
    }

    synchronized private void firstSchedule(RunnableWrapper wrapper) {
        if (mCurrentTaskCount < mMaxTaskSize) {
            startTask(wrapper);
        } else {
            // Added at the head, so it runs before any task already waiting from exec.
            mTaskList.addFirst(wrapper);
        }
    }

    synchronized private void schedule(RunnableWrapper wrapper) {
        if (mCurrentTaskCount < mMaxTaskSize) {
            startTask(wrapper);
        } else {
            mTaskList.addLast(wrapper);
        }
    }

    synchronized private void scheduleNext() {
        // Frees the finished task's slot, then starts at most one waiting task.
        mCurrentTaskCount -= 1;
        if (mCurrentTaskCount < mMaxTaskSize && mTaskList.size() != 0) {
            startTask(mTaskList.pollFirst());
        }
    }

}
