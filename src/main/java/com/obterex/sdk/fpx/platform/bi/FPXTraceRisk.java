/*
 * Reports payment and login stages as risk events through FPXLogAgent.traceRisk. Payment events
 * share payTraceId, which payStart replaces with a fresh value and payEnd resets to empty. Events
 * between one start and its end therefore carry the same id, and events outside such a pair carry
 * an empty one. Payment events also carry channel and order fields, while login events carry only
 * the event name, status and error fields. Every report catches Throwable and logs it, so tracing
 * never throws to the caller.
 */
package com.obterex.sdk.fpx.platform.bi;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.obterex.sdk.fpx.core.utils.FunEncrypt;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;

import java.util.HashMap;
import java.util.Map;

public class FPXTraceRisk {

    // 一次支付流程的traceId，payStart时生成，payEnd时清空
    private String payTraceId = "";

    /**
     * Public and set from outside. Its value at call time is copied into each payment event but
     * never into login events.
     */
    public String channel = "";

    private FPXTraceRisk() {

    }

    public static FPXTraceRisk getInstance() {
        return InstanceImpl.mInstance;
    }

    public void configServer(String eventName, int errorCode, String traceId) {
    }

    /**
     * The new id is assigned before the try block, so it stays in place for the following stages
     * even when this report fails.
     */
    public void payStart(String productId) {//pay_start开始购买的时间点，同时生成新的payTraceId
        payTraceId = createTraceId();
        try {
            Map<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("product_id", productId);
            extraInfo.put("trace_id", payTraceId);
            extraInfo.put("channel", channel);
            FPXLogAgent.getInstance().traceRisk("pay_start", extraInfo);
        } catch (Throwable e) {
            FunLog.e("FPXTraceRisk.payStart", e);
        }
    }

    public void payInit(String status, int errorCode, String errorMessage) {//pay_init 支付平台初始化
        payBase("pay_init", status, errorCode, errorMessage, null);
    }

    public void payList(String status, int errorCode, String errorMessage, String url) {//pay_list，获取sku列表
        payBase("pay_list", status, errorCode, errorMessage, null, url);
    }

    public void payOrder(String status, int errorCode, String errorMessage, FpxOrderInfo fpxOrderInfo, String url) {//pay_order，下单
        payBase("pay_order", status, errorCode, errorMessage, fpxOrderInfo, url);
    }

    public void payPurchase(String status, int errorCode, String errorMessage, FpxOrderInfo fpxOrderInfo) {//pay_purchase，拉起支付平台SDK支付
        payBase("pay_purchase", status, errorCode, errorMessage, fpxOrderInfo);
    }

    public void payVerify(String status, int errorCode, String errorMessage, FpxOrderInfo fpxOrderInfo, String url) {//pay_verify：服务器验证订单，记录时间和结果
        payBase("pay_verify", status, errorCode, errorMessage, fpxOrderInfo, url);
    }

    public void payConsume(String status, int errorCode, String errorMessage, FpxOrderInfo fpxOrderInfo) {//pay_consume，消耗订单，记录时间和结果
        payBase("pay_consume", status, errorCode, errorMessage, fpxOrderInfo);
    }

    public void payEnd(String status, int errorCode, String errorMessage, FpxOrderInfo fpxOrderInfo) {//pay_end，和pay_start衔接成一次完整的交易流程
        payBase("pay_end", status, errorCode, errorMessage, fpxOrderInfo);
        payTraceId = "";
    }


    private void payBase(String eventName, String status, int errorCode, String errorMessage, FpxOrderInfo fpxOrderInfo) {
        payBase(eventName, status, errorCode, errorMessage, fpxOrderInfo, "");
    }

    /**
     * Any status other than exactly "success", null included, adds error_code and error_message;
     * for example, status "fail" with code 10300 adds error_code 10300. A null order is swapped
     * for a new FpxOrderInfo so that the four order getters can still be read. url is added only
     * when non-empty, which never happens through the five-argument overload because it passes an
     * empty string.
     */
    private void payBase(String eventName, String status, int errorCode, String errorMessage, FpxOrderInfo fpxOrderInfo, String url) {
        try {
            Map<String, Object> extraInfo = new HashMap<>();
            if (!"success".equals(status)) {
                extraInfo.put("error_code", errorCode);
                extraInfo.put("error_message", errorMessage);
            }
            if (fpxOrderInfo == null) {
                fpxOrderInfo = new FpxOrderInfo();
            }

            if (!TextUtils.isEmpty(url)) {
                extraInfo.put("url", url);
            }
            extraInfo.put("event", eventName);
            extraInfo.put("status", status);
            extraInfo.put("product_id", fpxOrderInfo.getProductId());
            extraInfo.put("order_id", fpxOrderInfo.getOrderId());
            extraInfo.put("product_amount", fpxOrderInfo.getAmount());
            extraInfo.put("product_currency", fpxOrderInfo.getCurrency());
            extraInfo.put("channel", channel);
            extraInfo.put("trace_id", payTraceId);
            FPXLogAgent.getInstance().traceRisk(eventName, extraInfo);
        } catch (Throwable e) {
            FunLog.e("FPXTraceRisk.payBase", e);
        }

    }


    /**
     * MD5 of the device id concatenated with the current time in milliseconds; two payStart calls
     * on one device in the same millisecond produce the same id.
     */
    private String createTraceId() {
        return FunEncrypt.md5(DeviceUtils.getDeviceId() + System.currentTimeMillis());

    }

    /**
     * Holder class: the instance is built when InstanceImpl is first used, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class InstanceImpl {
        private static final FPXTraceRisk mInstance = new FPXTraceRisk();
    }


    public void loginStart() {//登录开始，记录时间
        // Passing an empty status makes loginBase omit the status key, but since "" is not
        // "success" it still adds error_code 0 and an empty error_message.
        loginBase("login_start", "", 0, "");
    }

    public void loginPassportCheck(String status, int errorCode, String errorMessage) {//passport认证，记录验证结果和时间
        loginBase("login_passport_check", status, errorCode, errorMessage);
    }

    public void loginCallback(String status, int errorCode, String errorMessage) {//登录回调，记录err和时间
        loginBase("login_callback", status, errorCode, errorMessage);
    }

    public void logOut(String status, int errorCode, String errorMessage) {//登出的时间和成功与否
        loginBase("logout", status, errorCode, errorMessage);
    }

    public void sdkInit(String status, int errorCode, String errorMessage) {//平台sdk初始化结果，通过code和message判断初始化是否ok
        loginBase("sdk_init", status, errorCode, errorMessage);
    }


    /**
     * Unlike payBase, adds no trace_id, channel or order fields, and adds status only when it is
     * non-empty.
     */
    private void loginBase(String eventName, String status, int errorCode, String errorMessage) {
        try {
            Map<String, Object> extraInfo = new HashMap<>();
            if (!"success".equals(status)) {
                extraInfo.put("error_code", errorCode);
                extraInfo.put("error_message", errorMessage);
            }
            extraInfo.put("event", eventName);
            if (!TextUtils.isEmpty(status)) {
                extraInfo.put("status", status);
            }

            FPXLogAgent.getInstance().traceRisk(eventName, extraInfo);
        } catch (Throwable e) {
            FunLog.e("FPXTraceRisk.loginBase", e);
        }

    }

}
