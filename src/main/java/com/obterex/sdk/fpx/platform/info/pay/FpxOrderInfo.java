/*
 * Holds one payment order as a plain record that the annotation-based ORM maps to the
 * order_history table, one annotated field per column. OrderDbManager loads, saves and deletes
 * these records by orderId. The three JSONObject fields and otherMap carry no Column annotation,
 * so they travel with the object without being declared as columns. toJObject turns a small subset
 * of the fields into the JSON shape handed to other code.
 */
package com.obterex.sdk.fpx.platform.info.pay;

import com.milavia.sdk.base.utils.FunJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@com.obterex.sdk.core.orm.annotation.Table(name = "order_history")
public final class FpxOrderInfo {
    @com.obterex.sdk.core.orm.annotation.Column(name = "accountId")
    public String accountId;
    @com.obterex.sdk.core.orm.annotation.Column(name = "fpid")
    public String fpid;
    @com.obterex.sdk.core.orm.annotation.Column(name = "orderId", property = "UNIQUE")
    public String orderId;
    @com.obterex.sdk.core.orm.annotation.Column(name = "callbackUrl")
    private String callbackUrl = null;
    @com.obterex.sdk.core.orm.annotation.Column(name = "productName")
    public String productName;
    @com.obterex.sdk.core.orm.annotation.Column(name = "productId")
    public String productId;
    @com.obterex.sdk.core.orm.annotation.Column(name = "productDesc")
    public String productDesc;
    @com.obterex.sdk.core.orm.annotation.Column(name = "amount")
    public String amount = "0";
    @com.obterex.sdk.core.orm.annotation.Column(name = "amount_fen")
    public long amount_fen;
    @com.obterex.sdk.core.orm.annotation.Column(name = "extraData")
    public String extraData;
    @com.obterex.sdk.core.orm.annotation.Column(name = "productType")
    private String productType;
    @com.obterex.sdk.core.orm.annotation.Column(name = "sign")
    public String sign;
    /**
     * channelExtraData, extra_config and channel_params have no Column annotation, unlike the
     * fields around them.
     */
    public JSONObject channelExtraData;

    public JSONObject getExtra_config() {
        return extra_config;
    }

    public void setExtra_config(JSONObject extra_config) {
        this.extra_config = extra_config;
    }

    public JSONObject extra_config;

    public JSONObject getChannel_params() {
        return channel_params;
    }

    public void setChannel_params(JSONObject channel_params) {
        this.channel_params = channel_params;
    }

    public JSONObject channel_params;

    public JSONObject getChannelExtraData() {
        return channelExtraData;
    }

    public void setChannelExtraData(JSONObject channelExtraData) {
        this.channelExtraData = channelExtraData;
    }


    /**
     * The ORM is told to generate this primary key; a freshly built object holds 0 until a value
     * is set.
     */
    @com.obterex.sdk.core.orm.annotation.Column(name = "id", autoGen = true, isId = true, property = "NOT NULL")
    private int id;
    @com.obterex.sdk.core.orm.annotation.Column(name = "transactionId")
    private String transactionId = "";
    @com.obterex.sdk.core.orm.annotation.Column(name = "currency")
    private String currency;
    @com.obterex.sdk.core.orm.annotation.Column(name = "notifyUrl")
    public String notifyUrl;
    @com.obterex.sdk.core.orm.annotation.Column(name = "payChannel")
    public String payChannel;
    @com.obterex.sdk.core.orm.annotation.Column(name = "gameRoleId")
    public String gameRoleId;
    @com.obterex.sdk.core.orm.annotation.Column(name = "gameServerId")
    public String gameServerId;


    // Not persisted; serialized as "otherData" in toJObject()
    private final Map<String, Object> otherMap = new HashMap<>();


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmount_fen(long amount_fen) {
        this.amount_fen = amount_fen;
    }

    public long getAmount_fen() {
        return amount_fen;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void putOtherMap(String key, Object obj) {
        // Backed by a HashMap, so putting an existing key replaces its value.
        otherMap.put(key, obj);
    }

    public void putOtherMap(Map<String, Object> otherMap) {
        // Merges every entry of the given map, and its keys overwrite any equal keys already
        // present; passing null makes HashMap.putAll throw a NullPointerException.
        this.otherMap.putAll(otherMap);
    }

    public Map<String, Object> getOtherMap() {
        // Returns the live map, not a copy, so changes made through it show up in the next
        // toJObject result.
        return otherMap;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getFpid() {
        return fpid;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Only productId, orderId, extraData, otherData and amount go into the result; amount_fen,
     * currency, transactionId and the other fields are left out.
     */
    public JSONObject toJObject() {
        JSONObject jObj = new JSONObject();
        FunJson.put(jObj, "productId", productId);
        FunJson.put(jObj, "orderId", orderId);
        FunJson.put(jObj, "extraData", extraData);
        // otherData is stored as a JSON string, not a nested object: an otherMap holding a=1 gives
        // "otherData":"{\"a\":1}", and an empty map gives "{}".
        FunJson.put(jObj, "otherData", new JSONObject(otherMap).toString());
        FunJson.put(jObj, "amount", amount);
        return jObj;
    }
}
