/*
 * Singleton that turns the game's Map-based calls into calls on the platform templates chosen by
 * PlatformDistribution. distribute hands each lambda a pay template and a platform template.
 * Login, logout, setLang and pay use the pay template; products use the platform template;
 * enterGame and exit call both, calling a template only once when the two are the same object. pay
 * validates the params, checks that the product is known to ProductManager, and then on the UI
 * thread either builds an FpxOrderInfo for createOrder, when the template implements IFPXPay, or
 * falls back to the legacy pay call. Pay failures go to the game with code 10300 or 10302 and are
 * traced as order_status events.
 */
package com.obterex.sdk.fpx.platform;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.utils.StringUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.api.PlatformApiCode;
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.pay.IFPXPay;
import com.obterex.sdk.fpx.platform.product.ProductManager;
import com.obterex.sdk.fpx.platform.util.PlatformUtil;
import com.obterex.sdk.fpx.platform.view.PlatformIsDebugTipsView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台对外接口实现类
 */
public class PlatformWrapperExternal {


    //private constructor.
    private PlatformWrapperExternal() {
    }

    /**
     * Lazy holder: the single instance is created on the first getInstance call.
     */
    private static class InstanceImpl {
        private final static PlatformWrapperExternal mInstance = new PlatformWrapperExternal();
    }


    //get instance
    public static PlatformWrapperExternal getInstance() {
        return PlatformWrapperExternal.InstanceImpl.mInstance;
    }

    /**
     * 请求平台SDK登录
     *
     * @param extraParams 登录参数
     */
    public void login(final Map<String, Object> extraParams) {
        // Calls made within two seconds of the last accepted call are dropped with only a log
        // line; the game gets no login callback for them.
        if (isFastClick()) {
            FunLog.e("[PlatformWrapperExternal] fast click");
            return;
        }
        // The second lambda handles errors raised during distribution, reporting
        // CODE_LOGIN_EXCEPTION to both the risk trace and the game.
        PlatformDistribution.getInstance().distribute((payTemplate, platFormTemplate) -> {
            if (payTemplate != null) {
                payTemplate.login(extraParams);
                // 记录登录
                FPXLogAgent.getInstance().startLogin();
                FPXTraceRisk.getInstance().loginStart();
            }
        }, (e) -> {
            FPXTraceRisk.getInstance().loginCallback("error", PlatformApiCode.CODE_LOGIN_EXCEPTION, "方法执行ERROR");
            PlatformCallback.getInstance().loginCallback(PlatformApiCode.CODE_LOGIN_EXCEPTION, "方法执行ERROR", null);
        });
    }

    /**
     * Static, and updated only when a call is accepted, so the window counts from the last
     * accepted call. Example: accepted at 0 ms, a call at 1500 ms is rejected, and a call at 2000
     * ms is accepted because 2000 is not less than 2000.
     */
    private static long lastClickTime;

    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ((time - lastClickTime) < 2 * 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    public void getProductsInfo(Map<String, Object> extraParams) {
        // 获取商品列表
        PlatformDistribution.getInstance().distribute((payTemplate, platFormTemplate) -> {
            if (platFormTemplate != null) {
                // The product list from the platform template goes straight to the game through
                // PlatformCallback.
                platFormTemplate.getProductList((supperFPXProductList) -> PlatformCallback.getInstance().getProductListCallback(supperFPXProductList));
            }
        }, false);
    }


    /**
     * Same event name and shape as reportOrderStatus, but the order fields are empty, status is
     * "0" and there is no transaction_id key.
     */
    private void traceEventBI(String msg) {
        // 上报异常bi
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("order_id", "");
            data.put("iap_product_name", "");
            data.put("base_price", "");
            data.put("currency", "");
            data.put("price", "");
            data.put("status", "0");
            data.put("reason", msg);
            FPXLogAgent.getInstance().traceEvent("order_status", "core", data);
        } catch (Throwable e) {
            FunLog.e("traceEventBI err", e);
        }
    }


