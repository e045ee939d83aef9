/*
 * Carries a share request in two groups of values. The first is the payload: text, title, link,
 * image and video lists, file paths, tags and a free-form extras map. The second holds the server
 * and session values: base address, app id, auth token, channel, language, the isCN flag and a
 * state string. It is filled by one of three constructors, each setting a larger set of fields, or
 * by the nested Build. Build's setters return the builder for chaining, and its build passes every
 * value to the widest constructor. The outer class has only getters, so fields cannot be
 * reassigned after construction. Lists and the map are kept as the same references the caller
 * passed in.
 */
package com.obterex.sdk.plugin.social.share;

import java.util.List;
import java.util.Map;

/**
 * 分享对象
 */
public class ShareInfo {

    private String content;
    private String tit;
    private String url;
    private List<String> images;
    /**
     * A single string, unlike the image and video lists; this class never parses it.
     */
    private String filePaths;
    /**
     * Extra key-value data that this class stores and returns without reading it.
     */
    private Map<String, Object> ext;

    private String baseUrl;
    private String appId;
    private String authToken;
    private String channel;
    private String lang;
    /**
     * Kept as an int, not a boolean; this class gives its values no meaning.
     */
    private int isCN;

    private List<String> videos;
    private List<String> hashTagList;  // tag

    /**
     * Set only by the widest constructor, which build() uses; the other constructors leave it
     * null.
     */
    private String mState;

    /**
     * Leaves every reference field null and isCN at 0.
     */
    public ShareInfo() {
    }

    /**
     * Sets only the payload fields. The server fields stay null and isCN stays 0, and videos,
     * hashTagList and mState stay null.
     */
    public ShareInfo(String content, String tit, String url, List<String> images,
                     String filePaths, Map<String, Object> ext) {
        this.content = content;
        this.tit = tit;
        this.url = url;
        this.images = images;
        this.filePaths = filePaths;
        this.ext = ext;
    }

    /**
     * Adds the server and session values to the payload; videos, hashTagList and mState stay null.
     */
    public ShareInfo(String content, String tit, String url, List<String> images,
                     String filePaths, Map<String, Object> ext,
                     String baseUrl, String appId, String authToken, String channel, String lang, int isCN) {
        this.content = content;
        this.tit = tit;
        this.url = url;
        this.images = images;
        this.filePaths = filePaths;
        this.ext = ext;

        this.baseUrl = baseUrl;
        this.appId = appId;
        this.authToken = authToken;
        this.channel = channel;
        this.lang = lang;
        this.isCN = isCN;
    }

    /**
     * Sets all fifteen fields; the parameter named state is stored in mState.
     */
    public ShareInfo(String content, String tit, String url, List<String> images,
                     String filePaths, Map<String, Object> ext,
                     String baseUrl, String appId, String authToken, String channel, String lang, int isCN, List<String> videos, List<String> hashTagList, String state) {
        this.content = content;
        this.tit = tit;
        this.url = url;
        this.images = images;
        this.filePaths = filePaths;
        this.ext = ext;

        this.baseUrl = baseUrl;
        this.appId = appId;
        this.authToken = authToken;
        this.channel = channel;
        this.lang = lang;
        this.isCN = isCN;

        this.videos = videos;
        this.hashTagList = hashTagList;

        this.mState = state;
    }

    // 构造器

    /**
     * 构造器
     */
    public static class Build {
        /**
         * Mirrors every ShareInfo field. Any field whose setter is never called reaches build() as
         * null, or as 0 for isCN.
         */
        private String content;
        private String tit;
        private String url;
        private List<String> images;
        private String filePaths;
        private Map<String, Object> ext;
        private String baseUrl;
        private String appId;
        private String authToken;
        private String channel;
        private String lang;
        private int isCN;
        private List<String> videos;
        private List<String> hashTagList;
        private String mState;

        /**
         * Each call makes a new ShareInfo from the builder's current values. Lists and the map are
         * passed on as the same references, so ShareInfo objects built from one builder share
         * them.
         */
        public ShareInfo build() {
            return new ShareInfo(content, tit, url, images, filePaths, ext, baseUrl, appId, authToken, channel, lang, isCN, videos, hashTagList, mState);
        }

        public Build setContent(String content) {
            this.content = content;
            return this;
        }

        public Build setTit(String tit) {
            this.tit = tit;
            return this;
        }

        public Build setUrl(String url) {
            this.url = url;
            return this;
        }

        public Build setImages(List<String> images) {
            this.images = images;
            return this;
        }

        public Build setFilePaths(String filePaths) {
            this.filePaths = filePaths;
            return this;
        }

        public Build setExt(Map<String, Object> ext) {
            this.ext = ext;
            return this;
        }


        public Build setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Build setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Build setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Build setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public Build setIsCN(int isCN) {
            this.isCN = isCN;
            return this;
        }

        public Build setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Build setVideos(List<String> videos) {
            this.videos = videos;
            return this;
        }

        public Build setHashTagList(List<String> hashTagList) {
            this.hashTagList = hashTagList;
            return this;
        }

        /**
         * Stores into mState, which the outer getmState returns.
         */
        public Build setmState(String state) {
            this.mState = state;
            return this;
        }
    }

    // getter


    public String getContent() {
        return content;
    }

    public String getTit() {
        return tit;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<String> getImages() {
        return images;
    }

    public String getFilePaths() {
        return filePaths;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getChannel() {
        return channel;
    }

    public String getLang() {
        return lang;
    }

    public int getIsCN() {
        return isCN;
    }

    public List<String> getVideos() {
        return videos;
    }

    public List<String> getHashTagList() {
        return hashTagList;
    }

    public String getmState() {
        return mState;
    }
}
