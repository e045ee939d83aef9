package com.obterex.sdk.account.view.widget;

/**
 * The close button of a page's toolbar.
 */
public interface OnToolbarListener {
    void onToolbarClosed();
}
