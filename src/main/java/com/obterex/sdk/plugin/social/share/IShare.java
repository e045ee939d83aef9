/*
 * Contract for one share channel: init with its extras, report its ShareType through name(), and
 * share text, a url, images or a video, each answering through a ShareCallback.
 */
package com.obterex.sdk.plugin.social.share;

import com.obterex.sdk.plugin.social.Constant;

import org.json.JSONObject;

/**
 * A share channel, loaded by SocialManager as share.&lt;ShareType name&gt;Helper.getInstance().
 */
public interface IShare {
    void init(JSONObject extras);

    Constant.ShareType name();

    void shareText(ShareInfo info, ShareCallback callback);

    void shareUrl(ShareInfo info, ShareCallback callback);

    void shareImages(ShareInfo info, ShareCallback callback);

    void shareVideo(ShareInfo info, ShareCallback callback);
}
