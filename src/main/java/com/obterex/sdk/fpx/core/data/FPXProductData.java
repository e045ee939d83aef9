/*
 * Recharge product record that is read from and written to JSON with the same keys, so toJson
 * output passed to fromJson gives the same field values. parseJson sets only the fields whose keys
 * are present, and builds price from currency and amount when the price key is missing. isLegal
 * needs non-empty id, price, currency and amount. equals and hashCode use the product id alone.
 */
package com.obterex.sdk.fpx.core.data;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 充值项数据(FPX统一数据, 支持落地存储)
 */
public class FPXProductData implements FunJson.JsonSerialization<FPXProductData> {
  private String productId;//(后台)产品ID
  private String outProductId;//对外(渠道)填写的计费点
  private String currency;//货币
  private String price;

  private String amount;
  /**
   * Read from and written to the amount_fen key as a long, separately from the string amount.
   */
  private long amountFen;

  /**
   * Not written by toJson, so a JSON round trip resets it to false.
   */
  private boolean isSub = false;

  public void parseJson(JSONObject jsonObject) {
    // A null or empty object leaves every field as it was, including price.
    if (jsonObject == null || jsonObject.length() == 0) {
      return;
    }

    if (jsonObject.has("amount")) {
      amount = jsonObject.optString("amount");
    }
    if (jsonObject.has("amount_fen")) {
      amountFen = jsonObject.optLong("amount_fen");
    }
    if (jsonObject.has("currency")) {
      currency = jsonObject.optString("currency");
    }
    if (jsonObject.has("channel_product_id")) {
      outProductId = jsonObject.optString("channel_product_id");
    }
    if (jsonObject.has("product_id")) {
      productId = jsonObject.optString("product_id");
    }

    // 没有price时由货币和金额拼接
    try {
      if (jsonObject.has("price")) {
        price = jsonObject.optString("price");
      } else {
        // Example: currency "USD" and amount "0.99" give "USD0.99". If either was never set, Java
        // string concatenation writes it as "null".
        price = currency + amount;
      }
    } catch (Throwable e) {
      FunLog.e("FPXProductData parseJson fail", e);
    }
  }

  @Override
  public JSONObject toJson() {
    JSONObject object = new JSONObject();
    FunJson.put(object, "amount", amount);
    FunJson.put(object, "amount_fen", amountFen);
    FunJson.put(object, "currency", currency);
    FunJson.put(object, "channel_product_id", outProductId);
    FunJson.put(object, "product_id", productId);
    FunJson.put(object, "price", price);
    return object;
  }

  @Override
  public FPXProductData fromJson(JSONObject json) {
    // Does not read this instance: it parses json into a new object, so an empty json gives an
    // object with all fields unset.
    FPXProductData productData = new FPXProductData();
    productData.parseJson(json);
    return productData;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FPXProductData that = (FPXProductData) o;
    // Equality uses productId only, matching hashCode. A null productId is handled without
    // throwing.
    return Objects.equals(this.productId, that.productId);
  }

  @Override
  public boolean isLegal() {
    return !TextUtils.isEmpty(productId) &&
        !TextUtils.isEmpty(price) &&
        !TextUtils.isEmpty(currency) &&
        !TextUtils.isEmpty(amount);
  }

  public boolean isSub() {
    return isSub;
  }

  public void setSub(boolean sub) {
    isSub = sub;
  }

  public String getProductId() {
    return productId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
  }

  public String getOutProductId() {
    return outProductId;
  }

  public void setOutProductId(String outProductId) {
    this.outProductId = outProductId;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public String getPrice() {
    return price;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public String getAmount() {
    return amount;
  }

  public void setAmount(String amount) {
    this.amount = amount;
  }

  public long getAmountFen() {
    return amountFen;
  }

  public void setAmountFen(long amountFen) {
    this.amountFen = amountFen;
  }

  @Override
  public int hashCode() {
    // Hashes only productId, matching equals, so two records with the same id land in the same
    // bucket whatever their prices.
    return Objects.hash(productId);
  }

  @Override
  public String toString() {
    return "FPXProductData{" +
        "price='" + price + '\'' +
        ", amount='" + amount + '\'' +
        ", amountFen=" + amountFen +
        ", currency='" + currency + '\'' +
        ", outProductId='" + outProductId + '\'' +
        ", productId='" + productId + '\'' +
        '}';
  }
}
