/*
 * Holds the share result codes and the share channel enum. Each ShareType carries a platform base
 * name, a channel name and a numeric code, and can be looked up by its code or by its base name.
 */
package com.obterex.sdk.plugin.social;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 常量类
 *
 */
public final class Constant {
    /**
     * 返回码
     */
    public final static class ErrCode {
        /**
         * 成功
         */
        public static final int OK = 0;
        /**
         * 失败
         */
        public static final int FAIL = 1;
        /**
         * 取消
         */
        public static final int CANCEL = 2;
        /**
         * 不支持
         */
        public static final int NOT_SUPPORT = 3;

        private ErrCode() {
        }
    }

    /**
     * 分享渠道
     */
    public enum ShareType {
        UNKNOWN("unknown", "EmptyShare", 0),
        WECHAT_SESSION("WeChat", "WeChatSession", 1),
        WECHAT_TIMELINE("WeChat", "WeChatTimeline", 2),
        QQ_SESSION("QQ", "QQSession", 3),
        QZONE("QQ", "QZone", 4),
        WEIBO("Weibo", "Weibo", 5),
        DOUYIN("Douyin", "Douyin", 6),
        XHS("XHS", "XHS", 7),
        BILIBILI("Bilibili", "Bilibili", 8),
        SYSTEM("System", "System", 100),
        ;

        private final String name;
        /**
         * Several channels can share one base name, such as WeChat for both session and timeline.
         */
        private final String base_name;
        private final int code;

        /**
         * Takes the base name first, so WECHAT_TIMELINE("WeChat", "WeChatTimeline", 2) has base
         * name WeChat and name WeChatTimeline.
         */
        ShareType(String base_name, String name, int code) {
            this.name = name;
            this.base_name = base_name;
            this.code = code;
        }
        @NonNull
        public static ShareType findByCode(int code) {
            for (ShareType type : ShareType.values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        @NonNull
        public String getName() {
            return this.name;
        }

        public int getCode() {
            return this.code;
        }

        @NonNull
        public String getBaseName() {
            return this.base_name;
        }

        @NonNull
        public static List<ShareType> findByBaseName(@NonNull String base) {
            List<ShareType> shareTypes = new ArrayList<>();
            for (ShareType type : ShareType.values()) {
                if (type.base_name.equals(base)) {
                    shareTypes.add(type);
                }
            }
            return shareTypes;
        }
    }

    private Constant() {
    }
}
