/*
 * Sends the SDK's account and payment requests as JSON bodies to configured account or payment
 * domains, and turns the JSON replies into results for the callers' callbacks. Each public call
 * builds its parameters, mostly through baseParams, and then goes through send. send picks the
 * domain and backup URLs, times the request and records a monitoring event before it hands the
 * reply to a per-call callback. Login-style replies pass through obtainAccountApiCallback and
 * checkGuestLogin, which react to account-state and risk codes on the UI thread and can resend the
 * same login body once a risk check yields a ticket. Order creation, order verification and
 * product listing parse their own replies and also emit trace and risk events.
 */
package com.obterex.sdk.fpx.platform.api;

import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.ArrayUtils;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXFpId;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.http.FunApiError;
import com.obterex.sdk.fpx.core.http.FunResult;
import com.obterex.sdk.fpx.core.http.helper.FunRequestHelper;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.PlatformCallback;
import com.obterex.sdk.fpx.platform.PlatformWrapperExternal;
import com.obterex.sdk.fpx.platform.bi.BIManager;
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk;
import com.obterex.sdk.fpx.platform.info.account.AccountInfo;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.product.ProductManager;
import com.obterex.sdk.fpx.platform.view.PlatformActivationView;
import com.obterex.sdk.fpx.platform.view.PlatformViewHelper;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.risk.FPRiskSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and the class holds no instance state. Between calls it reads shared
 * state from the config and data singletons and from the static activation code on
 * PlatformActivationView. That code decides whether logins carry a register code and whether
 * checkGuestLogin traces activation results.
 */
public class PlatformApi {
    /**
     * Account-domain paths: the three-argument send routes them through buildAccountRequest.
     */
    private static final String LOGIN = "/api/login";          // 使用渠道账号登录
    private static final String DEVICE_LOGIN = "/api/device_login";  // 使用设备id登录
    private static final String GET_USER = "/api/get_user";
    private static final String NEW_USER = "/api/new_user";          // 创建fp账号

    private static final String BIND_UPGRADE = "/api/bind_upgrade"; // 账号绑定
    /**
     * Payment-domain paths, sent with isAccountRequest set to false so each call can pass its own
     * timeout.
     */
    private static final String PRODUCT_LIST = "/api/fpx_payment/product_list";
    private static final String CREATE_ORDER = "/api/fpx_payment/create_order";
    private static final String SDK_NOTIFY = "/api/fpx_payment/sdk_notify";

    /**
     * Only socialLogin uses this path, and it goes to the account domain like the other login
     * paths.
     */
    private static final String VERIFY_LOGIN = "/v1/verify_login";

    /**
     * FP渠道账号登录
     *
     * @param info 第三方渠道的账号信息，包含三个参数：userId,token,otherData
     * @param cb   回调函数
     */
    @Deprecated
    public static void socialLogin(AccountInfo info, ApiResultCallback<FPXUserData> cb) {
        // Unlike the other login calls, this one builds its own parameter set with the keys
        // user_id, token and data instead of the channel_* keys. Its reply callback gets no risk
        // callback, so this path never resends the login with a risk ticket.
        FunLog.d("verify login platform user: {0}", info);

        JSONObject jsonParams = new JSONObject();
        FunJson.put(jsonParams, "app_id", BaseWrapperManager.getInstance().getFpxConfig("app_id"));
        FunJson.put(jsonParams, "channel_id", BaseWrapperManager.getInstance().getFpxConfig("channel_id"));
        FunJson.put(jsonParams, "package_id", BaseWrapperManager.getInstance().getFpxConfig("package_id"));
        FunJson.put(jsonParams, "lang", FunLanguageUtils.getLocaleLang());
        FunJson.put(jsonParams, "log_tag", getLogTag());

        // A null otherData becomes an empty JSON object, so the data key is always present.
        FunJson.put(jsonParams, "data", new JSONObject(info.otherData == null ? new HashMap<>() : info.otherData));
        FunJson.put(jsonParams, "user_id", info.userId);
        FunJson.put(jsonParams, "token", info.token);

        // device_id carries the Android id and device_tag the device UUID from FPXData, while
        // device_uuid comes from DeviceUtils.
        FunJson.put(jsonParams, "device_id", FPXData.getInstance().getDeviceDataNew().androidId);
        FunJson.put(jsonParams, "device_uuid", DeviceUtils.getPlayerUUID());
        FunJson.put(jsonParams, "device_tag", FPXData.getInstance().getDeviceDataNew().deviceUUID);
        FunJson.put(jsonParams, "device_info", FPXData.getInstance().getDeviceDataString());

        send(VERIFY_LOGIN, jsonParams, obtainAccountApiCallback(cb, null));
    }

    /**
     * FP渠道账号登录
     */
    public static void loginVerify(AccountInfo info, ApiResultCallback<FPXUserData> cb) {
        // Delegates to socialLoginNew, so this entry sends the activation code and resends the
        // login with a risk ticket.
        socialLoginNew(info, cb);
    }

    /**
     * fp渠道账号登录
     *
     * @param info 第三方渠道的账号信息，包含三个参数：userId,token,otherData
     * @param cb   回调函数
     */
    @Deprecated
    public static void socialLoginNew(AccountInfo info, ApiResultCallback<FPXUserData> cb) {
        FunLog.d("verify login platform user: {0}", info);

        // The common fields go in first, then the channel credentials and optional register code
        // are added on top of them.
        JSONObject jsonParams = new JSONObject();
        baseParams(jsonParams);
        FunJson.put(jsonParams, "channel_data", new JSONObject(info.otherData == null ? new HashMap<>() : info.otherData));

        FunJson.put(jsonParams, "channel_uid", info.userId);
        FunJson.put(jsonParams, "channel_token", info.token);
        // The activation code is read at call time from a static field, so whatever
        // PlatformActivationView last stored is sent. An empty or null code leaves register_code
        // out entirely.
        if (!TextUtils.isEmpty(PlatformActivationView.mActivationCode)) {
            FunJson.put(jsonParams, "register_code", PlatformActivationView.mActivationCode);
        }

        // 行为验证通过后，带上验证结果重新登录
        send(LOGIN, jsonParams, obtainAccountApiCallback(cb, rid -> {
            // For a ticket such as "t1", the body gains verify_data {"rid":"t1"} and
            // captcha_channel "sm".
            if (rid != null && !rid.isEmpty()) {
                JSONObject verifyData = new JSONObject();
                FunJson.put(verifyData, "rid", rid);
                FunJson.put(jsonParams, "verify_data", verifyData);
                FunJson.put(jsonParams, "captcha_channel", "sm");
            }
            // The resend's callback has no risk callback, so a second middle-risk reply cannot
            // start yet another resend.
            send(LOGIN, jsonParams, obtainAccountApiCallback(cb, null));
        }));
    }

