package com.obterex.example;

import android.app.Application;
import android.content.Context;

import com.obterex.sdk.fpx.core.FPX;

/** The example game's Application: hands its start to FPX, as a game does. */
public class ExampleApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        FPX.lifecycle.attachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FPX.lifecycle.onApplicationCreate(this);
    }
}
