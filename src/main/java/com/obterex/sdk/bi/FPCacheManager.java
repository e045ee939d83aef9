/*
 * Holds account and role values in one process-wide instance that other code sets and reads.
 */
package com.obterex.sdk.bi;

/**
 * In-memory account and role data that BI events carry (fpid, game uid, level, server...).
 */
public class FPCacheManager {
    /**
     * Each field is volatile, so a read sees the latest write from any thread, but the setters
     * have no shared lock: a reader can see a new account's fpid next to the old account's level.
     * Until set, strings are null and numbers 0.
     */
    private volatile String fpid;
    private volatile long userCreateTimeTs;
    private volatile String gameUid;
    private volatile long gameUidCreateTs;
    private volatile int level;
    private volatile int vipLevel;
    private volatile String aid;
    private volatile String gameServerId;
    private volatile String gameVersion;
    private volatile String areaID;

    /**
     * The holder class builds the instance on the first getInstance call, once, under the JVM's
     * class-initialisation lock.
     */
    private static class InstanceImpl {
        private static final FPCacheManager mInstance = new FPCacheManager();
    }

    public static FPCacheManager getInstance() {
        return InstanceImpl.mInstance;
    }

    private FPCacheManager() {
    }

    public String getFpid() {
        return fpid;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public long getUserCreateTimeTs() {
        return userCreateTimeTs;
    }

    public void setUserCreateTimeTs(long userCreateTimeTs) {
        this.userCreateTimeTs = userCreateTimeTs;
    }

    public String getGameUid() {
        return gameUid;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public long getGameUidCreateTs() {
        return gameUidCreateTs;
    }

    public void setGameUidCreateTs(long gameUidCreateTs) {
        this.gameUidCreateTs = gameUidCreateTs;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    /**
     * gameVersion and areaID have setters only; nothing in this class reads them.
     */
    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }
}
