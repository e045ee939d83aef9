package com.obterex.sdk.push;

/**
 * One local notification: shown delaySeconds after it is sent, then every intervalSeconds when
 * repeat is on. data is the game's JSON text handed back on arrival and on click.
 */
public class FPNotification {
    public int id;
    public String title;
    public String subTitle;
    public String message;
    public String data;
    /** Name of a raw sound resource, with or without its extension. */
    public String soundName;
    public String imageUrl;
    public int delaySeconds;
    public int intervalSeconds;
    public boolean repeat;
}
