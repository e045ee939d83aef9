/*
 * Connects the game's screen to the SDK. onCreate hands the activity and saved state to
 * FPX.lifecycle, then calls FPX.init. Each later lifecycle, result, permission and configuration
 * callback goes to the matching FPX.lifecycle method after the superclass call. Key presses reach
 * FPX before the default handling. FPX reports results through the lambda given to init, which
 * reads the static listener field on each callback, so a listener assigned after init still
 * receives them.
 */
package com.obterex.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.base.OnFPXListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The example game's Activity: calls FPX.init with the servers it is given (extra "servers", JSON
 * text) and forwards its lifecycle. Results come back to LISTENER.
 */
public class GameActivity extends Activity {

    /** Where results go; the runner prints them. */
    public static OnFPXListener listener = (wrapper, function, json) ->
            System.out.println("callback " + wrapper + " " + function + " " + json);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FPX.lifecycle.onCreated(this, savedInstanceState);
        // The map is built fresh on every onCreate. Without the "servers" extra it stays empty,
        // and init gets no "servers" key. The extra's JSON text is passed on as a string,
        // unparsed.
        Map<String, Object> params = new HashMap<>();
        String servers = getIntent().getStringExtra("servers");
        if (servers != null) {
            params.put("servers", servers);
        }
        FPX.init(params, (wrapper, function, json) -> listener.callback(wrapper, function, json));
    }

    @Override
    protected void onStart() {
        super.onStart();
        FPX.lifecycle.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FPX.lifecycle.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FPX.lifecycle.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FPX.lifecycle.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FPX.lifecycle.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FPX.lifecycle.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FPX.lifecycle.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FPX.lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FPX.lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FPX.lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The || short-circuits: when FPX returns true the key is consumed and super.onKeyDown
        // never runs, so the activity's default back handling is skipped. Only a false result
        // falls through to the platform behaviour.
        return FPX.lifecycle.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