    /**
     * 设备登录
     *
     * @param cb 回调函数
     */
    public static void guestLogin(ApiResultCallback<FPXUserData> cb) {
        // Follows the same flow as socialLoginNew but sends no channel credentials, so the request
        // identifies the player only by the device fields from baseParams. It goes to the device
        // login path.
        FunLog.d("guest login platform");

        JSONObject jsonParams = new JSONObject();
        baseParams(jsonParams);
        if (!TextUtils.isEmpty(PlatformActivationView.mActivationCode)) {
            FunJson.put(jsonParams, "register_code", PlatformActivationView.mActivationCode);
        }

        // 行为验证通过后，带上验证结果重新登录
        send(DEVICE_LOGIN, jsonParams, obtainAccountApiCallback(cb, rid -> {
            if (rid != null && !rid.isEmpty()) {
                JSONObject verifyData = new JSONObject();
                FunJson.put(verifyData, "rid", rid);
                FunJson.put(jsonParams, "verify_data", verifyData);
                FunJson.put(jsonParams, "captcha_channel", "sm");
            }
            send(DEVICE_LOGIN, jsonParams, obtainAccountApiCallback(cb, null));
        }));
    }

    private static String getLogTag() {
        // Returns an empty string when the log agent has no config, so log_tag is always a string.
        return FunLogAgent.getInstance().getConfig() != null ? FunLogAgent.getInstance().getConfig().getLogAgentAppId() : "";
    }

    /**
     * 校验渠道信息是否合法
     *
     * @param info 账号信息，包含用户id，token内容
     * @param cb   回调函数
     */
    public static void checkChannelInfo(AccountInfo info, ApiResultCallback<FPXUserData> cb) {
        // Sends the channel credentials to the get-user path without an activation code and
        // without a risk resend. Account-state and risk codes in the reply still go through
        // checkGuestLogin.
        FunLog.d("guest login platform");

        JSONObject jsonParams = new JSONObject();
        baseParams(jsonParams);
        FunJson.put(jsonParams, "channel_data", new JSONObject(info.otherData == null ? new HashMap<>() : info.otherData));

        FunJson.put(jsonParams, "channel_uid", info.userId);
        FunJson.put(jsonParams, "channel_token", info.token);

        send(GET_USER, jsonParams, obtainAccountApiCallback(cb, null));
    }

    /**
     * fp渠道访客账号绑定其它第三方渠道账号
     *
     * @param channel_token 需要绑定的渠道token
     * @param userId        需要绑定的第三方渠道账号id
     * @param channel       需要绑定的渠道标识
     * @param otherJsonData 第三方渠道需要的额外信息,json格式
     * @param cb            回调函数
     */
    public static void accountBind(String channel_token, String userId, String channel, JSONObject otherJsonData, ApiResultCallback<FPXUserData> cb) {
        // Binds a channel using whichever session_key the last login stored in FPXData. The reply
        // goes through the same account callback as a login, so it yields parsed user data.
        FunLog.d("guest login platform");

        JSONObject jsonParams = new JSONObject();
        baseParams(jsonParams);
        FunJson.put(jsonParams, "bind_channel_id", channel);
        FunJson.put(jsonParams, "session_key", FPXData.getInstance().getUserData().sessionKey);
        FunJson.put(jsonParams, "bind_channel_token", channel_token);
        FunJson.put(jsonParams, "bind_channel_uid", userId);
        // bind_channel_data is added as a nested JSON object, unlike createOrder's extra_config,
        // which is sent as a string.
        FunJson.put(jsonParams, "bind_channel_data", otherJsonData);

        send(BIND_UPGRADE, jsonParams, obtainAccountApiCallback(cb, null));
    }

    /**
     * 创建fpId
     *
     * @param cb 回调函数
     */
    public static void createFpId(ApiResultCallback<FPXFpId> cb) {
        // Sends the stored session_key. obtainCreateFpIdApiCallback parses the reply into an
        // FPXFpId instead of user data, so account-state and risk codes get no special handling
        // here.
        FunLog.d("------PlatformApi.creteFpId------");

        JSONObject jsonParams = new JSONObject();
        baseParams(jsonParams);
        FunJson.put(jsonParams, "session_key", FPXData.getInstance().getUserData().sessionKey);

        send(NEW_USER, jsonParams, obtainCreateFpIdApiCallback(cb));
    }

