package com.obterex.sdk.fpx.platform.pay;

/**
 * Marks a pay template that pays an FPX order: pay first creates the order on the payment server
 * (PlatformTemplate.createOrder), then calls pay(FpxOrderInfo).
 */
public interface IFPXPay {
}
