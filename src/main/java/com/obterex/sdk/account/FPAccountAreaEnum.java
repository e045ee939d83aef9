package com.obterex.sdk.account;

/**
 * The game's region: picks the account channel, the brand strings and the one-tap login.
 */
public enum FPAccountAreaEnum {
    GLOBAL,
    CN
}
