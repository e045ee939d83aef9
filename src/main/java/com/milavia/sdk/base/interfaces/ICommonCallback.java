/*
 * Single-method callback that hands one value of type T back to its caller.
 */
package com.milavia.sdk.base.interfaces;

public interface ICommonCallback<T> {
    void callback(T t);
}
