/*
 * A plain settings holder with no checks: every field starts at null or 0 and takes any value it
 * is given. HeartBeatInternal reads getLogAgentHeartbeatInterval and does not beat when it is 0 or
 * below, so leaving it unset turns the heart beat off.
 */
package com.obterex.sdk.bi;

/**
 * Settings of the log agent: collector address and keys, batch size and periods (ms), channels.
 */
public class FPLogAgentConfig {
    private String logAgentAppId;
    private String logAgentAppKey;
    private String logAgentUrl;
    /**
     * This one has a setter only; nothing in this class reads it.
     */
    private int logAgentMaxSize;
    private long logAgentHeartbeatInterval;
    /**
     * Zero and negative values are stored as they are; this class enforces no range.
     */
    private int logAgentReportSize;
    private long logAgentReportTime;
    /**
     * The three channel strings are stored and returned unchanged; null is allowed.
     */
    private String channelId;
    private String subChannelId;
    private String pkgChannel;

    public String getLogAgentAppId() {
        return logAgentAppId;
    }

    public void setLogAgentAppId(String logAgentAppId) {
        this.logAgentAppId = logAgentAppId;
    }

    public String getLogAgentAppKey() {
        return logAgentAppKey;
    }

    public void setLogAgentAppKey(String logAgentAppKey) {
        this.logAgentAppKey = logAgentAppKey;
    }

    public String getLogAgentUrl() {
        return logAgentUrl;
    }

    public void setLogAgentUrl(String logAgentUrl) {
        this.logAgentUrl = logAgentUrl;
    }

    public void setLogAgentMaxSize(int logAgentMaxSize) {
        this.logAgentMaxSize = logAgentMaxSize;
    }

    public long getLogAgentHeartbeatInterval() {
        return logAgentHeartbeatInterval;
    }

    public void setLogAgentHeartbeatInterval(long logAgentHeartbeatInterval) {
        this.logAgentHeartbeatInterval = logAgentHeartbeatInterval;
    }

    public int getLogAgentReportSize() {
        return logAgentReportSize;
    }

    public void setLogAgentReportSize(int logAgentReportSize) {
        this.logAgentReportSize = logAgentReportSize;
    }

    public long getLogAgentReportTime() {
        return logAgentReportTime;
    }

    public void setLogAgentReportTime(long logAgentReportTime) {
        this.logAgentReportTime = logAgentReportTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSubChannelId() {
        return subChannelId;
    }

    public void setSubChannelId(String subChannelId) {
        this.subChannelId = subChannelId;
    }

    public String getPkgChannel() {
        return pkgChannel;
    }

    public void setPkgChannel(String pkgChannel) {
        this.pkgChannel = pkgChannel;
    }
}
