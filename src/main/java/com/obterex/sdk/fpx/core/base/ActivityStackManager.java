/*
 * Tracks the app's activities through lifecycle callbacks once register has run. Each created
 * activity is appended as a weak reference, and on destruction that entry and any cleared
 * references are removed. Both lookups skip activities that are finishing. One lock guards the
 * list across register, the two callbacks that change it, and the two lookups.
 */
package com.obterex.sdk.fpx.core.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in creation order. The game activity is the oldest one not
 * finishing (a launch screen that finished is skipped), the top activity the newest.
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak references keep this list from holding a destroyed activity in memory. Entries are in
     * creation order, oldest first.
     */
    private final List<WeakReference<Activity>> mStack = new ArrayList<>();
    private Application mApplication;

    private static class InstanceImpl {
        private static final ActivityStackManager mInstance = new ActivityStackManager();
    }

    public static ActivityStackManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private ActivityStackManager() {
    }

    /**
     * Registers once per application; later calls with the same application do nothing.
     */
    public synchronized void register(Application application) {
        if (application == null || application == mApplication) {
            return;
        }
        // Moving to a different application unregisters from the old one and clears the list, so
        // activities seen under the earlier registration are no longer reported.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mApplication = application;
        mStack.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Activity getTopActivity() {
        // Scans from newest to oldest. For example, with [game, login] where login is finishing,
        // the game activity is returned.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity activity = mStack.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public synchronized Activity getGameActivity() {
        for (WeakReference<Activity> ref : mStack) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mStack.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Walks backward so that removing an entry does not shift entries not yet checked. The
        // same pass also drops references whose activity has already been collected.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity a = mStack.get(i).get();
            if (a == null || a == activity) {
                mStack.remove(i);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
