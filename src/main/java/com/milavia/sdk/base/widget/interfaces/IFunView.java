package com.milavia.sdk.base.widget.interfaces;

import android.view.View;

/**
 * A view that FunViewManager shows over the current activity, found by its group and view id.
 */
public interface IFunView {

    View viewImpl();

    String getGroupId();

    String getViewId();

    void show();

    void closeCurrentView();

    /**
     * Called for the back key while this view is the top one; true when the key was used.
     */
    boolean onBackPressed();

    interface OnFunViewCloseListener {
        void onClosed(IFunView funView);
    }
}
