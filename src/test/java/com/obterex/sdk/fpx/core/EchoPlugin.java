package com.obterex.sdk.fpx.core;

import android.content.Context;

import com.obterex.sdk.fpx.common.CommonTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test plugin of the common module: keeps its config entry and the lifecycle it gets, and answers
 * echo with the "text" it is given.
 */
public class EchoPlugin extends CommonTemplate {

    private static final EchoPlugin sInstance = new EchoPlugin();
    String entry;
    final List<String> events = new ArrayList<>();

    public static EchoPlugin getInstance() {
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context context, String jsonStr) {
        entry = jsonStr;
    }

    @Override
    public String getName() {
        return "echo";
    }

    @Override
    public String getVersion() {
        return "test";
    }

    public String echo(Map<String, Object> params) {
        return String.valueOf(params.get("text"));
    }

    @Override
    public void onPause() {
        events.add("onPause");
    }
}
