/*
 * Shows a dialog telling the user the account is pending deletion, filling the account id and a
 * count into a localized text above three buttons. showView builds the view on the UI thread and
 * hands it to FunViewManager. A tap closes the view first; restore then goes to
 * FPPrivacy.restoreAccount with the session key and callback, while log out and continue report -1
 * and 0 straight to the callback.
 */
package com.obterex.sdk.privacy.delete_account;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.obterex.sdk.privacy.FPPrivacy;

/**
 * Tells the user the account is waiting for deletion. Restore asks the privacy server to restore
 * it and answers 1 once it did (0 when it failed), log out -1 and continue 0; each closes the
 * dialog first.
 */
public class DeleteTipsView extends FunViewGroup<DeleteTipsView> {

    /**
     * Kept only for the restore request.
     */
    private final String mSessionKey;
    private final OnDeleteCallback mCallback;

    private DeleteTipsView(Context context, String accountId, String sessionKey, String count, OnDeleteCallback callback) {
        super(context);
        mSessionKey = sessionKey;
        mCallback = callback;
        setGroupAndViewId(FPPrivacy.VIEW_GROUP, "DeleteTipsView");
        setCancelable(false);
        // The reference size follows the orientation: 750x1334 in portrait, swapped to 1334x750 in
        // landscape.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setAxureSize(750, 1334);
        } else {
            setAxureSize(1334, 750);
        }
        initView(accountId, count);
    }

    public static void showView(String accountId, String sessionKey, String count, OnDeleteCallback callback) {
        // The view is built inside the UI-thread task, so callers on any thread can use this; the
        // activity is the one FunSdk holds when that task runs.
        ThreadUtil.runOnUI(() -> FunViewManager.showView(new DeleteTipsView(FunSdk.getActivity(), accountId, sessionKey, count, callback)));
    }

    private void initView(String accountId, String count) {
        // Alpha 76 of 255, about 30 percent black, dims what lies behind the card.
        setBackgroundColor(Color.argb(76, 0, 0, 0));

        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(realSize(40), realSize(40), realSize(40), realSize(30));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(realSize(10));
        bg.setColor(Color.WHITE);
        card.setBackground(bg);
        // Fixed card width, centered, with height following its content.
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(realSize(600), RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(card, cardParams);

        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#111111"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(32));
        title.setText(FunResUtil.getString("fp_privacy_policy__delete_tips_title"));
        card.addView(title);

        TextView content = new TextView(getContext());
        content.setPadding(0, realSize(30), 0, realSize(30));
        content.setTextColor(Color.parseColor("#666666"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(28));
        // The account id fills the format's first placeholder and the count the second, so the
        // resource text must take them in that order.
        content.setText(String.format(FunResUtil.getString("fp_privacy_policy__delete_tips_content"), accountId, count));
        card.addView(content);

        // Restore passes code 1 only to choose its branch; the code reported for it comes from
        // restoreAccount.
        card.addView(button("fp_privacy_policy__delete_tips_restore", "#FF5A00", 1));
        card.addView(button("fp_privacy_policy__delete_tips_logout", "#666666", -1));
        card.addView(button("fp_privacy_policy__delete_tips_continue", "#666666", 0));
    }

    private TextView button(String textName, String color, int code) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor(color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(30));
        button.setText(FunResUtil.getString(textName));
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, realSize(80)));
        button.setOnClickListener(v -> {
            // The dialog is gone before any callback runs, whichever button was tapped.
            closeCurrentView();
            if (code == 1) {
                // The callback goes to restoreAccount unchecked, even when it is null.
                FPPrivacy.restoreAccount(mSessionKey, mCallback);
            } else if (mCallback != null) {
                mCallback.onResult(code);
            }
        });
        return button;
    }
}
