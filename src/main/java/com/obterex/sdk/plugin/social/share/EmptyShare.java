package com.obterex.sdk.plugin.social.share;

import com.obterex.sdk.plugin.social.Constant;

import org.json.JSONObject;

public class EmptyShare implements IShare {
    public static IShare getInstance() {
        if (share == null) {
            share = new EmptyShare();
        }
        return share;
    }

    /**
     * Stays null until the first getInstance call fills it.
     */
    private static EmptyShare share;


    @Override
    public void init(JSONObject extras) {

    }

    @Override
    public Constant.ShareType name() {
        return Constant.ShareType.UNKNOWN;
    }

    @Override
    public void shareText(ShareInfo info, ShareCallback callback) {
        if (callback != null) {
            // The info argument is never read, so a null ShareInfo is accepted.
            callback.callback(1, "");
        }
    }

    @Override
    public void shareUrl(ShareInfo info, ShareCallback callback) {
        if (callback != null) {
            callback.callback(1, "");
        }
    }

    @Override
    public void shareImages(ShareInfo info, ShareCallback callback) {
        if (callback != null) {
            callback.callback(1, "");
        }
    }

    @Override
    public void shareVideo(ShareInfo info, ShareCallback callback) {
        if (callback != null) {
            callback.callback(1, "");
        }
    }

}
