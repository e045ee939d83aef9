package com.milavia.sdk.base.interfaces;

/** Receives BI records (JSON text) under their CMS name; handed to FunSdk.init. */
public interface BIInterface {
    void onBiCallback(String cms, String json);
}
