/*
 * Bundles an activity lifecycle listener contract with an empty adapter, so a listener either
 * implements ILifecycleCallback in full or extends LifecycleCallback and overrides only the events
 * it needs.
 */
package com.milavia.sdk.base.lifecycle;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity lifecycle events that FunSdk hands to callbacks registered with
 * FunSdk.registerLifecycleCallback.
 */
public final class FunLifecycle {

    /**
     * Private, so the class is only a holder for its nested types and is never instantiated.
     */
    private FunLifecycle() {
    }

    /**
     * An implementer must supply every method; extending LifecycleCallback avoids writing empty
     * bodies.
     */
    public interface ILifecycleCallback {
        void onCreated(Bundle savedInstanceState);

        void onNewIntent(Intent intent);

        void onStarted();

        void onRestarted();

        void onResumed();

        void onPaused();

        void onStopped();

        void onDestroyed();

        void onConfigurationChanged(Configuration newConfig);

        /**
         * requestCode, resultCode and data follow the parameters of Activity.onActivityResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Same three values as Activity.onRequestPermissionsResult; permissions and grantResults
         * are parallel arrays matched by index.
         */
        void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

        /**
         * Not an Activity callback; folded carries the new fold state.
         */
        void onFoldStateChange(boolean folded);
    }

    /** Does nothing on every event; override the ones needed. */
    public static class LifecycleCallback implements ILifecycleCallback {
        /**
         * Every body here is empty, so a subclass can override any subset of events without
         * calling super.
         */
        @Override
        public void onCreated(Bundle savedInstanceState) {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onRestarted() {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onDestroyed() {
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void onFoldStateChange(boolean folded) {
        }
    }
}
