/*
 * Optional bridge to a BI test tool library. init checks whether the BiTest class exists,
 * initialises it, and turns FunLog debug output on or off depending on whether the test app is
 * found. The two report methods send BI or ad events to the tool only after init has succeeded,
 * and they log any failure instead of throwing it. A holder class keeps one shared instance.
 */
package com.obterex.sdk.fpx.core.bitest;

import android.content.Context;
import android.util.Log;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.bi.test.BiTest;

import java.util.Map;

import org.json.JSONObject;

/**
 * BI 测试工具
 */
public class BITestManager {
  /**
   * The holder class is loaded on the first getInstance call, so the JVM creates the instance
   * lazily and only once.
   */
  private static class InstanceImpl {
    private final static BITestManager mInstance = new BITestManager();
  }

  public static BITestManager getInstance() {
    return InstanceImpl.mInstance;
  }

  private BITestManager() {
  }

  private boolean isInit = false;
  private boolean isLogEnable = false;

  public void init(final Context context) {
    try {
      // When the library is absent this throws, and the catch leaves isInit false, so every later
      // report is skipped.
      Class.forName("com.obterex.sdk.bi.test.BiTest");
      BiTest.getInstance().init(context);
      isInit = true;
      // Log output follows the test app: on if it is found, off if not, and isLogEnable records
      // the choice.
      if (BiTest.getInstance().checkHasTestApp()) {
        FunLog.setDebugConfig(true);
        Log.d("F+Sdk", "检测到TEST APP，开启LOG");
        isLogEnable = true;
      } else {
        FunLog.setDebugConfig(false);
        Log.d("F+Sdk", "未检测到TEST APP，关闭LOG");
        isLogEnable = false;
      }
    } catch (Throwable e) {
      FunLog.e("BITestManager.init", e);
      isInit = false;
    }
  }

  public boolean isLogEnable() {
    return isLogEnable;
  }

  /**
   * 测试工具事件上报(BI类)
   * @param eventName 事件名称
   * @param eventValue 事件数据JSON
   */
  public void testToolTypeBI(final String eventName, final String eventValue) {
    if (isInit) {
      try {
        // 参数：type:事件的分类(bi,ad)，app: 区分渠道，eventType:这个事件的类型
        BiTest.getInstance().testToolType("bi", "fpx_logagent", eventName, eventValue);
      } catch (Throwable e) {
        FunLog.e("BITestManager.testToolTypeBI", e);
      }
    }
  }

  /**
   * 测试工具事件上报(广告类)
   * @param eventName 事件名称
   * @param eventValue 事件数据
   */
  public void testToolTypeAD(final String eventName, final Map<String, Object> eventValue) {
    if (isInit) {
      try {
        JSONObject adDataJson = new JSONObject();
        // Each map entry is copied into the JSON object. A null map throws, and the catch only
        // logs it.
        for (String key : eventValue.keySet()) {
          adDataJson.put(key, eventValue.get(key));
        }
        // 参数：type:事件的分类(bi,ad)，app: 区分渠道，eventType:这个事件的类型
        BiTest.getInstance().testToolType("ad", "fpx_logagent", eventName, adDataJson);
      } catch (Throwable e) {
        FunLog.e("BITestManager.testToolTypeAD", e);
      }
    }
  }
}
