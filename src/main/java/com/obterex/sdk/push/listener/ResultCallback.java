/*
 * Generic one-method callback that hands back a single result.
 */
package com.obterex.sdk.push.listener;

public interface ResultCallback<T> {
    void onResult(T result);
}
