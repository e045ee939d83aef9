/*
 * Base class that each platform integration extends. Most hooks are empty or return fixed
 * defaults, so a subclass overrides only what its platform supports and must implement
 * attachBaseContext, getPlatformName and getPlatformVersion. It also supplies three shared flows.
 * loginVerify checks an account through PlatformApi, stores the returned user data and reports the
 * outcome. createOrder asks PlatformApi for an order, then hands it to pay(FpxOrderInfo) on the UI
 * thread, or reports code 10301 and an order_status event through reportOrderStatus.
 * getProductList routes ProductManager's list through initProductList, which a subclass can
 * override to adjust products before they reach the caller.
 */
package com.obterex.sdk.fpx.platform;

import android.content.Context;

import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.base.ICallback;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.http.FunResult;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.platform.api.PlatformApi;
import com.obterex.sdk.fpx.platform.api.PlatformApiCode;
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk;
import com.obterex.sdk.fpx.platform.info.account.AccountInfo;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.product.ProductManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PlatformTemplate extends WrapperLifecycleTemplate {

    /**
     * 打印参数和初始化
     */
    public void init() {
        // Both values come from the abstract getters, so a subclass that overrides init without
        // calling super loses this log line.
        FunLog.v("init platform name:" + getPlatformName() + "  version:" + getPlatformVersion());
    }

    /**
     * 登录
     *
     * @param callback Map<String, Object>
     */
    public void login(Map<String, Object> callback) {
    }

    /**
     * 登录校验，callback为空时直接走登录回调
     */
    protected void loginVerify(AccountInfo info, ICallback<FPXUserData, FunResult<FPXUserData>> callback) {
        // The lambda runs when PlatformApi delivers the result; code 1 is the only success value,
        // and every other code takes the failure branch.
        PlatformApi.loginVerify(info, result -> {
            if (result.code == 1) {
                // The risk trace records the raw server code and message in both branches, before
                // any callback fires.
                FPXTraceRisk.getInstance().loginPassportCheck("success", result.code, result.msg);
                // The JSON form of loginData is used only by the branch without a caller callback.
                JSONObject callbackInfo = FunJson.toJObject(result.data.loginData);
                // User data is stored before any callback runs, so code notified of the login
                // already reads the new account from FPXData.
                FPXData.getInstance().updateUserData(result.data);
                // With a caller callback, that caller decides what happens next and no global
                // login callback fires; otherwise PlatformCallback reports code 1 with the server
                // message.
                if (callback != null) {
                    callback.onSuccess(result.data);
                } else {
                    PlatformCallback.getInstance().loginCallback(1, result.msg, callbackInfo);
                }
            } else {
                FPXTraceRisk.getInstance().loginPassportCheck("fail", result.code, result.msg);
                if (callback != null) {
                    // The whole failed result goes to the caller, with null as the second
                    // argument.
                    callback.onFail(result, null);
                } else {
                    // The server's code is replaced by CODE_LOGIN_VERIFY_FAIL, but its message is
                    // kept.
                    PlatformCallback.getInstance().loginCallback(PlatformApiCode.CODE_LOGIN_VERIFY_FAIL, result.msg, null);
                }
            }
        });
    }

    /**
     * 处理商品列表 返回给商品列表
     *
     * @param supperFPXProductList 商品列表
     * @param getProductListCallback 处理完成后返回给商品列表
     */
    public void initProductList(List<FPXProductData> supperFPXProductList, ICommonCallback<List<FPXProductData>> getProductListCallback) {
        // The default passes the list through unchanged; with a null callback the list is dropped.
        if (getProductListCallback != null) {
            getProductListCallback.callback(supperFPXProductList);
        }
    }

    /**
     * 配置的产品数据(产品id、价格、名称、描述等)会给到的产品列表的回调。
     * 注意，如果需要统一控制价格等信息，可以修改supperFPXProductList进行覆盖商品信息。
     *
     * @param getProductListCallback 商品列表
     */
    public void getProductList(ICommonCallback<List<FPXProductData>> getProductListCallback) {
        FunLog.i("supper getProductListCallback");
        // ProductManager delivers its list into the lambda, which defers to initProductList, so an
        // override there sees every list before the caller does.
        ProductManager.getInstance().init((supperFPXProductList) -> initProductList(supperFPXProductList, getProductListCallback));
    }

    /**
     * 登出
     */
    public void logout() {
    }

    /**
     * 进入游戏
     *
     * @param gameData 角色数据
     */
    public void enterGame(FPXGameData gameData) {
    }

    protected void enterGames(Map<String, Object> callback) {
    }

    /**
     * 获取商店评分
     */
    public void getStoreGrade(Map<String, Object> callback) {
    }

    /**
     * 判断是否可以打开商店
     *
     * @param callback 回调处理
     */
    public boolean openStoreEnable(Map<String, Object> callback) {
        // Defaults: no store can be opened, a logout interface exists, and there is no user
        // center; platforms that differ override these.
        return false;
    }

    /**
     * 判断是否有登出接口
     */
    public boolean hasLogout(Map<String, Object> callback) {
        return true;
    }

    /**
     * 判断是否有用户中心
     */
    public boolean hasUserCenter(Map<String, Object> callback) {
        return false;
    }

    /**
     * 打开商店
     */
    public void openStore(Map<String, Object> callback) {
    }

    /**
     * 打开用户中心
     */
    public void openUserCenter(Map<String, Object> callback) {
    }

    public void bind(Map<String, Object> callback) {
    }

    public void unbind(Map<String, Object> callback) {
    }

    /**
     * 在角色切换服务器时调用
     */
    public void startNewGame(Map<String, Object> callback) {
    }

    /**
     * 在角色创建时调用
     */
    public void createRole(Map<String, Object> callback) {
    }

    /**
     * 创建订单接口，成功后在UI线程调用 pay(FpxOrderInfo)
     *
     * @param orderInfo 订单信息
     */
    public void createOrder(FpxOrderInfo orderInfo) {
        // Order creation is asynchronous, so this method returns before pay or any failure
        // callback runs.
        PlatformApi.createOrder(orderInfo, result -> {
            try {
                if (result.code == 1) {
                    // Only the dispatch to the UI thread happens inside this try; an exception
                    // thrown later by pay is not caught by the block below.
                    ThreadUtil.runOnUI(() -> pay(result.data));
                } else {
                    // A failed creation gives the game code 10301 and reports status 2 with the
                    // server's message.
                    PlatformCallback.getInstance().payCallback(10301, "pay fail(create order fail)", null);
                    reportOrderStatus(orderInfo, 2, result.msg);
                }
            } catch (Throwable e) {
                // The catch also runs when result itself is null; the null check then falls back
                // to the generic text instead of reading result.msg.
                PlatformCallback.getInstance().payCallback(10301, "pay fail(create order fail)", null);
                if (result != null) {
                    reportOrderStatus(orderInfo, 2, result.msg);
                } else {
                    reportOrderStatus(orderInfo, 2, "pay fail(create order fail)");
                }
            }
        });
    }

    /**
     * 开始支付（旧接口）。支付模板未实现 IFPXPay 时调用此方法，否则走 createOrder。
     *
     * @param price       商品价格（用于展示）
     * @param productId   商品id
     * @param productName 商品名称
     * @param productDesc 商品描述
     * @param extra       额外数据
     */
    @Deprecated
    public void pay(final float price, final String productId, final String productName, final String productDesc, String extra) {
    }

    /**
     * 创建订单后开始支付，完成后一定要把结果回调回来
     *
     * @param orderInfo 创建的订单
     */
    public void pay(FpxOrderInfo orderInfo) {
    }

    /**
     * 设置语言
     *
     * @param callback 参数
     */
    public void setLang(Map<String, Object> callback) {
    }

    /**
     * 退出游戏
     */
    public void exit() {
    }

    /**
     * 在application的attach生命周期
     *
     * @param context 上下文
     * @param channel 渠道
     */
    public abstract void attachBaseContext(Context context, String channel);


    /**
     * 在application的create生命周期
     * @param context 上下文
     */
    public void appOnCreate(Context context) {

    }

    /**
     * 获取平台名称
     *
     * @return 平台名称
     */
    public abstract String getPlatformName();

    /**
     * 获取平台版本号
     *
     * @return 平台版本号
     */
    public abstract String getPlatformVersion();

    /**
     * 获取权限提供
     *
     * @return 权限信息
     */
    public List<PermissionInfo> providerPermission() {
        // A new empty list each call, meaning no extra permissions unless a subclass overrides
        // this.
        return new ArrayList<>();
    }


    @Deprecated
    public boolean hasHelpCenter(Map<String, Object> callback) {
        // These deprecated help-center methods forward to the "common" wrapper through FPX, adding
        // callbackWrapper set to "platform" to the given map.
        return FPX.callBool("common", "hasHelpCenter", FunMapUtil.put(callback, "callbackWrapper", "platform"));
    }

    /**
     * 客服中心（帮助中心）
     */
    @Deprecated
    public void openHelpCenter(Map<String, Object> callback) {
        FPX.call("common", "openHelpCenter", FunMapUtil.put(callback, "callbackWrapper", "platform"));
    }

    /**
     * 获取客服中心未读消息
     */
    @Deprecated
    public void getHelpCenterUnread(Map<String, Object> callback) {
        FPX.call("common", "getHelpCenterUnread", FunMapUtil.put(callback, "callbackWrapper", "platform"));
    }

    /**
     * 上报订单状态 接口
     */
    public void reportOrderStatus(FpxOrderInfo orderInfo, int status, String msg) {
        try {
            Map<String, Object> data = new HashMap<>();
            // transaction_id is always empty here, and base_price and price both take the order
            // amount, so they are equal; status is sent as a string, for example 2 becomes "2".
            data.put("order_id", orderInfo.getOrderId());
            data.put("transaction_id", "");
            data.put("iap_product_name", orderInfo.getProductName());
            data.put("base_price", orderInfo.getAmount());
            data.put("currency", orderInfo.getCurrency());
            data.put("price", orderInfo.getAmount());
            data.put("status", status + "");
            data.put("reason", msg);
            FPXLogAgent.getInstance().traceEvent("order_status", "core", data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
