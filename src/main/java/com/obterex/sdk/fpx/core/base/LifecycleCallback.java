/*
 * Passes host lifecycle events from FunLifecycle.ILifecycleCallback to the BaseWrapperManager
 * singleton, one call per event, so the manager can pass them on to its wrappers. Every callback
 * except onCreated delegates with its arguments unchanged. Because onCreated is empty, no create
 * event or saved bundle reaches the manager.
 */
package com.obterex.sdk.fpx.core.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

public class LifecycleCallback implements FunLifecycle.ILifecycleCallback {

  @Override
  public void onCreated(Bundle bundle) {

  }

  @Override
  public void onNewIntent(Intent intent) {
    BaseWrapperManager.getInstance().onNewIntent(intent);
  }

  @Override
  public void onStarted() {
    BaseWrapperManager.getInstance().onStart();
  }

  @Override
  public void onRestarted() {
    BaseWrapperManager.getInstance().onRestart();
  }

  @Override
  public void onResumed() {
    BaseWrapperManager.getInstance().onResume();
  }

  @Override
  public void onPaused() {
    BaseWrapperManager.getInstance().onPause();
  }

  @Override
  public void onStopped() {
    BaseWrapperManager.getInstance().onStop();
  }

  @Override
  public void onDestroyed() {
    BaseWrapperManager.getInstance().onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    BaseWrapperManager.getInstance().onConfigurationChanged(newConfig);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    BaseWrapperManager.getInstance().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    BaseWrapperManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onFoldStateChange(final boolean folded) {
    BaseWrapperManager.getInstance().onFoldStateChange(folded);
  }
}
