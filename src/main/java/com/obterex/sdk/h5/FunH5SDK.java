package com.obterex.sdk.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridge between SDK web pages and the app. A page calls
 * window.FunH5SDK.postMessage(action, dataJsonText); the handler registered for the action gets
 * the data on the UI thread.
 */
public final class FunH5SDK {

    public static final String JS_NAME = "FunH5SDK";

    private final Map<String, OnH5MessageListener> mListeners = new ConcurrentHashMap<>();
    private Activity mActivity;

    private FunH5SDK() {
    }

    public static FunH5SDK getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final FunH5SDK INSTANCE = new FunH5SDK();
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void register(String action, OnH5MessageListener listener) {
        mListeners.put(action, listener);
    }

    /**
     * Makes the bridge reachable from the pages loaded in webView.
     */
    public void bind(WebView webView) {
        webView.addJavascriptInterface(new Bridge(), JS_NAME);
    }

    /**
     * The object a page sees as window.FunH5SDK.
     */
    public final class Bridge {
        @JavascriptInterface
        public void postMessage(String action, String data) {
            FunLog.i("[FunH5SDK] postMessage action:[{0}], data:[{1}]", action, data);
            OnH5MessageListener listener = mListeners.get(action);
            if (listener == null) {
                FunLog.w("[FunH5SDK] no handler for {0}", action);
                return;
            }
            Activity activity = mActivity;
            if (activity != null) {
                activity.runOnUiThread(() -> listener.onMessage(data));
            } else {
                ThreadUtil.runOnUI(() -> listener.onMessage(data));
            }
        }
    }

    public interface OnH5MessageListener {
        void onMessage(String data);
    }
}