    /**
     * 下单接口
     *
     * @param fpxOrderInfo 订单内容
     * @param cb           回调函数
     */
    public static void createOrder(FpxOrderInfo fpxOrderInfo, ApiResultCallback<FpxOrderInfo> cb) {

        // Later, on failure, this same object is handed to PlatformCallback.payCallback, so pay
        // listeners receive the request body.
        final JSONObject jsonParams = new JSONObject();
        baseParams(jsonParams);

        // The order is tied to the stored user: channel_uid and session_key come from FPXData,
        // while account, role, server and product come from the passed order.
        FunJson.put(jsonParams, "channel_uid", FPXData.getInstance().getUserData().userId);
        FunJson.put(jsonParams, "session_key", FPXData.getInstance().getUserData().sessionKey);

        FunJson.put(jsonParams, "extra_data", fpxOrderInfo.getExtraData());
        FunJson.put(jsonParams, "account_id", fpxOrderInfo.getAccountId());
        FunJson.put(jsonParams, "role_id", fpxOrderInfo.getGameRoleId());
        FunJson.put(jsonParams, "server_id", fpxOrderInfo.getGameServerId());
        FunJson.put(jsonParams, "product_id", fpxOrderInfo.getProductId());

        // extra_config on the passed order is changed in place. It is created when null and gets
        // notify_url when a callback URL is set, so the caller's object keeps these changes after
        // the call.
        if (fpxOrderInfo.extra_config == null) {
            fpxOrderInfo.extra_config = new JSONObject();
        }

        if (fpxOrderInfo.getCallbackUrl() != null) {
            JsonUtils.put(fpxOrderInfo.extra_config, "notify_url", fpxOrderInfo.getCallbackUrl());
        }
        // extra_config is sent as its serialized text, not as a nested object. For example, with
        // only a callback URL u set, the value is the string {"notify_url":"u"}.
        FunJson.put(jsonParams, "extra_config", fpxOrderInfo.extra_config.toString());
        FunJson.put(jsonParams, "channel_extra_data", fpxOrderInfo.getChannelExtraData());


        // false selects the payment domain, and a timeout of 0 lets send apply its 5000 ms
        // default.
        send(false, CREATE_ORDER, jsonParams, 0, new FunCallback() {
            @Override
            public void onResponse(FunResponse funResponse) {
                FunLog.i("[PlatformApi|createOrder] body:[{0}]", funResponse.bodyString());
                JSONObject rpcObj = funResponse.bodyJson();
                final int code = FunJson.optInt(rpcObj, "code");
                final String msg = FunJson.optString(rpcObj, "msg");

                // Only code 1 counts as success. The order is then filled from data, so the caller
                // gets back the same instance it passed, now carrying order id, currency, amount
                // and amount_fen.
                if (code == 1) {
                    JSONObject data = FunJson.optJObject(rpcObj, "data");
                    fpxOrderInfo.setOrderId(FunJson.optString(data, "order_id"));
                    fpxOrderInfo.setCurrency(FunJson.optString(data, "currency"));
                    fpxOrderInfo.setAmount(FunJson.optString(data, "amount"));
                    fpxOrderInfo.setAmount_fen(FunJson.optLong(data, "amount_fen"));

                    // The raw params value from data goes into the order's other map unchanged,
                    // whatever JSON type it has.
                    fpxOrderInfo.putOtherMap("params", data.opt("params"));
                    fpxOrderInfo.setChannel_params(FunJson.optJObject(data, "channel_params"));

                    // channel_params is read again here so that notify_url, sign and
                    // exchange_order_id can be copied onto the order one by one.
                    JSONObject channelParam = FunJson.optJObject(data, "channel_params");
                    fpxOrderInfo.setNotifyUrl(channelParam.optString("notify_url"));
                    fpxOrderInfo.setSign(channelParam.optString("sign"));
                    fpxOrderInfo.putOtherMap("exchange_order_id", channelParam.optString("exchange_order_id"));

                    // The caller's result is posted before the trace events. The tracing has its
                    // own try, so a throw there is only logged and does not undo the posted
                    // result.
                    ThreadUtil.runOnUI(() -> cb.onResult(new FunResult<FpxOrderInfo>(1, msg).setData(fpxOrderInfo)));
                    try {
                        Map<String, Object> attrs = new HashMap<>();
                        attrs.put("order_id", fpxOrderInfo.getOrderId());
                        attrs.put("iap_product_name", fpxOrderInfo.getProductName());
                        attrs.put("base_price", fpxOrderInfo.getAmount());
                        attrs.put("currency", fpxOrderInfo.getCurrency());
                        attrs.put("price", fpxOrderInfo.getAmount());
                        attrs.put("status", "1");//成功
                        FPXLogAgent.getInstance().traceEvent("order_status", "core", attrs);

                        // risk bi
                        FPXTraceRisk.getInstance().payOrder("success", 0, "", fpxOrderInfo,
                                BaseWrapperManager.getInstance().getHttpDomainUrl("payment") + CREATE_ORDER);
                    } catch (Throwable throwable) {
                        FunLog.e("PlatformApi.createOrder.success: traceEvent fail", throwable);
                    }
                } else {
                    // For any code other than 1, all failure handling runs in one UI runnable in
                    // this order: an optional pay tips view, the failure traces, then the caller's
                    // callback and the pay listener.
                    ThreadUtil.runOnUI(() -> {
                        try {
                            // Only code 4007 opens the pay tips view with the server message and
                            // records an extra event with the stored account and user ids. Every
                            // other failure code goes straight to the order_status trace.
                            if (code == 4007) {
                                PlatformViewHelper.getInstance().showPayTipsView(FunSdk.getActivity(), msg);
                                Map<String, Object> attrs = new HashMap<>();
                                attrs.put("login_account", FPXData.getInstance().getUserData().accountId);
                                attrs.put("fp_uid", FPXData.getInstance().getUserData().userId);
                                FPXLogAgent.getInstance().traceEvent("recharge_anti_addiction_kick_off", "core", attrs);
                            }
                            // Order id, currency and amount in this trace are whatever the order
                            // held before the call, since a failed reply fills nothing in.
                            Map<String, Object> attrs2 = new HashMap<>();
                            attrs2.put("order_id", fpxOrderInfo.getOrderId());
                            attrs2.put("iap_product_name", fpxOrderInfo.getProductName());
                            attrs2.put("base_price", fpxOrderInfo.getAmount());
                            attrs2.put("currency", fpxOrderInfo.getCurrency());
                            attrs2.put("price", fpxOrderInfo.getAmount());
                            attrs2.put("status", "2");//错误
                            attrs2.put("reason", msg);
                            FPXLogAgent.getInstance().traceEvent("order_status", "core", attrs2);

                            // risk bi
                            FPXTraceRisk.getInstance().payOrder("fail", code, msg, fpxOrderInfo,
                                    BaseWrapperManager.getInstance().getHttpDomainUrl("payment") + CREATE_ORDER);
                        } catch (Throwable throwable) {
                            FunLog.e("PlatformApi.createOrder.fail: traceEvent fail", throwable);
                        }


                        // The caller's result carries the server code and message but no order
                        // data. The pay listener then gets the same code together with the request
                        // body.
                        cb.onResult(new FunResult<FpxOrderInfo>(code, msg));
                        PlatformCallback.getInstance().payCallback(code, msg, jsonParams);
                    });
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[PlatformApi|createOrder] failure, {0}", e.httpInfo());

                // FunApiError turns the HTTP exception into the result. The risk trace records the
                // HTTP code and info, since there is no server code here.
                FunResult<FpxOrderInfo> result = FunApiError.handleFailureResponse(e);
                // risk bi
                FPXTraceRisk.getInstance().payOrder("fail", e.httpCode(), e.httpInfo(), fpxOrderInfo,
                        BaseWrapperManager.getInstance().getHttpDomainUrl("payment") + CREATE_ORDER);

                ThreadUtil.runOnUI(() -> {
                    cb.onResult(result.setData(fpxOrderInfo));
                    // Here the pay listener gets a fixed code 10301 and a fixed message, while the
                    // caller's result keeps what FunApiError produced, with the passed order
                    // attached.
                    PlatformCallback.getInstance().payCallback(10301, "下单失败", jsonParams);
                });
            }
        });
    }

    /**
     * 校验订单是否成功
     *
     * @param productId   商品id
     * @param orderId     提交给支付渠道的订单id
     * @param receiptData 校验支付需要的额外信息
     * @param cb          回调函数
     */
    public static void verifyOrder(String productId, String orderId, String receiptData, ApiResultCallback<FpxOrderInfo> cb) {
        // Builds an order from the two ids and takes amount and currency from ProductManager's
        // local product, when it has one with both values set.
        FpxOrderInfo orderInfo = new FpxOrderInfo();
        orderInfo.setOrderId(orderId);
        orderInfo.setProductId(productId);

        FPXProductData fpxProduct = ProductManager.getInstance().getFPXProduct(productId);
        if (fpxProduct != null && fpxProduct.getCurrency() != null && fpxProduct.getAmount() != null) {
            orderInfo.setAmount(fpxProduct.getAmount());
            orderInfo.setCurrency(fpxProduct.getCurrency());
        } else {
            // Without such a product, amount and currency both become the string "0", a warning is
            // logged and the request is still sent.
            orderInfo.setAmount("0");
            orderInfo.setCurrency("0");
            FunLog.w("PlatformApi.verifyOrder: data error, local product is null or currency is null");
        }
        verifyOrder(orderInfo, receiptData, cb);
    }


    /**
     * Reports a finished payment to the payment notify path with a 10000 ms timeout. account_id
     * comes from the stored user, while product, order, paid currency and paid amount come from
     * orderInfo.
     */
    public static void verifyOrder(FpxOrderInfo orderInfo, String receiptData, ApiResultCallback<FpxOrderInfo> cb) {
        JSONObject jsonParams = new JSONObject();
        baseParams(jsonParams);
        FunJson.put(jsonParams, "account_id", FPXData.getInstance().getUserData().accountId);
        FunJson.put(jsonParams, "product_id", orderInfo.getProductId());
        FunJson.put(jsonParams, "order_id", orderInfo.getOrderId());
        FunJson.put(jsonParams, "receipt_data", receiptData);
        FunJson.put(jsonParams, "device_info", FPXData.getInstance().getDeviceDataString());
        FunJson.put(jsonParams, "env", BaseWrapperManager.getInstance().getFpxConfig("env"));

        FunJson.put(jsonParams, "paid_currency", orderInfo.getCurrency());
        FunJson.put(jsonParams, "paid_amount", orderInfo.getAmount());

        send(false, SDK_NOTIFY, jsonParams, 10000, new FunCallback() {
            @Override
            public void onResponse(FunResponse funResponse) {
                FunLog.i("[PlatformApi|verifyOrder] body:[{0}]", funResponse.bodyString());

                JSONObject rpcObj = funResponse.bodyJson();
                final int code = FunJson.optInt(rpcObj, "code");
                final String msg = FunJson.optString(rpcObj, "msg");

                // As with ordering, success is code 1, and the result carries the orderInfo the
                // caller built or passed.
                if (code == 1) {
                    // The callback is posted before tracing, so a trace failure is only logged.
                    ThreadUtil.runOnUI(() -> cb.onResult(new FunResult<FpxOrderInfo>(1, msg).setData(orderInfo)));
                    try {
                        Map<String, Object> attrs = new HashMap<>();
                        attrs.put("order_id", orderInfo.getOrderId());
                        attrs.put("status", "1");//成功
                        FPXLogAgent.getInstance().traceEvent("payment_check", "core", attrs);
                    } catch (Throwable throwable) {
                        FunLog.e("PlatformApi.verifyOrder.success: traceEvent fail", throwable);
                    }

                    // risk bi
                    FPXTraceRisk.getInstance().payVerify("success", code, msg, orderInfo,
                            BaseWrapperManager.getInstance().getHttpDomainUrl("payment") + SDK_NOTIFY);

                } else {
                    // On a server failure the caller gets the code and message with no data, and
                    // the pay listener gets the same code plus the request body. Tracing then runs
                    // outside the UI runnable.
                    ThreadUtil.runOnUI(() -> {
                        cb.onResult(new FunResult<FpxOrderInfo>(code, msg));
                        PlatformCallback.getInstance().payCallback(code, msg, jsonParams);
                    });
                    try {
                        Map<String, Object> attrs = new HashMap<>();
                        attrs.put("order_id", orderInfo.getOrderId());
                        attrs.put("status", "2");//失败
                        attrs.put("reason", msg);
                        FPXLogAgent.getInstance().traceEvent("payment_check", "core", attrs);
                    } catch (Throwable throwable) {
                        FunLog.e("PlatformApi.verifyOrder.fail: traceEvent fail", throwable);
                    }

                    // risk bi
                    FPXTraceRisk.getInstance().payVerify("fail", code, msg, orderInfo,
                            BaseWrapperManager.getInstance().getHttpDomainUrl("payment") + SDK_NOTIFY);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[PlatformApi|verifyOrder] failure, {0}", e.httpInfo());

                // The failure is traced before the caller is told, and a throw while tracing is
                // only logged.
                try {
                    Map<String, Object> attrs = new HashMap<>();
                    attrs.put("order_id", orderInfo.getOrderId());
                    attrs.put("status", "2");//失败
                    attrs.put("reason", e.httpInfo());
                    FPXLogAgent.getInstance().traceEvent("payment_check", "core", attrs);
                } catch (Throwable throwable) {
                    FunLog.e("PlatformApi.verifyOrder.fail: traceEvent fail", e);
                }

                // The caller receives a new order that carries only the product id and order id,
                // so amount and currency from orderInfo are not returned on this path. No pay
                // listener is notified for a transport failure.
                FunResult<FpxOrderInfo> result = FunApiError.handleFailureResponse((e));
                if (cb != null) {
                    final FpxOrderInfo fpxOrderInfo = new FpxOrderInfo();
                    fpxOrderInfo.productId = orderInfo.getProductId();
                    fpxOrderInfo.orderId = orderInfo.getOrderId();

                    ThreadUtil.runOnUI(() -> cb.onResult(result.setData(fpxOrderInfo)));
                }
            }
        });
    }

    /**
     * 获取商品列表
     *
     * @param cb 回调函数
     */
    public static void getProductList(ApiResultCallback<List<FPXProductData>> cb) {
        // Builds a smaller parameter set than baseParams: the config ids, device info and language
        // only, with no device id, session or log tag. The request uses a 6000 ms timeout.
        JSONObject jsonParams = new JSONObject();
        FunJson.put(jsonParams, "app_id", BaseWrapperManager.getInstance().getFpxConfig("app_id"));
        FunJson.put(jsonParams, "channel_id", BaseWrapperManager.getInstance().getFpxConfig("channel_id"));
        FunJson.put(jsonParams, "package_id", BaseWrapperManager.getInstance().getFpxConfig("package_id"));
        FunJson.put(jsonParams, "sub_channel_id", BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id"));

        FunJson.put(jsonParams, "device_info", FPXData.getInstance().getDeviceDataString());
        FunJson.put(jsonParams, "lang", FunLanguageUtils.getLocaleLang());

        send(false, PRODUCT_LIST, jsonParams, 6000, new FunCallback() {
            @Override
            public void onResponse(FunResponse funResponse) {
                FunLog.i("[PlatformApi|getProductList] body:[{0}]", funResponse.bodyString());
                JSONObject rpcObj = funResponse.bodyJson();
                // A missing code reads as -1, so a reply without one is treated as a failure.
                final int code = FunJson.optInt(rpcObj, "code", -1);
                final String msg = FunJson.optString(rpcObj, "msg");
                JSONObject data = FunJson.optJObject(rpcObj, "data");
                List<FPXProductData> products = new ArrayList<>();

                // Only code 1 parses products, and entries that fail isLegal are dropped; for
                // example, a list of 3 with one illegal entry yields 2 products. A missing or
                // empty product_list still reports success with an empty list.
                if (code == 1) {
                    if (data.has("product_list")) {
                        JSONArray productList = FunJson.optJArray(data, "product_list");
                        if (productList.length() > 0) {
                            for (int i = 0; i < productList.length(); i++) {
                                FPXProductData product = new FPXProductData();
                                JSONObject object = productList.optJSONObject(i);
                                product.parseJson(object);
                                if (product.isLegal()) {
                                    products.add(product);
                                }
                            }
                        }
                    }
                    if (cb != null) {
                        ThreadUtil.runOnUI(() -> cb.onResult(new FunResult<List<FPXProductData>>(1, "").setData(products)));
                    }
                    // risk bi
                    FPXTraceRisk.getInstance().payList("success", 0, "",
                            BaseWrapperManager.getInstance().getHttpDomainUrl("payment") + PRODUCT_LIST);
                } else {
                    if (cb != null) {
                        // A server failure reaches the caller as 10301 with the server message and
                        // an empty list, while the risk trace keeps the server's real code.
                        ThreadUtil.runOnUI(() -> cb.onResult(new FunResult<List<FPXProductData>>(10301, msg).setData(products)));
                    }
                    // risk bi
                    FPXTraceRisk.getInstance().payList("fail", code, msg,
                            BaseWrapperManager.getInstance().getHttpDomainUrl("payment") + PRODUCT_LIST);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[PlatformApi|getProductList] failure, {0}", e.httpInfo());
                // Transport failures pass on FunApiError's result with no data, so the caller gets
                // no list on this path.
                FunResult<List<FPXProductData>> result = FunApiError.handleFailureResponse(e);
                if (cb != null) {
                    ThreadUtil.runOnUI(() -> cb.onResult(result));
                }
                // risk bi
                FPXTraceRisk.getInstance().payList("fail", e.httpCode(), e.httpInfo(),
                        BaseWrapperManager.getInstance().getHttpDomainUrl("payment") + PRODUCT_LIST);
            }
        });
    }


    /**
     * Joins the account domain with the path and adds backup URLs from the account domain config.
     * No timeout is set on the builder, so the timeout that send computes is not applied to
     * account requests.
     */
    private static FunRequest buildAccountRequest(String path, JSONObject reqBody) {
        String url = BaseWrapperManager.getInstance().getHttpDomainUrl("account") + path;
        String backupDomains = FunJson.optString(BaseWrapperManager.getInstance().getHttpDomainConfig("account"), "backup_domains");
        String[] backupUrls = tryBuildBackupUrls(backupDomains, path);
        return FunRequestHelper.getInstance().buildAesRequestBuilder(url, reqBody)
                .backupUrls(backupUrls)
                .build();
    }

    /**
     * Splits a comma-separated domain list and appends the path to each entry without trimming.
     * For example, "x,y" with "/api/login" gives ["x/api/login", "y/api/login"], and an entry " y"
     * would keep its leading space. Null or empty input returns ArrayUtils' empty array constant.
     */
    public static String[] tryBuildBackupUrls(String backupDomains, String path) {
        if (TextUtils.isEmpty(backupDomains)) {
            return ArrayUtils.EMPTY_STR_ARRAY;
        }

        String[] backupUrls = backupDomains.split(",");
        for (int i = 0; i < backupUrls.length; i++) {
            backupUrls[i] = backupUrls[i] + path;
        }
        return backupUrls;
    }

    /**
     * Returns the builder unbuilt so that send can set the per-call timeout before building.
     */
    private static FunRequest.Builder buildPaymentRequest(String path, JSONObject reqBody) {
        String url = BaseWrapperManager.getInstance().getHttpDomainUrl("payment") + path;
        String backupDomains = FunJson.optString(BaseWrapperManager.getInstance().getHttpDomainConfig("payment"), "backup_domains");
        String[] backupUrls = tryBuildBackupUrls(backupDomains, path);
        return FunRequestHelper.getInstance().buildAesRequestBuilder(url, reqBody).backupUrls(backupUrls);
    }

    /**
     * Used by every login, get-user and bind call. It parses a user from data on every reply,
     * whatever the code, and hands code, message and user to checkGuestLogin; with a null callback
     * the reply is only logged. riskCallback is passed along unchanged and matters only for the
     * middle-risk code.
     */
    private static FunCallback obtainAccountApiCallback(ApiResultCallback<FPXUserData> callback, RiskCallback riskCallback) {
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse funResponse) {
                FunLog.i("[PlatformApi|obtainAccountApiCallback] body:[{0}]", funResponse.bodyString());

                JSONObject rpcObj = funResponse.bodyJson();
                final String msg = FunJson.optString(rpcObj, "msg");
                int code = FunJson.optInt(rpcObj, "code");
                JSONObject userData = FunJson.optJObject(rpcObj, "data");

                FPXUserData userInfo = parseUserFromResponse(userData);
                if (callback != null) {
                    checkGuestLogin(code, msg, userInfo, callback, riskCallback);
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[PlatformApi|obtainAccountApiCallback] failure, {0}", e.httpInfo(), e);

                // Transport failures skip checkGuestLogin, so no account-state or risk handling
                // happens. The caller simply gets FunApiError's result on the UI thread.
                FunResult<FPXUserData> result = FunApiError.handleFailureResponse(e);
                if (callback != null) {
                    ThreadUtil.runOnUI(() -> callback.onResult(result));
                }
            }
        };
    }


    /**
     * Runs entirely inside one UI runnable, and the codes are checked in order. The caller's
     * callback is called directly in the middle-risk and final branches, and in the delete branch
     * unless the dialog returns -1 or 1. In the high-risk, whitelist and register-code branches it
     * is called only if their UI work throws. The activation-error codes show a toast and a trace
     * but never call it.
     */
    public static void checkGuestLogin(int code, String msg, FPXUserData userInfo, ApiResultCallback<FPXUserData> callback, RiskCallback riskCallback) {
        ThreadUtil.runOnUI(() -> {
            if (code == PlatformApiCode.CODE_ACCOUNT_DELETE_STATE) {
                // 账号处于注销状态，提示恢复账号
                if (FPX.callBool("privacy", "hasDeleteAccount", null)) {
                    try {
                        FPPrivacy.showRelieveAccountWithAccountId(userInfo.accountId, userInfo.sessionKey, String.valueOf(userInfo.deleteAccountTimeDown), result -> {
                            // A result of -1 logs out and then starts a new login, and 1 starts a
                            // new login without logging out; in both cases the caller's callback
                            // is not called here. Any other value returns the original reply.
                            if (result == -1) {
                                PlatformWrapperExternal.getInstance().logout(null);
                                PlatformWrapperExternal.getInstance().login(null);
                            } else if (result == 1) {
                                PlatformWrapperExternal.getInstance().login(null);
                            } else {
                                callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
                            }
                        });

                    } catch (Throwable throwable) {
                        FunLog.e("PlatformApi.checkGuestLogin fail", throwable);
                        Toast.makeText(FunSdk.getActivity(), FunResUtil.getString("fp_delete_tips_no_plugins"), Toast.LENGTH_SHORT).show();
                        callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
                    }
                } else {
                    Toast.makeText(FunSdk.getActivity(), FunResUtil.getString("fp_delete_tips_no_plugins"), Toast.LENGTH_SHORT).show();
                    callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
                }
            } else if (code == PlatformApiCode.CODE_ACCOUNT_RISK_MIDDLE) {
                // 行为验证接口延续
                try {
                    // The risk record is written and initRisk runs again before each dialog, so
                    // the risk SDK is re-initialised for every middle-risk reply.
                    BIManager.getInstance().riskRecord(PlatformApiCode.CODE_ACCOUNT_RISK_MIDDLE);
                    initRisk();
                    // When the check passes, the ticket goes to riskCallback, which re-sends the
                    // login with it, so the caller's callback waits for that second request. With
                    // no riskCallback, a pass gives the caller the original code and user.
                    FPRiskSDK.getInstance().showRiskWithLever(2, (result, ticket) -> {
                        // Only a result of 1 counts as passed. Any other result records a failed
                        // verification and returns the original reply.
                        if (result == 1) {
                            if (riskCallback != null) {
                                riskCallback.onLogin(ticket);
                            } else {
                                callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
                            }
                            BIManager.getInstance().riskVerification(true);
                        } else {
                            // 验证失败
                            BIManager.getInstance().riskVerification(false);
                            callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
                        }
                    });
                } catch (Throwable throwable) {
                    // If the risk SDK is missing or throws, the verification is recorded as failed
                    // and a toast is shown before the original reply is returned.
                    FunLog.e("PlatformApi.checkGuestLogin.showRiskWithLever", throwable);
                    BIManager.getInstance().riskVerification(false);
                    Toast.makeText(FunSdk.getActivity(), FunResUtil.getString("fp_risk_tips_no_plugins"), Toast.LENGTH_SHORT).show();
                    callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
                }
            } else if (code == PlatformApiCode.CODE_ACCOUNT_RISK_HIGH) {
                // 行为验证接口拦截
                try {
                    // The high-risk dialog uses lever 3, and its empty listener ignores the
                    // outcome. The caller's callback gets the reply only if setting up or showing
                    // the dialog throws.
                    BIManager.getInstance().riskRecord(PlatformApiCode.CODE_ACCOUNT_RISK_HIGH);
                    initRisk();
                    FPRiskSDK.getInstance().showRiskWithLever(3, (result, ticket) -> {
                    });
                } catch (Throwable throwable) {
                    callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
                }
            } else if (code == PlatformApiCode.CODE_ACCOUNT_E_NOT_IN_WHITE_LIST) {
                // 黑产提示后登出
                try {
                    // Shows the server message and logs out; the caller's callback runs only if
                    // either step throws.
                    Toast.makeText(FunSdk.getActivity(), msg, Toast.LENGTH_SHORT).show();
                    PlatformWrapperExternal.getInstance().logout(null);
                } catch (Throwable throwable) {
                    callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
                }
            } else if (code == PlatformApiCode.CODE_ACCOUNT_ENTER_REGISTER_CODE) {
                // 重新打开激活码输入界面
                try {
                    // Any open activation view is closed before a new one is shown. The callback
                    // runs only if this throws.
                    PlatformActivationView.closeView();
                    PlatformActivationView.showView();
                } catch (Throwable throwable) {
                    callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
                }
            } else if (code == 110012 || code == 110013 || code == 110014 || code == 110015 || code == 110016) {
                // 激活码错误提示
                Toast.makeText(FunSdk.getActivity(), msg, Toast.LENGTH_SHORT).show();
                // The toast is outside the try, so only the trace is guarded. The trace records
                // the rejected activation code and the server message, and no caller result
                // follows for these five codes.
                try {
                    Map<String, Object> attrs = new HashMap<>();
                    attrs.put("result", "fail");
                    attrs.put("code", PlatformActivationView.mActivationCode);//激活码
                    attrs.put("reason", msg);
                    FPXLogAgent.getInstance().traceEvent("activation_result", "core", attrs);
                } catch (Throwable throwable) {
                    FunLog.e("PlatformApi.checkGuestLogin: traceEvent fail", throwable);
                }
            } else {
                // ===激活码登录

                if (!TextUtils.isEmpty(PlatformActivationView.mActivationCode)) {
                    // When an activation code is in use, code 1 traces a successful activation and
                    // any other code a failed one with the server message. In either case the
                    // activation view is closed before the callback.
                    if (code == 1) {
                        try {
                            Map<String, Object> attrs = new HashMap<>();
                            attrs.put("result", "success");
                            attrs.put("code", PlatformActivationView.mActivationCode); // 激活码
                            attrs.put("reason", "");
                            FPXLogAgent.getInstance().traceEvent("activation_result", "core", attrs);
                        } catch (Throwable throwable) {
                            FunLog.e("PlatformApi.checkGuestLogin: traceEvent fail", throwable);
                        }
                    } else {
                        try {
                            Map<String, Object> attrs = new HashMap<>();
                            attrs.put("result", "fail");
                            attrs.put("code", PlatformActivationView.mActivationCode); // 激活码
                            attrs.put("reason", msg);
                            FPXLogAgent.getInstance().traceEvent("activation_result", "core", attrs);
                        } catch (Throwable throwable) {
                            FunLog.e("PlatformApi.checkGuestLogin: traceEvent fail", throwable);
                        }
                    }
                    PlatformActivationView.closeView();

                }

                // Every code not matched above, including success, ends here with the parsed user
                // attached.
                callback.onResult(new FunResult<FPXUserData>(code, msg).setData(userInfo));
            }
        });
    }

    /**
     * Reads the risk app id and organization from the account domain config, falling back to the
     * fixed strings when a key is missing. It then initialises the risk SDK with them each time it
     * is called.
     */
    private static void initRisk() {
        JSONObject accountCfg = BaseWrapperManager.getInstance().getHttpDomainConfig("account");
        String appId = FunJson.optString(accountCfg, "risk_sm_app_id", "YOUR_RISK_APP_ID");
        String organization = FunJson.optString(accountCfg, "risk_sm_organization", "YOUR_RISK_ORGANIZATION");

        FPRiskSDK.getInstance().initWithOrganization(organization, appId);
    }

    /**
     * Builds the FPXFpId from data whatever the code, so a failure reply still carries any fpid
     * and ticket the data holds. The code in the result decides success for the caller.
     */
    private static FunCallback obtainCreateFpIdApiCallback(ApiResultCallback<FPXFpId> callback) {
        return new FunCallback() {
            @Override
            public void onResponse(FunResponse funResponse) {
                FunLog.i("[PlatformApi|obtainCreateFpIdApiCallback] body:[{0}]", funResponse.bodyString());

                JSONObject rpcObj = funResponse.bodyJson();
                final int code = FunJson.optInt(rpcObj, "code");
                final String msg = FunJson.optString(rpcObj, "msg");
                JSONObject data = FunJson.optJObject(rpcObj, "data");

                FPXFpId fpid = new FPXFpId();
                fpid.fp_id = FunJson.optLong(data, "fpid");
                fpid.ticket = FunJson.optString(data, "ticket");
                // resultJson keeps the whole data object as text, including fields not copied
                // above.
                fpid.resultJson = data.toString();

                if (callback != null) {
                    ThreadUtil.runOnUI(() -> callback.onResult(new FunResult<FPXFpId>(code, msg).setData(fpid)));
                }
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[PlatformApi|obtainCreateFpIdApiCallback] failure, {0}", e.httpInfo(), e);

                FunResult<FPXFpId> result = FunApiError.handleFailureResponse(e);
                if (callback != null) {
                    ThreadUtil.runOnUI(() -> callback.onResult(result));
                }
            }
        };
    }

    /**
     * Never throws: any exception is logged and the partly filled user is returned, and a null
     * data object throws on the first read. Fields read with opt methods take defaults when
     * absent, for example 0 for current_fpid and false for is_new.
     */
    private static FPXUserData parseUserFromResponse(JSONObject data) {
        FPXUserData user = new FPXUserData();
        try {
            user.userId = data.optString("channel_uid");
            user.accountId = data.optString("account_id");
            user.ticket = data.optString("ticket");
            user.currentFpId = data.optLong("current_fpid");
            user.isNew = data.optBoolean("is_new");
            user.isFormal = data.optBoolean("is_formal");
            user.sessionKey = data.optString("session_key");

            // These two fields are assigned only when their key is present, so without it they
            // keep FPXUserData's initial values.
            if (data.has("account_create_ts")) {
                user.userIdCreateTs = data.optLong("account_create_ts");
            }

            if (data.has("delete_time_left")) {
                user.deleteAccountTimeDown = data.optLong("delete_time_left");
            }
            user.isFormal = data.optBoolean("is_formal");

            // A missing fpid_list yields an empty list, never null. For example, [1, 2] gives the
            // list 1, 2, and an entry that optLong cannot read as a number becomes 0.
            JSONArray array = data.optJSONArray("fpid_list");
            List<Long> objects = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    objects.add(array.optLong(i));
                }
            }
            user.fpIdList = objects;
            // loginData keeps the entire data object as text.
            user.loginData = data.toString();

        } catch (Exception e) {
            FunLog.e("[PlatformApi|parseUserFromResponse] parse user info failed", e);
        }

        return user;
    }

    /**
     * Writes the common request fields: config ids, device identifiers, language, app version,
     * device level, log tag, outbound IP, OS, device info and a fixed from value of "sdk". Callers
     * add their request-specific keys afterwards. Every value is read at call time, so changed
     * config or device data shows up in the next request.
     */
    private static void baseParams(JSONObject jsonParams) {
        FunJson.put(jsonParams, "app_id", BaseWrapperManager.getInstance().getFpxConfig("app_id"));
        FunJson.put(jsonParams, "channel_id", BaseWrapperManager.getInstance().getFpxConfig("channel_id"));
        FunJson.put(jsonParams, "sub_channel_id", BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id"));
        FunJson.put(jsonParams, "package_id", BaseWrapperManager.getInstance().getFpxConfig("package_id"));
        FunJson.put(jsonParams, "device_id", FPXData.getInstance().getDeviceDataNew().androidId);

        FunJson.put(jsonParams, "lang", FunLanguageUtils.getLocaleLang());

        FunJson.put(jsonParams, "device_uuid", DeviceUtils.getPlayerUUID());
        FunJson.put(jsonParams, "fp_device_id", FunDevice.getFpDeviceId());
        FunJson.put(jsonParams, "from", "sdk");
        FunJson.put(jsonParams, "app_version", DeviceUtils.getVersionName());
        FunJson.put(jsonParams, "device_level", DeviceUtils.getDeviceInfo().deviceLevel);
        FunJson.put(jsonParams, "log_tag", getLogTag());
        FunJson.put(jsonParams, "appsflyer_id", FunDevice.getAppsflyerId());
        FunJson.put(jsonParams, "ip", DeviceUtils.getDeviceInfo().outClientIP);
        FunJson.put(jsonParams, "os", DeviceUtils.getDeviceInfo().os);
        FunJson.put(jsonParams, "device_info", FPXData.getInstance().getDeviceDataString());
        FunJson.put(jsonParams, "device_tag", FPXData.getInstance().getDeviceDataNew().deviceUUID);
        FunJson.put(jsonParams, "sdk_version", "2.7.0");

    }

    /**
     * Shorthand for account requests: true selects the account domain, and 0 lets the other
     * overload apply its default timeout.
     */
    private static void send(String api, JSONObject jsonParams, FunCallback callback) {
        send(true, api, jsonParams, 0, callback);
    }

    /**
     * Every request passes through here. It sets a default timeout, builds the request for the
     * right domain, and wraps the per-call callback. Each response or failure first records a
     * service_monitoring RUM event and then reaches that callback on the same thread the HTTP
     * helper used.
     */
    private static void send(boolean isAccountRequest, String api, JSONObject jsonParams, int timeout, FunCallback callback) {
        // A timeout of 0 or less becomes 5000 ms, and only payment requests use the value.
        if (timeout <= 0) {
            timeout = 5000;
        }

        final String serviceName = getServiceName(api);

        // startNano holds an elapsedRealtime reading in milliseconds and is used for latency,
        // while startMilli gives the wall-clock request timestamp.
        final long startNano = SystemClock.elapsedRealtime();
        final long startMilli = System.currentTimeMillis();

        FunRequest request;
        if (isAccountRequest) {
            request = buildAccountRequest(api, jsonParams);
        } else {
            request = buildPaymentRequest(api, jsonParams)
                    .timeout(timeout)
                    .build();
        }


        // The anonymous callback reads the request body through this reference to measure the
        // request size.
        FunRequest finalRequest = request;
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onResponse(FunResponse funResponse) {
                final long endNano = SystemClock.elapsedRealtime();
                long delta = endNano - startNano;

                // The request size is 0 when the request has no body; otherwise it is the body's
                // content length.
                long requestSize = 0;
                if (finalRequest.body() != null) {
                    requestSize = finalRequest.body().contentLength();
                }

                Map<String, Object> attrs = new HashMap<>();
                attrs.put("service_name", serviceName);
                attrs.put("protocol", "http");
                attrs.put("http_url", funResponse.url());
                attrs.put("http_status", funResponse.httpCode());
                attrs.put("http_latency", delta);
                attrs.put("request_size", requestSize);
                attrs.put("response_size", funResponse.bodyContentLength());
                attrs.put("request_ts", startMilli);
                // received_ts is the wall-clock start plus the measured latency, not a second
                // wall-clock reading; for example, a start of 1000 and a delta of 250 give 1250.
                attrs.put("received_ts", startMilli + delta);

                FunLogAgent.getInstance().trackRUM("service_monitoring", "rum", attrs);

                // The monitoring event is recorded before the per-call callback runs, so an
                // exception in that callback does not stop it.
                callback.onResponse(funResponse);
            }

            @Override
            public void onFailure(FunHttpException e) {
                final long endNano = SystemClock.elapsedRealtime();
                long delta = endNano - startNano;

                long requestSize = 0;
                if (finalRequest.body() != null) {
                    requestSize = finalRequest.body().contentLength();
                }

                Map<String, Object> attrs = new HashMap<>();
                attrs.put("service_name", serviceName);
                attrs.put("protocol", "http");
                attrs.put("http_url", e.url());
                attrs.put("http_status", e.httpCode());
                attrs.put("http_latency", delta);
                attrs.put("request_size", requestSize);
                // Failures report a response size of 0, along with the URL and status carried by
                // the exception.
                attrs.put("response_size", 0);
                attrs.put("request_ts", startMilli);
                attrs.put("received_ts", startMilli + delta);

                FunLogAgent.getInstance().trackRUM("service_monitoring", "rum", attrs);

                callback.onFailure(e);
            }
        });
    }

    /**
     * Prefixes "fpx-" to the last path segment. For example, "/api/fpx_payment/create_order" gives
     * "fpx-create_order" and "/v1/verify_login" gives "fpx-verify_login". An empty path, or one
     * such as "/" that splits into no parts, gives "".
     */
    private static String getServiceName(String api) {
        String result = "";
        if (!TextUtils.isEmpty(api)) {
            String[] vs = api.split("/");
            if (vs.length > 0) {
                result = "fpx-" + vs[vs.length - 1];
            }
        }
        return result;
    }

    /**
     * Receives each call's result. Calls in this class post it through ThreadUtil.runOnUI, except
     * calls made from inside the privacy and risk dialogs' own listeners.
     */
    public interface ApiResultCallback<T> {
        void onResult(FunResult<T> result);
    }

    /**
     * Gets the ticket from a passed risk check; the login methods use it to add verify_data to the
     * same body and send it once more.
     */
    public interface RiskCallback {
        void onLogin(String riskTicket);
    }
}
