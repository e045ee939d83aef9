/*
 * Builds a white full-screen page with a close bar along its top and a FunWebView below it, then
 * shows it through FunViewManager. The Builder keeps the close listener and the url callback, and
 * on the UI thread it creates the view, copies both into it, shows it, and loads the url. Every
 * link the web view would open passes through handleUrl, so the callback can take it. The close
 * button and the back key both go through performClose, and closing always ends by posting the web
 * view's destruction.
 */
package com.milavia.sdk.base.widget.fun_view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.Map;

/**
 * A full-screen page with a close bar over a FunWebView, e.g. an OAuth sign-in page. The url
 * callback sees every link the page opens and may take it instead of the web view.
 */
public class FPWebLayoutView extends FunViewGroup<FPWebLayoutView> {

    public interface OnCloseClickListener {
        void onClose();
    }

    public interface UrlLoadingCallback {
        /**
         * True when the callback took the url, so the web view does not load it.
         */
        boolean shouldOverrideUrlLoading(FPWebLayoutView view, WebView webView, Uri request, String url);
    }

    private final FunWebView mWebView;
    private OnCloseClickListener mCloseClickListener;
    private UrlLoadingCallback mUrlLoadingCallback;

    public FPWebLayoutView(Context context) {
        super(context);
        // The design canvas follows the orientation at construction: 750x1334 in portrait,
        // 1334x750 in landscape. Later realSize calls scale from it, so realSize(88) is 88 units
        // of that canvas.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAxureSize(750, 1334);
        } else {
            setAxureSize(1334, 750);
        }
        setGroupAndViewId("fp-web-layout", "FPWebLayoutView");
        setBackgroundColor(Color.WHITE);

        TextView closeView = new TextView(context);
        // A generated id is needed so the web view's BELOW rule can refer to this TextView.
        closeView.setId(FunResUtil.generateViewId());
        closeView.setText("Close");
        closeView.setTextColor(Color.parseColor("#FF333333"));
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        closeView.setGravity(Gravity.CENTER);
        closeView.setPadding(realSize(30), 0, realSize(30), 0);
        closeView.setOnClickListener(v -> performClose());
        // The bar is 88 canvas units high and only as wide as its text plus padding, pinned to the
        // end edge.
        RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, realSize(88));
        closeLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        addView(closeView, closeLp);

        mWebView = new FunWebView(context);
        // Both overloads route to handleUrl, so the callback sees links whichever one the platform
        // calls. The request form exists from API 24; older versions call the String form.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return handleUrl(webView, request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return handleUrl(webView, url);
            }
        });
        RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The web view fills all the space under the close bar.
        webLp.addRule(RelativeLayout.BELOW, closeView.getId());
        addView(mWebView, webLp);
    }

    private boolean handleUrl(WebView webView, String url) {
        // With no callback this returns false, so the web view loads the link itself. A null url
        // is passed as a null Uri.
        return mUrlLoadingCallback != null
                && mUrlLoadingCallback.shouldOverrideUrlLoading(this, webView, url == null ? null : Uri.parse(url), url);
    }

    private void performClose() {
        // From a click this runs on the UI thread, so the super call removes the view at once and
        // the listener runs after the view is already off screen.
        closeCurrentView();
        if (mCloseClickListener != null) {
            mCloseClickListener.onClose();
        }
    }

    /**
     * Back acts as the close button.
     */
    @Override
    public boolean onBackPressed() {
        // Unlike the base class, this ignores the cancelable flag and always consumes the key.
        performClose();
        return true;
    }

    @Override
    public void closeCurrentView() {
        super.closeCurrentView();
        // Destroyed after the current callback, which may be the web view's own.
        ThreadUtil.runOnUI(() -> FunWebView.destroyWebView(null, mWebView), true);
    }

    public static class Builder {
        private final Context mContext;
        private OnCloseClickListener mCloseClickListener;
        private UrlLoadingCallback mUrlLoadingCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCloseClickListener(OnCloseClickListener listener) {
            mCloseClickListener = listener;
            return this;
        }

        public Builder setUrlLoadingCallback(UrlLoadingCallback callback) {
            mUrlLoadingCallback = callback;
            return this;
        }

        /**
         * Shows the page over the current activity and loads the url, with extra request headers
         * when given.
         */
        public void show(String url, Map<String, String> headers) {
            ThreadUtil.runOnUI(() -> {
                FPWebLayoutView view = new FPWebLayoutView(mContext);
                // The fields are set directly because the constructor takes only a context. This
                // must happen before the first link can arrive.
                view.mCloseClickListener = mCloseClickListener;
                view.mUrlLoadingCallback = mUrlLoadingCallback;
                // This already runs on the UI thread, so showView attaches the view at once,
                // before loadUrl starts.
                FunViewManager.showView(view);
                if (headers == null) {
                    view.mWebView.loadUrl(url);
                } else {
                    view.mWebView.loadUrl(url, headers);
                }
            });
        }
    }
}
