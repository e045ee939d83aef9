package com.obterex.sdk.privacy.listener;

import android.view.View;

/**
 * A click on one of a dialog's buttons; view is the dialog, v the button.
 */
public interface FPClickListener<T> {
    void onClick(T view, View v);
}
