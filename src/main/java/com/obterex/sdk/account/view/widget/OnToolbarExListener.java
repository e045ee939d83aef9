package com.obterex.sdk.account.view.widget;

/**
 * A toolbar with a back button as well as a close button.
 */
public interface OnToolbarExListener extends OnToolbarListener {
    void onToolbarBacked();
}
