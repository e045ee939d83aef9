package com.milavia.sdk.base.widget.fun_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunStrUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

/**
 * WebView with JavaScript, DOM storage and file access on. Remote debugging is turned on only when
 * the debug config is TRUE.
 */
public class FunWebView extends WebView {

    public FunWebView(Context context) {
        super(context);
        setClickable(true);
        initWebViewSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSettings() {
        WebSettings mWebSettings = getSettings();
        mWebSettings.setJavaScriptEnabled(true);                             //开启javascript，使javascript可以运行
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);         //设置JS可以自动弹出窗体 js打开新页面
        mWebSettings.setAllowFileAccess(true);                               //设置webview可以访问file协议资源
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWebSettings.setSupportZoom(true);
        mWebSettings.setTextZoom(100);          //保持WebView字体，大小不变
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        mWebSettings.setSupportMultipleWindows(true); //允许webView开启多窗口

        mWebSettings.setLoadWithOverviewMode(true); //缩放至屏幕大小
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setDomStorageEnabled(true);  //开启DOM存储模式
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // This replaces the LOAD_NO_CACHE set above; the last cache mode set is the one used.
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android5.0以上不允许在https页面中加载http混合内容
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Returning false from both overloads keeps every link inside this WebView. The String
        // overload is the one called on older API levels.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Boolean.TRUE.equals(FunLog.isConfigDebug())) {
            Log.w("F+Sdk", "open sdk webView debugging");
            // This setting is static, so it applies to every WebView in the process.
            setWebContentsDebuggingEnabled(true);
        }
    }


    /**
     * 调用 js 里的api
     */
    public void callJSApi(String apiName, String param) {
        // 64 covers the fixed log and script text, which is 60 characters. For example, a
        // 30-character url, a 10-character api and a 20-character param give 124. Escaping can
        // grow past this, and the builder then expands.
        final int initSize = 64 + FunStrUtil.length(getUrl()) + FunStrUtil.length(apiName) + FunStrUtil.length(param);
        StringBuilder builder = new StringBuilder(initSize)
                .append("[KGWebView|callJSApi]==> url: ").append(getUrl())
                .append("\n[Call_JS] --> ");

        // Everything from here on is the script; the text before it only goes to the log.
        final int startIndex = builder.length();
        builder.append("javascript:").append(apiName).append('(');
        // An empty or null param calls the function with no argument, e.g. "javascript:onReady()".
        // Otherwise the result looks like "javascript:cb('a\'b')".
        if (!TextUtils.isEmpty(param)) {
            builder.append('\'').append(escapeJsString(param)).append('\'');
        }
        builder.append(')');

        String url = builder.substring(startIndex);

        FunLog.i("F+Sdk", builder.toString());

        // evaluateJavascript exists from KITKAT on. The "javascript:" prefix is passed to it as
        // well, where it parses as a statement label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(url, null);
        } else {
            loadUrl(url);
        }
    }

    // 转义参数，使其只作为单引号 js 字符串的内容
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any exception from the platform call is logged and swallowed, so the mode may stay
        // unchanged.
        try {
            super.setOverScrollMode(mode);
        } catch (Exception ex) {
            FunLog.w("F+Sdk", "[KGWebView|setOverScrollMode]", ex);
        }
    }

    //安全销毁webView
    public static FunWebView destroyWebView(ViewGroup container, FunWebView webView) {
        try {
            if (container != null) {
                // Emptying the container is requested before the WebView teardown, so destroy is
                // reached after detaching.
                ThreadUtil.runOnUI(container::removeAllViews);
            }
            if (webView != null) {
                ThreadUtil.runOnUI(() -> {
                    webView.clearCache(true);
                    // The current page is replaced with a blank one before the WebView is
                    // destroyed.
                    webView.loadUrl("about:blank");
                    webView.freeMemory();
                    webView.stopLoading();
                    webView.onPause();
                    webView.clearHistory();
                    webView.destroyDrawingCache();
                    webView.removeAllViews();
                    webView.destroy();
                });
            }

        } catch (Exception e) {
            FunLog.w("F+Sdk", "[FunLog | destroyWebView] ==> destroy webview failed", e);
        }
        return null;
    }
}
