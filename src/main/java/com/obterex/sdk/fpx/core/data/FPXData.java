/*
 * Process-wide cache of game, user, device, install-channel and product data, held by a lazily
 * created singleton. Game and user data are single objects updated in place by copying fields, so
 * references handed out earlier see later updates until clear replaces them. Device data is read
 * from DeviceUtils on each call. Products are stored by product id in a ConcurrentHashMap, so they
 * can be read and written from several threads.
 */
package com.obterex.sdk.fpx.core.data;

import android.text.TextUtils;

import com.milavia.sdk.base.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统一缓存数据更新接口，所有数据由全局单例提供，建议统1访问
 */
public class FPXData {

  private static class InstanceImpl {
    private final static FPXData mInstance = new FPXData();
  }

  public static FPXData getInstance() {
    return InstanceImpl.mInstance;
  }

  private FPXGameData mGameData = new FPXGameData();// 游戏版本信息
  private FPXDeviceData mDeviceData = new FPXDeviceData();// 设备信息
  private FPXAddedData mAddedData = new FPXAddedData(); //应用安装的渠道信息
  private FPXUserData mUserData = new FPXUserData();// 用户信息
  private final Map<String, FPXProductData> mProductData = new ConcurrentHashMap<>();//充值商品数据，支持并发

  /**
   * 获取游戏版本信息
   */
  public FPXGameData getGameData() {
    return mGameData;
  }

  public String getDeviceDataString() {
    return DeviceUtils.getDeviceInfos();
  }

  /**
   * 获取设备信息数据
   */
  @Deprecated
  public FPXDeviceData getDeviceData() {
    // Each call builds device info again and replaces the cached object.
    mDeviceData = com.obterex.sdk.fpx.core.utils.DeviceUtils.getDeviceInfo();
    return mDeviceData;
  }

  public DeviceUtils.FPDeviceInfo getDeviceDataNew() {
    return DeviceUtils.getDeviceInfo();
  }

  /**
   * 获取最近一次用户的登录信息
   */
  public FPXUserData getUserData() {
    return mUserData;
  }

  /**
   * 更新游戏版本信息
   */
  public void updateGameData(final FPXGameData gameData) {
    mGameData.update(gameData);
  }

  /**
   * 更新用户信息
   */
  public void updateUserData(final FPXUserData userData) {
    mUserData.update(userData);
  }

  /**
   * 获取APK应用安装时间，渠道等信息
   */
  public FPXAddedData getAddedData() {
    return mAddedData;
  }

  /**
   * Merges rather than replaces. Null entries and entries with an empty id are skipped, and a
   * later entry with the same id overwrites the earlier one. Example: [A, B, A'] leaves A' and B.
   */
  public void setProductList(final List<FPXProductData> productDataList) {
    if (productDataList != null) {
      for (FPXProductData data : productDataList) {
        if (data != null && !TextUtils.isEmpty(data.getProductId())) {
          mProductData.put(data.getProductId(), data);
        }
      }
    }
  }

  public List<FPXProductData> getProductList() {
    // Returns a copy, so changes to the list do not touch the map. The order follows map
    // iteration, not insertion.
    return new ArrayList<>(mProductData.values());
  }

  public FPXProductData getProduct(String productId) {
    return mProductData.get(productId);
  }

  /**
   * Gives game and user data new empty objects. Objects returned earlier keep their old values,
   * and products and added data stay.
   */
  public void clear() {
    if (mGameData != null) {
      mGameData = new FPXGameData();
    }
    if (mUserData != null) {
      mUserData = new FPXUserData();
    }
  }
}