    /**
     * 支付接口
     *
     * @param params 请求支付参数
     *               1.productId 商品id
     *               2.productName 产品名称，并不是productId
     *               3.price 商品价格
     *               4.productDesc 商品描述
     **/
    public void pay(Map<String, Object> params) {
        // A null map is answered right away with code 10300 through wrapperCallback and traced,
        // without reaching any template.
        if (params == null) {
            FunLog.d("pay params is null");
            BaseWrapperManager.getInstance().wrapperCallback("platform", "pay", 10300, "pay params is null ", null);
            this.traceEventBI("pay params is null");
            return;
        }
        // 错误回调
        ICommonCallback<String> payError = (msg) -> {
            String msgText = "pay start failed, params :" + msg;
            FunLog.d(msgText);
            BaseWrapperManager.getInstance().wrapperCallback("platform", "pay", 10300, msgText, null);
            this.traceEventBI(msgText);
        };

        // 基本参数有效性验证
        final String productId = PlatformUtil.checkPayValue(params, "productId", (pid) -> pid.toString(), payError);
        // The value is parsed from its string form, so both the Float 6.99 and the String "6.99"
        // give 6.99f.
        Float price = PlatformUtil.checkPayValue(params, "price", (priceStr) -> Float.parseFloat(priceStr.toString()), payError);
        final String productName = PlatformUtil.checkPayValue(params, "productName", (pName) -> pName.toString(), payError);
        final String productDesc = PlatformUtil.checkPayValue(params, "productDesc", (pDesc) -> pDesc.toString(), payError);
        // The risk trace records the start before validation, so it is recorded even when the
        // checks below stop the payment, and productId may be null.
        FPXTraceRisk.getInstance().payStart(productId);
        if (price == null || TextUtils.isEmpty(productId) || TextUtils.isEmpty(productName) || TextUtils.isEmpty(productDesc)) {
            // No callback is sent here; any report on a bad field comes from payError inside
            // checkPayValue.
            return;
        }
        ThreadUtil.runOnUI(
                new ThreadUtil.CatchRunnable() {
                    @Override
                    public void catchRun() {
                        // 执行支付逻辑

                        PlatformTemplate platformTemplate = PlatformDistribution.getInstance().getPayTemplate();
                        // This removes entries from the caller's own map. Whatever remains later
                        // becomes extra_config, so productId is taken out to keep it from being
                        // sent twice.
                        params.remove("productId");
                        // An id unknown to ProductManager ends with 10302 before the template is
                        // even checked.
                        if (ProductManager.getInstance().getFPXProduct(productId) == null) {
                            PlatformCallback.getInstance().payCallback(10302, "pay fail(this product_id not match)", null);
                            PlatformWrapperExternal.this.traceEventBI("pay fail(this product_id not match):" + productId);
                            return;
                        }
                        // payExtra is read and then removed, so it travels only as extraData and
                        // not inside extra_config.
                        String extra = StringUtil.toString(params.get("payExtra"));
                        params.remove("payExtra");
                        // With no pay template, nothing further happens and the game gets no pay
                        // callback.
                        if (platformTemplate != null) {
                            FPXLogAgent.getInstance().orderClick(productId, price);
                            // 实现了IFPXPay的走创建订单流程，否则走旧的支付接口
                            if (platformTemplate instanceof IFPXPay) {
                                FpxOrderInfo orderInfo = new FpxOrderInfo();
                                // The amount is the float's string form, for example 6.99f becomes
                                // "6.99".
                                orderInfo.setAmount(String.valueOf(price));
                                orderInfo.setProductId(productId);
                                orderInfo.setProductName(productName);
                                orderInfo.setProductDesc(productDesc);
                                // Account, role and server ids come from FPXData, which
                                // loginVerify and enterGame fill; both must have run for these to
                                // hold real values.
                                orderInfo.setAccountId(FPXData.getInstance().getUserData().accountId);
                                orderInfo.setGameRoleId(FPXData.getInstance().getGameData().roleId);
                                orderInfo.setGameServerId(FPXData.getInstance().getGameData().serverId);
                                orderInfo.setFpid(FPXData.getInstance().getGameData().fpId);
                                orderInfo.setExtraData(extra);
                                // callbackUrl is not removed, so it also stays in extra_config.
                                orderInfo.setCallbackUrl(StringUtil.toString(params.get("callbackUrl"), null));
                                // Remaining keys, such as productName, price, productDesc and
                                // callbackUrl, are copied into a JSON extra_config; with none
                                // left, extra_config is not set.
                                if (!params.isEmpty()) {
                                    orderInfo.setExtra_config(new JSONObject(params));
                                }
                                platformTemplate.createOrder(orderInfo);
                            } else {
                                // Legacy path for templates that do not implement IFPXPay; no
                                // FpxOrderInfo is built.
                                platformTemplate.pay(price, productId, productName, productDesc, extra);
                            }
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        // Any exception thrown in catchRun ends here: the game gets 10300, and
                        // both the BI event and the risk payEnd record the failure.
                        super.onException(e);
                        PlatformCallback.getInstance().payCallback(10300, "方法执行ERROR", null);
                        FunLog.e("call pay interface fail", e);
                        PlatformWrapperExternal.this.traceEventBI("call pay interface fail");
                        FPXTraceRisk.getInstance().payEnd("fail", 10300, "方法执行ERROR", null);
                    }
                }
        );
    }

    /**
     * 退出账号
     */
    public void logout(Map<String, Object> extraParams) {
        // 执行实际功能
        PlatformDistribution.getInstance().distribute((payTemplate, platFormTemplate) -> {
            if (payTemplate != null) {
                // Only the pay template receives logout.
                payTemplate.logout();
            }
        }, false);

    }

    /**
     * 进入游戏
     *
     * @param params 参数
     */
    public void enterGame(Map<String, Object> params) {
        // 执行实际功能
        PlatformDistribution.getInstance().distribute((payTemplate, platFormTemplate) -> {
            // gameData is built even when params is null and is then passed to the templates with
            // its default fields, but FPXData is not updated in that case.
            FPXGameData gameData = new FPXGameData();
            if (params != null) {
                // A missing key falls back to "NULL", "0", "unknown" or ""; a key that is present
                // but holds null becomes the string "null" through String.valueOf.
                gameData.roleId = params.containsKey("roleId") ? String.valueOf(params.get("roleId")) : "NULL";
                gameData.roleName = params.containsKey("roleName") ? String.valueOf(params.get("roleName")) : "NULL";
                gameData.roleLevel = params.containsKey("level") ? String.valueOf(params.get("level")) : "0";
                gameData.serverId = params.containsKey("serverId") ? String.valueOf(params.get("serverId")) : "0";
                gameData.vipLevel = params.containsKey("vipLevel") ? String.valueOf(params.get("vipLevel")) : "NULL";
                gameData.serverName = params.containsKey("serverName") ? String.valueOf(params.get("serverName")) : "NULL";
                gameData.createTimeTs = params.containsKey("roleCreateTime") ? String.valueOf(params.get("roleCreateTime")) : "0";
                // The session id is read only from the key gameSesvipLevelsionId, spelled exactly
                // so, and a caller must use that key.
                gameData.sessionId = params.containsKey("gameSesvipLevelsionId") ? String.valueOf(params.get("gameSesvipLevelsionId")) : "unknown";
                gameData.aid = params.containsKey("aid") ? String.valueOf(params.get("aid")) : "";
                // fpId is always "-1" here, whatever the params hold; createOrder later copies it
                // into the order.
                gameData.fpId = "-1";
                // 根据info 数据更新fpx bi data
                FPXData.getInstance().updateGameData(gameData);
            }

            // 发送进入游戏事件
            FPXEventHandler.buildEvent().setTag("platform_enter_game").post();
            // trace bi
            FPXLogAgent.getInstance().gameStart();
            // 两个模板相同时只调用一次
            if (payTemplate != null) {
                payTemplate.enterGame(gameData);
            }
            // A reference comparison keeps a template that serves both roles from receiving the
            // call twice.
            if (platFormTemplate != null && platFormTemplate != payTemplate) {
                platFormTemplate.enterGame(gameData);
            }
        }, false);
    }

    /**
     * 设置语言
     */
    public void setLang(final Map<String, Object> callback) {
        // 执行实际功能
        Object systemLang = callback.get("lang");
        // callback must not be null, since get is called on it first; the language is applied
        // before any template sees the call.
        if (systemLang != null) {
            FunLanguageUtils.init(FunSdk.getActivity(), systemLang.toString());
        }
        PlatformDistribution.getInstance().distribute((payTemplate, platFormTemplate) -> {
            if (payTemplate != null) {
                // Only the pay template receives setLang.
                payTemplate.setLang(callback);
            }
        }, false);
    }

    /**
     * 退出游戏
     */
    public void exit(Map<String, Object> callback) {
        // 执行实际功能
        PlatformDistribution.getInstance().distribute((payTemplate, platFormTemplate) -> {
            if (payTemplate != null) {
                payTemplate.exit();
            }
            if (platFormTemplate != null && platFormTemplate != payTemplate) {
                platFormTemplate.exit();
            }
        }, false);
    }

    /**
     * 设置log开关
     *
     * @param callback 参数
     */
    public void setLogEnable(final Map<String, Object> callback) {
        // 日志开关
        if (callback != null && callback.get("isDebug") != null && callback.get("isDebug") instanceof Boolean) {
            // Only a real Boolean changes the log switch; the String "true" or a missing key
            // leaves it as it was.
            FunLog.setLogEnable((Boolean) callback.get("isDebug"));
        }
    }

    public void hideSandboxTips(final Map<String, Object> callback) {
        // The callback map is ignored; this only closes the current debug tips view.
        PlatformIsDebugTipsView.getInstance().closeCurrentView();
    }

}
