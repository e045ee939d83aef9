/*
 * Abstract base whose lifecycle hooks, named after Android Activity callbacks, all do nothing, so
 * a subclass overrides only the ones it needs.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.content.Intent;
import android.content.res.Configuration;

public abstract class WrapperLifecycleTemplate {
    /**
     * The default body is empty, so an override need not call super.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onFoldStateChange(boolean isInMultipleFoldingWindowingMode) {
    }
}
