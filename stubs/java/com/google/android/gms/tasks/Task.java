// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): Task.
package com.google.android.gms.tasks;

/**
 * The result of an asynchronous operation. Tasks made here are complete when they are handed out.
 */
public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    /**
     * The result, or the task's exception when it is of the given type.
     */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        Exception e = getException();
        if (e != null && exceptionType.isInstance(e)) {
            throw exceptionType.cast(e);
        }
        return getResult();
    }

    /**
     * Calls the listener once the task is complete: at once, since tasks here start complete.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
