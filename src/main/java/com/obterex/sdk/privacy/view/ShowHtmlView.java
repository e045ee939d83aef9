/*
 * Shows a titled web page. show() builds the concrete view on the UI thread from {title, url}. The
 * constructor unpacks both, sizes and colours the view through the subclass, and creates a web
 * view bound to the H5 bridge before initView places it. onDetachedFromWindow forwards to the
 * subclass's onDetached.
 */
package com.obterex.sdk.privacy.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.milavia.sdk.base.widget.fun_view.FunWebView;
import com.obterex.sdk.h5.FunH5SDK;
import com.obterex.sdk.privacy.FPPrivacy;

/**
 * Full-screen web page with a title. args are {title, url}; the web view carries the H5 bridge.
 */
public abstract class ShowHtmlView extends FunViewGroup<ShowHtmlView> {

    protected String mTitleText;
    protected String mHtmlPath;

    protected ShowHtmlView(Context context, Object[] args) {
        super(context);
        // args must hold two Strings, title first; a shorter array or another type throws here.
        mTitleText = (String) args[0];
        mHtmlPath = (String) args[1];
        setGroupAndViewId(FPPrivacy.VIEW_GROUP, "ShowHtmlView");
        setCancelable(true);
        setSizeAdapter();
        setRootBackground(this);
        FunWebView webView = new FunWebView(context);
        // The bridge is bound before initView, so the subclass gets a web view that is already
        // wired to it.
        FunH5SDK.getInstance().bind(webView);
        initView(context, webView);
    }

    protected abstract void setSizeAdapter();

    protected abstract void setRootBackground(View rootView);

    protected abstract void initView(Context context, FunWebView htmlView);

    protected abstract void onDetached();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onDetached runs after the base class's own detach handling.
        onDetached();
    }

    public static void show(Activity activity, String title, String url) {
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new ShowHtmlViewImpl(activity, new Object[]{title, url})));
    }
}
