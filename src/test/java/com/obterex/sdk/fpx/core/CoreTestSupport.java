package com.obterex.sdk.fpx.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.obterex.sdk.fpx.core.base.OnFPXListener;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Boots FPX the way a game does (Application attach/create, activity onCreated, FPX.init) in a
 * fresh state: the SDK keeps process-wide singletons that Robolectric keeps between tests.
 */
final class CoreTestSupport {

    final List<String> callbacks = Collections.synchronizedList(new ArrayList<>());
    final OnFPXListener listener = (wrapper, function, json) -> callbacks.add(wrapper + "/" + function + " " + json);
    Activity activity;

    CoreTestSupport() throws Exception {
        Field manager = BaseWrapperManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        FPXInternal internal = FPXInternal.getInstance();
        for (String name : new String[]{"isInit", "fpxListener", "initCode"}) {
            Field f = FPXInternal.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(internal, f.getType() == boolean.class ? false : f.getType() == int.class ? 0 : null);
        }
    }

    /** The shipped assets, or the shipped app config with the given module config. */
    static BaseContext assets(String moduleConfig) throws Exception {
        return assets(shippedAppConfig(), moduleConfig);
    }

    static JSONObject shippedAppConfig() throws Exception {
        return new JSONObject(new String(RuntimeEnvironment.getApplication().getAssets()
                .open("fpx_config.json").readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A base context whose assets hold just these two config files. */
    static BaseContext assets(JSONObject appConfig, String moduleConfig) throws Exception {
        File apk = File.createTempFile("fpx-assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/fpx_config.json"));
            out.write(appConfig.toString().getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("assets/fpx_module_config.json"));
            out.write(moduleConfig.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getAbsolutePath());
        return new BaseContext() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    /** Like an app's base context: no application context until the application is attached. */
    static class BaseContext extends ContextWrapper {
        boolean attached;

        BaseContext() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public Context getApplicationContext() {
            return attached ? super.getApplicationContext() : null;
        }
    }

    /** Application.attachBaseContext and onCreate of the host. */
    CoreTestSupport attach(BaseContext base) {
        Application app = RuntimeEnvironment.getApplication();
        FPX.lifecycle.attachBaseContext(base, app);
        base.attached = true;
        FPX.lifecycle.onApplicationCreate(app);
        return this;
    }

    /** The game activity's onCreate: FPX.lifecycle.onCreated then FPX.init. */
    CoreTestSupport start(Map<String, Object> params) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        FPX.lifecycle.onCreated(activity, null);
        FPX.init(params, listener);
        idle();
        return this;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits (running the UI thread) until the condition holds, at most 15 s. */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The first callback for wrapper/function as its result JSON, or null. */
    JSONObject result(String wrapperFunction) throws Exception {
        synchronized (callbacks) {
            for (String line : callbacks) {
                if (line.startsWith(wrapperFunction + " ")) {
                    return new JSONObject(line.substring(wrapperFunction.length() + 1));
                }
            }
        }
        return null;
    }
}
