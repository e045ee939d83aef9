/*
 * Shows the privacy consent dialog. The constructor sets the view's group and id, then calls the
 * subclass's setSizeAdapter, setRootBackground and initView in that order. show() builds the
 * concrete view on the UI thread, stores the callback and hands the view to the view manager.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;
import android.view.View;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.listener.FPCallback;

/**
 * The privacy consent dialog. The constructor sizes, colours and builds the view through the
 * subclass; the answer goes to mSelectedCallback.
 */
public abstract class PrivacyTipsView extends FunViewGroup<PrivacyTipsView> {

    protected FPCallback mSelectedCallback;

    protected PrivacyTipsView(Context context) {
        super(context);
        setGroupAndViewId(FPPrivacy.VIEW_GROUP, "PrivacyTipsView");
        setCancelable(false);
        setSizeAdapter();
        setRootBackground(this);
        initView(context);
    }

    protected abstract void setSizeAdapter();

    protected abstract void setRootBackground(View rootView);

    protected abstract void initView(Context context);

    public static void show(FPCallback callback) {
        ThreadUtil.runOnUI(() -> {
            PrivacyTipsView view = new PrivacyTipsViewImpl(FunSdk.getActivity());
            // The callback is stored only after the constructor returns, so initView still sees
            // mSelectedCallback as null and the subclass must read it when the user answers.
            view.mSelectedCallback = callback;
            FunViewManager.showView(view);
        });
    }
}
