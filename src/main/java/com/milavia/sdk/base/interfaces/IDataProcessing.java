package com.milavia.sdk.base.interfaces;

/** Turns one value into another. */
public interface IDataProcessing<I, O> {
    O callback(I in);
}
