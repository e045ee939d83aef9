package com.obterex.fptickets;

import android.app.Activity;
import android.net.Uri;

import com.kings.picture.lib.entity.LocalMedia;
import com.kings.picture.lib.interfaces.OnResultCallbackListener;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.widget.fun_view.FPWebLayoutView;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.sdk.fpx.core.utils.FunEncrypt;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The help center and the player's tickets. Both are pages of the help-center server
 * ({baseUrl}/help and {baseUrl}/tickets), shown in a web screen with the app's config and the
 * player's payload as a signed query; the unread question goes to {baseUrl}/api/unread the same
 * way (sign = Base64(HMAC-SHA256(apiSecretKey, the query before it))). What the pages and the
 * server tell comes to the init callback as {type, code, data}: "action" (page events; sdkEvent
 * closeView when the page closes), "bi" (events to track) and "unread" (code 0 when there are
 * unread replies, 1 when there are none, else an error code).
 */
public class KGHelpCenter {
    /** A page talks to the app by opening fptickets://postMessage?data=<JSON {type, code, data}>. */
    private static final String BRIDGE = "fptickets://postMessage";
    /** Called in a page with {code, path, url|msg} for each picture uploaded for it. */
    private static final String JS_UPLOADED = "onPictureUploaded";

    public interface Callback {
        void onResult(JSONObject result);
    }

    private JSONObject mConfig = new JSONObject();
    private Callback mCallback;

    public static KGHelpCenter Instance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final KGHelpCenter INSTANCE = new KGHelpCenter();
    }

    /**
     * config: baseUrl, apiAppId, apiSecretKey, appId, channel, subchannel, packageId, lang.
     */
    public void initWithConfig(JSONObject config, Callback callback) {
        mConfig = config == null ? new JSONObject() : config;
        mCallback = callback;
        FunUploadSDK.getInstance().init(url("api/upload"), FunJson.optString(mConfig, "apiAppId"),
                FunJson.optString(mConfig, "apiSecretKey"));
    }

    public void openHelpCenter(JSONObject payload) {
        open("help", payload);
    }

    public void openTickets(JSONObject payload) {
        open("tickets", payload);
    }

    public void requestUnreadMessage(JSONObject payload) {
        JSONObject data = new JSONObject();
        FunJson.put(data, "scene", FunJson.optString(payload, "scene"));
        FunRequest request = new FunRequest.Builder().url(signedUrl("api/unread", payload)).get().toUIThread().build();
        FunHttpHelper.send(request, new FunCallback() {
            @Override
            public void onResponse(FunResponse response) {
                JSONObject body = response.bodyJson();
                int code = FunJson.optInt(body, "code", -1);
                int unread = FunJson.optInt(FunJson.optJObject(body, "data"), "unread");
                FunJson.put(data, "unread", unread);
                dispatch("unread", code != 0 ? code : unread > 0 ? 0 : 1, data);
            }

            @Override
            public void onFailure(FunHttpException e) {
                FunLog.e("[KGHelpCenter|requestUnreadMessage] {0}", e.httpInfo());
                dispatch("unread", e.httpCode(), data);
            }
        });
    }

    private void open(String page, JSONObject payload) {
        Activity activity = FunSdk.getActivity();
        if (activity == null) {
            FunLog.e("[KGHelpCenter|open] no activity to show {0} on", page);
            return;
        }
        String url = signedUrl(page, payload);
        FunLog.i("[KGHelpCenter|open] {0}", url);
        JSONObject closed = new JSONObject();
        FunJson.put(closed, "sdkEvent", "closeView");
        new FPWebLayoutView.Builder(activity)
                .setCloseClickListener(() -> dispatch("action", 0, closed))
                .setUrlLoadingCallback((view, webView, request, link) -> onPageMessage(view, (FunWebView) webView, link))
                .show(url, null);
    }

    /**
     * Takes the bridge's links: closeView closes the page, openAlbum (max, albumType) picks
     * pictures and uploads them for the page; every message then goes to the callback.
     */
    private boolean onPageMessage(FPWebLayoutView view, FunWebView webView, String link) {
        if (link == null || !link.startsWith(BRIDGE)) {
            return false;
        }
        JSONObject message = FunJson.toJObject(Uri.parse(link).getQueryParameter("data"));
        JSONObject data = FunJson.optJObject(message, "data");
        String event = FunJson.optString(data, "sdkEvent");
        if ("closeView".equals(event)) {
            view.closeCurrentView();
        } else if ("openAlbum".equals(event)) {
            pickAndUpload(webView, FunJson.optInt(data, "max", 1), FunJson.optInt(data, "albumType", 1));
        }
        if (message != null && mCallback != null) {
            mCallback.onResult(message);
        }
        return true;
    }

    private void pickAndUpload(FunWebView webView, int max, int albumType) {
        KGPictureSelectorHelper.openAlbum(max, albumType, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                List<String> paths = new ArrayList<>();
                for (LocalMedia media : result) {
                    paths.add(media.getPath());
                }
                KGPictureSelectorHelper.uploadFile(paths, new FunUploadListener() {
                    @Override
                    public void onSuccess(String uri, String url) {
                        webView.callJSApi(JS_UPLOADED, FunJson.put(uploaded(0, uri), "url", url).toString());
                    }

                    @Override
                    public void onFailure(String uri, int code, String msg) {
                        webView.callJSApi(JS_UPLOADED, FunJson.put(uploaded(code, uri), "msg", msg).toString());
                    }
                });
            }

            @Override
            public void onCancel() {
                FunLog.i("[KGHelpCenter|pickAndUpload] no pictures picked");
            }
        });
    }

    private static JSONObject uploaded(int code, String path) {
        JSONObject json = new JSONObject();
        FunJson.put(json, "code", code);
        FunJson.put(json, "path", path);
        return json;
    }

    private void dispatch(String type, int code, JSONObject data) {
        if (mCallback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        FunJson.put(result, "type", type);
        FunJson.put(result, "code", code);
        FunJson.put(result, "data", data);
        mCallback.onResult(result);
    }

    private String url(String path) {
        String base = FunJson.optString(mConfig, "baseUrl");
        return (base.endsWith("/") ? base : base + "/") + path;
    }

    /** The app's config and the payload as a query, signed with the api secret key. */
    private String signedUrl(String path, JSONObject payload) {
        StringBuilder query = new StringBuilder();
        append(query, "api_app_id", FunJson.optString(mConfig, "apiAppId"));
        append(query, "app_id", FunJson.optString(mConfig, "appId"));
        append(query, "channel", FunJson.optString(mConfig, "channel"));
        append(query, "subchannel", FunJson.optString(mConfig, "subchannel"));
        append(query, "package_id", FunJson.optString(mConfig, "packageId"));
        append(query, "lang", FunJson.optString(mConfig, "lang"));
        if (payload != null) {
            for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
                String key = keys.next();
                append(query, key, String.valueOf(payload.opt(key)));
            }
        }
        append(query, "ts", String.valueOf(System.currentTimeMillis() / 1000));
        String sign = FunEncrypt.hmacSHA256Encrypt(FunJson.optString(mConfig, "apiSecretKey"), query.toString());
        return url(path) + "?" + query + "&sign=" + Uri.encode(sign);
    }

    private static void append(StringBuilder query, String key, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(Uri.encode(key)).append('=').append(Uri.encode(value));
    }
}
