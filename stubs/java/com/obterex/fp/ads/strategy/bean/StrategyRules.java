// Stand-in for the ad strategy library (com.obterex.fp.ads.strategy): StrategyRules.
package com.obterex.fp.ads.strategy.bean;

/**
 * The server's rules: whether purchases are reported by the strategy (not by the game), and how
 * many days ad events are reported.
 */
public class StrategyRules {

    private final boolean payUseStrategy;
    private final int callbackDays;

    public StrategyRules(boolean payUseStrategy, int callbackDays) {
        this.payUseStrategy = payUseStrategy;
        this.callbackDays = callbackDays;
    }

    public boolean isPayUseStrategy() {
        return payUseStrategy;
    }

    public int getCallbackDays() {
        return callbackDays;
    }
}
