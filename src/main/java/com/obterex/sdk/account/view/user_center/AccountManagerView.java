/*
 * Builds the user center's account-management screen. A toolbar sits above a white panel that
 * holds a vertical RecyclerView, with one row for each login type the config lets the user bind.
 * Each row pairs a login type with the current user's bound display name. The rows are rebuilt
 * whenever an "EVENT_BIND_ACTION_SUCCESS" event arrives through EventHandler. A tap on a row is
 * routed by its login type to the OnAccountManageListener supplied through setAccountManagerView.
 */
package com.obterex.sdk.account.view.user_center;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.event_dispatch.FunEventHandler;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSizeAdapter;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.impl.AccountManager;
import com.obterex.sdk.account.impl.ConfigManager;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.notify.EventHandler;
import com.obterex.sdk.account.social.SocialFactory;
import com.obterex.sdk.account.view.base.FPCenterBaseView;
import com.obterex.sdk.account.view.user_center.item.AccountAdapter;
import com.obterex.sdk.account.view.user_center.item.AccountData;
import com.obterex.sdk.account.view.widget.OnToolbarExListener;

import java.util.ArrayList;
import java.util.List;

public class AccountManagerView extends FPCenterBaseView<AccountManagerView> {

    /**
     * Root vertical container. The toolbar is added first, and getAccountManageView appends the
     * account panel below it.
     */
    private LinearLayout mLinearLayout;
    FunSizeAdapter funSizeAdapter;
    /**
     * Snapshot of the user taken in init and used only for the uid in click analytics.
     * refreshBindInfo reads the current user from AccountManager each time instead.
     */
    private FPUser user;
    private AccountAdapter accountAdapter;
    private RecyclerView rvAccount;
    /**
     * The same list instance is reused: refreshBindInfo clears and refills it before handing it to
     * the adapter.
     */
    private List<AccountData> accountList = new ArrayList<>();
    /**
     * Kept so that onDetachedFromWindow unregisters the exact listener instance that was
     * registered.
     */
    private FunEventHandler.FunEventListener eventHandler;

    private AccountManagerView.OnAccountManageListener mOnAccountManageListener;

    public AccountManagerView(Context context, String mViewId) {
        super(context);
        setGroupAndViewId("fp-user-center", mViewId);
        funSizeAdapter = getSizeAdapter();
        // Registered once for each instance until it leaves the window. Every
        // "EVENT_BIND_ACTION_SUCCESS" event rebuilds the rows, so a newly bound account shows up
        // without reopening the screen.
        registerEventHandler();
        // Runs after getSizeAdapter has set funSizeAdapter, because the toolbar is built with that
        // adapter.
        init(context);
    }

    private void init(Context context) {
        user = AccountManager.getInstance().getFpUser();
        UserCenterToolbarView mUserCenterToolbarView = new UserCenterToolbarView(context, funSizeAdapter,
                FunResUtil.getString("fp_account_uc__account_manage"));
        // Close dismisses every view in the "fp-user-center" group, while back closes only this
        // screen. Neither of them goes through mOnAccountManageListener.
        mUserCenterToolbarView.setOnClosedListener(view -> FunViewManager.closeAllView("fp-user-center"));
        mUserCenterToolbarView.setOnBackListener(view -> closeCurrentView());

        mLinearLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearLayout.setLayoutParams(linearLayoutParams);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setBackgroundColor(Color.parseColor("#FFF8F8F8"));
        addView(mLinearLayout);

        mLinearLayout.addView(mUserCenterToolbarView);

        // Appended after the toolbar, so the account list appears below it in the vertical
        // container.
        getAccountManageView();
    }

    private void getAccountManageView() {
        LinearLayout linearLayout33 = new LinearLayout(getContext());
        RelativeLayout.LayoutParams linearLayoutParams33 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayout33.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        linearLayout33.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.addView(linearLayout33, linearLayoutParams33);

        rvAccount = new RecyclerView(getContext());
        RelativeLayout.LayoutParams linearLayoutParams332 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Email and phone are matched first. Any other type that SocialFactory supports goes to
        // onClickSocial, and remaining types do nothing. If no listener has been set yet, the tap
        // is only logged.
        accountAdapter = new AccountAdapter(FunSdk.getActivity(), accountData -> {

            if (mOnAccountManageListener != null) {

                if (accountData.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMAIL) {
                    mOnAccountManageListener.openEmail();

                    BIUtils.clickUserCenter("email", String.valueOf(user.fpUid));
                } else if (accountData.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_PHONE) {
                    mOnAccountManageListener.openPhone();

                    BIUtils.clickUserCenter("phone_number", String.valueOf(user.fpUid));
                } else if (SocialFactory.support(accountData.loginType)) {
                    mOnAccountManageListener.onClickSocial(accountData.loginType);
                }


            } else {
                FunLog.w("AccountManagerView", "onClickSocial mOnAccountManageListener is null " + accountData.loginType);
            }
        });
        rvAccount.setAdapter(accountAdapter);
        rvAccount.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        linearLayout33.addView(rvAccount, linearLayoutParams332);

        // Called only once accountAdapter exists, because refreshBindInfo writes the rows into it.
        refreshBindInfo();
    }

    private void registerEventHandler() {
        eventHandler = evt -> {
            String tag = evt.tag();
            // Events with any other tag are ignored.
            if (tag.equals("EVENT_BIND_ACTION_SUCCESS")) {
                //绑定事件成功
                refreshBindInfo();
            }
        };

        EventHandler.register(eventHandler);
    }

    /**
     * Produces one row per type, in config order, and a type with no bind info gets an empty
     * display name. For example, with a list of EMAIL, PHONE and one social type where only PHONE
     * is bound, three rows result and only the PHONE row shows a display name.
     */
    private void refreshBindInfo() {
        List<ConstantInternal.LoginType> typeList = ConfigManager.getInstance().getConfig().bindSupportTypeList;
        accountList.clear();
        for (ConstantInternal.LoginType type : typeList) {
            FPUser.BindInfo bindInfo = AccountManager.getInstance().getFpUser().getBindInfo(type);
            AccountData data = new AccountData(type, bindInfo != null ? bindInfo.displayName : "");
            accountList.add(data);
        }

        accountAdapter.updateList(accountList);
    }

    /**
     * May be called after construction; until then, row taps are only logged.
     */
    public void setAccountManagerView(AccountManagerView.OnAccountManageListener mOnAccountVisitorToRegisterListener) {
        this.mOnAccountManageListener = mOnAccountVisitorToRegisterListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in the constructor, so the shared EventHandler stops calling
        // back into this view once it leaves the window.
        EventHandler.unregister(eventHandler);
    }

    @Override
    public void initView(Context context) {

    }

    /**
     * Row-tap callbacks, each matching one branch of the adapter's click handler in
     * getAccountManageView.
     */
    public interface OnAccountManageListener extends OnToolbarExListener {

        void openEmail();

        void openPhone();

        void onClickSocial(ConstantInternal.LoginType loginType);
    }
}
