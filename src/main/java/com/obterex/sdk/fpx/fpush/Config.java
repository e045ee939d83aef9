package com.obterex.sdk.fpx.fpush;

/**
 * The push plugin's settings taken from the FPX config.
 */
public class Config {
    /** Push server domain (servers.push.domain). */
    public String serverUrl;
}
