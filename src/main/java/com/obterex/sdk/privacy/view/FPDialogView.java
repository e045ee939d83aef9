/*
 * Shows the second consent dialog. show() builds the concrete view on the UI thread, gives it the
 * confirm and cancel listeners, and passes it to the view manager. The constructor puts the view
 * in the privacy group, marks it not cancelable, and calls initView before either listener is set.
 */
package com.obterex.sdk.privacy.view;

import android.content.Context;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.listener.FPClickListener;

/**
 * The second consent dialog, shown after a refusal: confirm accepts, cancel refuses.
 */
public abstract class FPDialogView extends FunViewGroup<FPDialogView> {

    protected FPDialogView(Context context) {
        super(context);
        setGroupAndViewId(FPPrivacy.VIEW_GROUP, "FPDialogView");
        setCancelable(false);
        // initView runs from the base constructor, before any subclass field initializers, so the
        // subclass must not depend on its own fields here.
        initView();
    }

    protected abstract void initView();

    public abstract void setOnConfirmClickListener(FPClickListener<FPDialogView> onClickListener);

    public abstract void setOnCancelClickListener(FPClickListener<FPDialogView> onClickListener);

    public static void show(FPClickListener<FPDialogView> confirm, FPClickListener<FPDialogView> cancel) {
        ThreadUtil.runOnUI(() -> {
            FPDialogView view = new FPDialogViewImpl(FunSdk.getActivity());
            view.setOnConfirmClickListener(confirm);
            view.setOnCancelClickListener(cancel);
            FunViewManager.showView(view);
        });
    }
}
