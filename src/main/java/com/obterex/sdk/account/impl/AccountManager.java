/*
 * Holds the signed-in account state for the SDK and runs its login flows: guest login, restoring a
 * stored session, social login, and bind and unbind updates. One shared instance keeps the
 * in-memory user, the bind list and a session key. Preferences hold the current login as a JSON
 * object, a login history as a JSON array of at most ten entries, a login counter for each uid and
 * a guest flag. login() chooses between guest login and the stored session and falls back to the
 * login or history screens. Successful logins go through loginSuccess or the bind methods, which
 * rewrite the current login and move the account to the front of the history.
 */
package com.obterex.sdk.account.impl;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.FunTools;
import com.obterex.sdk.account.FPInfo;
import com.obterex.sdk.account.FPRole;
import com.obterex.sdk.account.api.FPAccountAPI;
import com.obterex.sdk.account.api.FPXAPI;
import com.obterex.sdk.account.api.FunApiCode;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.FPUser;
import com.obterex.sdk.account.bean.FPXUserData;
import com.obterex.sdk.account.bean.LoginHistory;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.bi.BIUtils;
import com.obterex.sdk.account.bi.FPTraceRisk;
import com.obterex.sdk.account.callback.FPAccountVerifyCallback;
import com.obterex.sdk.account.callback.FPEventCallBack;
import com.obterex.sdk.account.notify.EventHandler;
import com.obterex.sdk.account.social.SocialFactory;
import com.obterex.sdk.account.utils.FPToast;
import com.obterex.sdk.account.viewmodel.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountManager {

    /**
     * Preference key under which saveGuestAccount stores a whole serialized guest user object,
     * which getGuestAccount reads back.
     */
    private final String GUEST_TAG = "guest_save_tag";
    /**
     * Preference key for the boolean guest flag. loginSuccess sets it from the login type, and
     * session login and bindActionSuccess force it to false.
     */
    private final String GUEST_STATUS_TAG = "guest_status_tag";

    /**
     * Public mutable value that logout resets to the empty string.
     */
    public String mActivationCode = "";
    /**
     * The user currently signed in. Null means logged out, which isLogin, isFormalGuest and
     * needValidate rely on.
     */
    private FPUser fpUser;
    /**
     * Bind types fetched after a formal guest login. loginSuccess and logout both clear it, so a
     * list fetched for one user never outlives that user's session.
     */
    private List<FPUser.BindInfo> bindInfo;
    private String FPXSessionkey;

    public AccountManager() {
    }

    /**
     * These values serve two purposes. In deleteHistoryAccount they select the mode: 1 removes by
     * uid, 2 removes every guest entry, 3 removes the guest entry whose session matches. Under
     * SP_LOGIN_TYPE_LAST, login() reads 1 as "go to guest login", and bindActionSuccess writes 2.
     */
    private final int KEY_NORMAL = 1;
    private final int KEY_GUEST = 2;
    private final int KEY_GUEST_FORMAL = 3;

    /**
     * Created lazily by getInstance on the first call. Every later call returns the same object.
     */
    private static AccountManager instance;

    /**
     * True only when every link in the chain is present: a user, a guest login type, FPX data, and
     * that data flagged formal. Any null link yields false.
     */
    public boolean isFormalGuest() {
        return fpUser != null
                && fpUser.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST
                && fpUser.fpxUserData != null
                && fpUser.fpxUserData.isFormal;
    }

    /**
     * Besides being a formal guest, this needs a non-empty bind list, and that list is only filled
     * after the bind-type request in guestLogin succeeds.
     */
    public boolean needValidate(){
        return bindInfo != null && !bindInfo.isEmpty() && isFormalGuest();
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isLogin() {
        return fpUser != null;
    }

    public List<FPUser.BindInfo> getBindInfo() {
        return bindInfo;
    }

    /**
     * If the stored last-login type is missing, it defaults to -1, which matches no branch.
     * Example: on a fresh install with quick login enabled, the history is empty, so the guest
     * path is taken. A stored value of 2, written after a bind, falls through to fpLogin.
     */
    public void login(FPInfo fpInfo) {
        int lastLoginType = FunSPref.getInt(FunSdk.getAppContext(), "SP_LOGIN_TYPE_LAST", -1);
        List<LoginHistory> histories = AccountManager.getInstance().getLoginHistory();
        if (lastLoginType == KEY_NORMAL || (histories.isEmpty() && fpInfo.isOpenQuickLogin)) {
            FunLog.i("[CnAccountInternal|getCurrentLogin] history:guestLogin]");
            // Guest results are forwarded to the callback manager. closeView needs no action here
            // because no view was opened by this path.
            guestLogin(new FPEventCallBack<FPXUserData>() {
                @Override
                public void onSuccess(int i, FPResult<FPXUserData> result) {
                    CallbackManager.getInstance().callGuestLoginSuccess(result.data);
                }

                @Override
                public void onFail(int i) {
                    CallbackManager.getInstance().callGuestLoginFail(i);

                }

                @Override
                public void closeView() {

                }
            });
        } else {
            fpLogin();
        }
    }

    /**
     * A stored current login is restored through the server. Without one, the user is sent to a
     * login screen.
     */
    public void fpLogin() {
        LoginHistory history = AccountManager.getInstance().getCurrentLogin();
        if (history == null) {
            loginUi();
        } else {
            FunLog.i("[CnAccountInternal|getCurrentLogin] history:sessionLogin]");
            sessionLogin(history);
        }
    }

    /**
     * Any non-zero code sends the user to the login screens instead of reporting failure, so
     * callers are never told that a session login failed. The role is passed as null, so a
     * non-guest user restored this way has no role attached.
     */
    public void sessionLogin(LoginHistory history) {
        FPAccountAPI.sessionLogin(false, history.type, history.session, result -> {
            if (result.code == 0) {
                AccountManager.getInstance().loginSuccess(null, result.data);
                // Runs after loginSuccess on purpose: it overrides the true flag that loginSuccess
                // sets when the stored type is guest.
                AccountManager.getInstance().setGuestStatus(false);
                CallbackManager.getInstance().callLoginSuccess(result.data);
            } else {
                loginUi();
            }
        });
    }

    /**
     * If the parsed history has at least one usable entry, the history picker is shown. Otherwise
     * the plain login view is shown.
     */
    public void loginUi() {
        boolean isEmpty = AccountManager.getInstance().getLoginHistory().isEmpty();
        if (!isEmpty) {
            UIManager.getInstance().showHistoryLoginView();

        } else {
            UIManager.getInstance().showLoginView();
        }
    }

    /**
     * Dispatches on the result code. Success builds a guest user, other codes map to a failure
     * view, a block view or a bare fail callback, and the trace records each outcome with its code
     * and message.
     */
    public void guestLogin(FPEventCallBack<FPXUserData> eventCallBack) {
        FPXAPI.guestLogin(result -> {
            // A null result is treated like an explicit FAIL, and the trace records code -1.
            if (result == null || result.code == FunApiCode.FAIL) {
                eventCallBack.onFail(FunApiCode.FAIL);
                FPTraceRisk.getInstance().loginPassportGuest("fail", -1, "error");
                return;
            }
            if (result.code == FunApiCode.FPX_CODE_SUCCESS) {
                // The uid is set only for formal guests with a non-empty userId. Other guests keep
                // the default uid of a new FPUser.
                FPUser user = new FPUser();
                user.loginType = ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST;
                user.fpxUserData = result.data;
                FunLog.e("guestLogin", result.data.toString());

                user.accountDisplayName = FunResUtil.getString("fp_account_uc__guest");
                if (!TextUtils.isEmpty(result.data.userId) && result.data.isFormal) {
                    user.fpUid = Long.parseLong(result.data.userId);
                }
                // Stored before any callback runs, so getFpUser already returns this user inside
                // onSuccess. loginSuccess also writes the login history.
                AccountManager.getInstance().loginSuccess(null, user);
                if(CallbackManager.getInstance().getFpxDelegate()!=null){
                    CallbackManager.getInstance().getFpxDelegate().upUserData(result.data);
                }
                FPTraceRisk.getInstance().loginPassportGuest("success", result.code, result.msg);

                FunLog.e("tester :" + result.data.isFormal);

                // For formal guests, onSuccess waits for the bind-type request. It fires whether
                // that request succeeds or fails, and also when starting the request throws, so a
                // formal guest login always ends in onSuccess.
                if (result.data.isFormal) {
                    try {
                        FPAccountAPI.getUserBindTypeList(Long.parseLong(result.data.userId), result2 -> {
                            if (result2.code == 0 && result2.data != null) {
                                FunLog.e("tester :" + result2.data.bindInfo);
                                // Assigned after loginSuccess has cleared the list, so the fetched
                                // bind types belong to this guest.
                                bindInfo = result2.data.bindInfo;
                            } else {
                                FunLog.e("get bindType error :" + result2.code + " reason :" + result2.msg);
                            }
                            eventCallBack.onSuccess(result.code, result);
                        });
                    } catch (Exception e) {
                        FunLog.e("get bindType error :" + e.getMessage());
                        eventCallBack.onSuccess(result.code, result);
                    }
                } else {
                    FunLog.e("get bindType error :" + result.code + " reason :" + result.msg);
                    // Non-formal guests have no bind list to fetch, so success is reported at
                    // once.
                    eventCallBack.onSuccess(result.code, result);
                }

            } else if (result.code == FunApiCode.E_HTTP_ERROR
                    || result.code == FunApiCode.HTTP_400
                    || result.code == FunApiCode.HTTP_403
                    || result.code == FunApiCode.HTTP_500) {
                if (FunSdk.getActivity() != null) {
                    FunSdk.getActivity().runOnUiThread(() -> {
                        eventCallBack.closeView();
                        UIManager.getInstance().showGuestLoginErrorView();
                        FPTraceRisk.getInstance().loginPassportGuest("fail", result.code, result.msg);
                    });
                }
            } else if (result.code == FunApiCode.CODE_ACCOUNT_BLOCK) {
                // The block view shows the server's message before the fail callback fires.
                UIManager.getInstance().showAccountBlockView(result.msg);
                eventCallBack.onFail(result.code);
                FPTraceRisk.getInstance().loginPassportGuest("fail", result.code, result.msg);
            } else if (result.code == -9999) {
                if (FunSdk.getActivity() != null) {
                    FunSdk.getActivity().runOnUiThread(() -> {
                        eventCallBack.closeView();
                    });
                }

            } else {
                // Any other code is traced and reported through onFail with that code.
                FPTraceRisk.getInstance().loginPassportGuest("fail", result.code, result.msg);
                eventCallBack.onFail(result.code);
            }
        });
    }

    /**
     * Returns the server's user to the caller without calling loginSuccess, so storing the user is
     * left to whoever handles onSuccess.
     */
    public void thirdLogin(ConstantInternal.LoginType type, SocialInfo info, FPEventCallBack<FPUser> eventCallBack) {
        FPAccountAPI.socialLogin(type, info, result -> {
            if (result.code == 0) {
                FPTraceRisk.getInstance().thirdLoginAuth("success", type.title, 0, "");
                eventCallBack.onSuccess(result.code, result);
            } else if (result.code == ConstantInternal.Code.HTTP_REQUEST_SM) {
                // When the server asks for a captcha, the whole call is repeated with the same
                // arguments once the captcha completes. This retry continues as long as the server
                // keeps returning this code.
                SMCaptchaManager.getInstance().showSmCaptchaWithView(() -> {
                    thirdLogin(type, info, eventCallBack);
                });
            } else {
                FPTraceRisk.getInstance().thirdLoginAuth("fail", type.title, result.code, result.msg);
                FPToast.show(result.msg, false);
                eventCallBack.onFail(result.code);
            }
        });
    }

    public void showAuthenticateUserView(ICommonCallback<Boolean> callback) {
        UIManager.getInstance().showAuthenticateUserView(callback);
    }

    /**
     * Clears in-memory state, the last-login type and the current login. The history, the guest
     * flag, the stored guest object and the login counters are kept, so the history picker still
     * lists this account.
     */
    public void logout() {
        fpUser = null;
        mActivationCode = "";
        bindInfo = null;
        FunSPref.remove(FunSdk.getAppContext(), "SP_LOGIN_TYPE_LAST");
        AccountManager.getInstance().clearCurrentLogin();
    }

    /**
     * Guest logins are not written as the current login, so fpLogin never restores a guest. A
     * guest's session key is copied from the FPX account id. Non-guests are saved as current,
     * given the role and have the guest flag cleared. Both kinds then move to the front of the
     * history.
     */
    public void loginSuccess(FPRole role, FPUser fpUser) {
        this.fpUser = fpUser;
        this.bindInfo = null;
        if (fpUser.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST) {
            setGuestStatus(true);
            if (fpUser.fpxUserData != null) {
                fpUser.sessionKey = fpUser.fpxUserData.accountId;
            }
        } else {
            // The role is attached after saving because it is not part of the saved JSON.
            AccountManager.saveCurrentAccount(fpUser);
            this.fpUser.fpRole = role;
            setGuestStatus(false);
        }
        AccountManager.saveLoginHistory(fpUser);
    }

    public boolean getGuestStatus() {
        return FunSPref.getBool(FunSdk.getAppContext(),GUEST_STATUS_TAG);
    }

    public void setGuestStatus(boolean isGuest) {
        FunSPref.putBool(FunSdk.getAppContext(),GUEST_STATUS_TAG, isGuest);
    }

    public void saveGuestAccount(FPUser fpUser) {
        FunTools.saveObject(FunSdk.getAppContext(),GUEST_TAG, fpUser);
    }

    /**
     * The cast assumes the object stored under this key was saved by saveGuestAccount.
     */
    public FPUser getGuestAccount() {
        return (FPUser) FunTools.readObject(FunSdk.getAppContext(),GUEST_TAG);
    }

    public void deleteGuestAccount() {
        FunSPref.remove(FunSdk.getAppContext(),GUEST_TAG);
    }


    /**
     * Adopts the bound user as the current non-guest account. It records last-login type 2 so that
     * login() goes to fpLogin next time, posts the bind event and updates the history entry for
     * this uid.
     */
    public void bindActionSuccess(FPUser fpUser, boolean isFromRegister, String source) {
        // Must run before the field is replaced, because it copies FPX data from the previous user
        // when the bound user has none.
        if (this.fpUser != null && fpUser.fpxUserData == null) fpUser.fpxUserData = this.fpUser.fpxUserData;
        FunSPref.putInt(FunSdk.getAppContext(), "SP_LOGIN_TYPE_LAST", KEY_GUEST);
        FPTraceRisk.getInstance().bindCallback("success", source, 0, "");
        AccountManager.getInstance().setGuestStatus(false);
        this.fpUser = fpUser;
        AccountManager.saveCurrentAccount(fpUser);

        EventHandler.buildEvent().setTag("EVENT_BIND_ACTION_SUCCESS").post();
        AccountManager.saveBindLoginHistory(fpUser);
    }

    /**
     * Requires a logged-in user. The FPX data is read from the old user before the new user
     * replaces it. The current login and the history entry are both built from the first bind
     * entry rather than from loginType.
     */
    public void unBindActionSuccess(FPUser fpUser) {

        FPXUserData fpxUserData = this.fpUser.fpxUserData;
        this.fpUser = fpUser;
        this.fpUser.fpxUserData = fpxUserData;
        AccountManager.saveCurrentAccountFromUnBind(fpUser);
        EventHandler.buildEvent().setTag("EVENT_BIND_ACTION_SUCCESS").post();
        AccountManager.saveUnBindLoginHistory(fpUser);
    }

    public FPUser getFpUser() {
        return fpUser;
    }

    /**
     * Entries with the EMPTY type are skipped. Other entries are kept only with a non-empty name
     * and either a non-empty session or the guest type. Example: a guest entry named "Guest" with
     * an empty session is kept, while the same entry with any other type is dropped.
     */
    public List<LoginHistory> getLoginHistory() {
        String history = FunSPref.getStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_HISTORY_SP);
        FunLog.i("[CnAccountInternal|getLoginHistory] history:[{0}]", history);

        JSONArray jsonArray = FunJson.toJArray(history);
        List<LoginHistory> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) FunJson.opt(jsonArray, i);
            LoginHistory loginHistory = new LoginHistory();
            loginHistory.fpUid = FunJson.optLong(jsonObject, "fpUid");
            loginHistory.type = ConstantInternal.LoginType.getByCode(FunJson.optInt(jsonObject, "type"));
            if (loginHistory.type != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
                loginHistory.name = FunJson.optString(jsonObject, "name");
                loginHistory.time = FunJson.optLong(jsonObject, "time");
                loginHistory.session = FunJson.optString(jsonObject, "session");

                // The counter key is the uid in decimal. For uid 123 it is "123", the same key the
                // save methods increment.
                loginHistory.count = FunSPref.getInt(FunSdk.getAppContext(),Long.toString(loginHistory.fpUid));

                if (!loginHistory.name.isEmpty() && (!loginHistory.session.isEmpty() || loginHistory.type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST)) {
                    list.add(loginHistory);
                }
            }
        }

        return list;
    }

    /**
     * Returns null when nothing is stored or the stored type maps to EMPTY. Unlike
     * getLoginHistory, it does no name or session filtering.
     */
    public LoginHistory getCurrentLogin() {
        String history = FunSPref.getStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_CURRENT_SP);
        if (TextUtils.isEmpty(history)) return null;
        FunLog.i("[CnAccountInternal|getCurrentLogin] history:[{0}]", history);

        JSONObject jsonObject = FunJson.toJObject(history);
        LoginHistory loginHistory = new LoginHistory();
        loginHistory.fpUid = FunJson.optLong(jsonObject, "fpUid");
        loginHistory.type = ConstantInternal.LoginType.getByCode(FunJson.optInt(jsonObject, "type"));
        if (loginHistory.type != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
            loginHistory.name = FunJson.optString(jsonObject, "name");
            loginHistory.time = FunJson.optLong(jsonObject, "time");
            loginHistory.session = FunJson.optString(jsonObject, "session");
        } else {
            loginHistory = null;
        }
        return loginHistory;
    }

    public void clearCurrentLogin() {
        FunLog.d("[ApiHelper|clearCurrentLogin]");
        // An empty string makes getCurrentLogin return null, and that is what sends fpLogin to the
        // login UI.
        FunSPref.putStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_CURRENT_SP, "");
    }

    /**
     * Builds the current login from the first bind entry. Any exception, such as one from an empty
     * bind list, is caught, and the previous current login is then left unchanged.
     */
    private static void saveCurrentAccountFromUnBind(FPUser fpUser) {
        try {
            String saveJson = new LoginHistory(fpUser.fpUid, fpUser.bindInfo.get(0).bindType, fpUser.bindInfo.get(0).displayName, System.currentTimeMillis(), fpUser.sessionKey).toJObject().toString();

            FunLog.d("[ApiHelper|saveCurrentAccount] saveJson:*** {0} ***", saveJson);
            FunSPref.putStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_CURRENT_SP, saveJson);
        } catch (Exception e) {
            FunLog.w("[ApiHelper|saveCurrentAccountFromUnBind]");
        }
    }

    public static void saveCurrentAccount(FPUser fpUser) {
        // Overwrites the single current login with the uid, login type, display name, the current
        // time and the session key.
        String saveJson = new LoginHistory(fpUser.fpUid, fpUser.loginType, fpUser.accountDisplayName, System.currentTimeMillis(), fpUser.sessionKey).toJObject().toString();

        FunLog.d("[ApiHelper|saveCurrentAccount] saveJson:*** {0} ***", saveJson);
        FunSPref.putStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_CURRENT_SP, saveJson);
    }

    /**
     * Rebuilds the history. The entry with the same uid takes the user's type, session, current
     * time and non-empty display name, and moves to the front. If no entry matches, a new one goes
     * first. Example: with [A, B, C] stored and B bound, the result is [B', A, C].
     */
    public static void saveBindLoginHistory(FPUser fpUser) {
        JSONArray jsonArray = FunJson.toJArray(FunSPref.getStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_HISTORY_SP));
        List<LoginHistory> list = new ArrayList<>();
        long time = System.currentTimeMillis();
        LoginHistory loginHistoryResult = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) FunJson.opt(jsonArray, i);
            LoginHistory loginHistory = new LoginHistory();
            loginHistory.fpUid = FunJson.optLong(jsonObject, "fpUid");
            loginHistory.type = ConstantInternal.LoginType.getByCode(FunJson.optInt(jsonObject, "type"));

            if (loginHistory.type != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
                loginHistory.name = FunJson.optString(jsonObject, "name");
                loginHistory.time = FunJson.optLong(jsonObject, "time");
                loginHistory.session = FunJson.optString(jsonObject, "session");

                if (fpUser.fpUid == loginHistory.fpUid) {
                    loginHistory.type = fpUser.loginType;
                    if (fpUser.accountDisplayName != null && !fpUser.accountDisplayName.isEmpty()) {
                        loginHistory.name = fpUser.accountDisplayName;
                    } else {
                        loginHistory.name = loginHistory.name;
                    }
                    loginHistory.session = fpUser.sessionKey;
                    loginHistory.time = time;
                    loginHistoryResult = loginHistory;
                } else list.add(loginHistory);
            }
        }
        // The front slot is what the history picker and count logic treat as most recent.
        // Remaining entries keep their stored order.
        list.add(0, loginHistoryResult == null ? new LoginHistory(fpUser.fpUid, fpUser.loginType, fpUser.accountDisplayName, time, fpUser.sessionKey) : loginHistoryResult);

        // Example: if the history already held ten other accounts, adding a new one gives eleven,
        // and the oldest at the end is dropped.
        if (list.size() > 10) {
            list = list.subList(0, 10);
        }
        jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonArray.put(list.get(i).toJObject());
        }
        String saveJson = jsonArray.toString();
        FunLog.d("[ApiHelper|saveLoginHistory] saveJson:*** {0} ***", saveJson);
        FunSPref.putStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_HISTORY_SP, saveJson);

        // update login count
        String countKey = Long.toString(fpUser.fpUid);
        // Incremented on every save, so the count read back in getLoginHistory grows by one per
        // bind or login.
        final int count = FunSPref.getInt(FunSdk.getAppContext(),countKey);
        FunSPref.putInt(FunSdk.getAppContext(),countKey, count + 1);
    }

    /**
     * Drops every entry for this uid and puts a new entry first, built from the first bind entry's
     * type and name. It needs fpUser.bindInfo to hold at least one element, and it has no catch
     * here.
     */
    private static void saveUnBindLoginHistory(FPUser fpUser) {
        JSONArray jsonArray = FunJson.toJArray(FunSPref.getStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_HISTORY_SP));
        List<LoginHistory> list = new ArrayList<>();
        long time = System.currentTimeMillis();


        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) FunJson.opt(jsonArray, i);
            LoginHistory loginHistory = new LoginHistory();
            loginHistory.fpUid = FunJson.optLong(jsonObject, "fpUid");
            loginHistory.type = ConstantInternal.LoginType.getByCode(FunJson.optInt(jsonObject, "type"));

            if (loginHistory.type != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
                loginHistory.name = FunJson.optString(jsonObject, "name");
                loginHistory.time = FunJson.optLong(jsonObject, "time");
                loginHistory.session = FunJson.optString(jsonObject, "session");

                if (fpUser.fpUid != loginHistory.fpUid) list.add(loginHistory);
            }
        }
        list.add(0, new LoginHistory(fpUser.fpUid, fpUser.bindInfo.get(0).bindType, fpUser.bindInfo.get(0).displayName, time, fpUser.sessionKey));

        if (list.size() > 10) {
            list = list.subList(0, 10);
        }
        jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonArray.put(list.get(i).toJObject());
        }
        String saveJson = jsonArray.toString();
        FunLog.d("[ApiHelper|saveLoginHistory] saveJson:*** {0} ***", saveJson);
        FunSPref.putStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_HISTORY_SP, saveJson);

        // update login count
        String countKey = Long.toString(fpUser.fpUid);
        final int count = FunSPref.getInt(FunSdk.getAppContext(),countKey);
        FunSPref.putInt(FunSdk.getAppContext(),countKey, count + 1);
    }


    /**
     * Like saveBindLoginHistory, except for guests. When a guest logs in, each stored guest entry
     * is matched regardless of uid, and only the last one matched is kept, with a new time and
     * session. That leaves at most one guest entry. Example: [G1, A, G2] plus a guest login gives
     * [G2', A].
     */
    private static void saveLoginHistory(FPUser fpUser) {
        JSONArray jsonArray = FunJson.toJArray(FunSPref.getStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_HISTORY_SP));
        List<LoginHistory> list = new ArrayList<>();
        long time = System.currentTimeMillis();
        LoginHistory loginHistoryResult = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) FunJson.opt(jsonArray, i);
            LoginHistory loginHistory = new LoginHistory();
            loginHistory.fpUid = FunJson.optLong(jsonObject, "fpUid");
            loginHistory.type = ConstantInternal.LoginType.getByCode(FunJson.optInt(jsonObject, "type"));

            if (loginHistory.type != ConstantInternal.LoginType.KEY_LOGIN_TYPE_EMPTY) {
                loginHistory.name = FunJson.optString(jsonObject, "name");
                loginHistory.time = FunJson.optLong(jsonObject, "time");
                loginHistory.session = FunJson.optString(jsonObject, "session");

                // A reused guest entry keeps its stored uid, name and type. Only its time and
                // session change.
                if (fpUser.loginType == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST
                        && loginHistory.type == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST) {
                    loginHistory.time = time;
                    loginHistory.session = fpUser.sessionKey;
                    loginHistoryResult = loginHistory;
                } else if (fpUser.fpUid == loginHistory.fpUid) {
                    loginHistory.type = fpUser.loginType;
                    if (fpUser.accountDisplayName != null && !fpUser.accountDisplayName.isEmpty()) {
                        loginHistory.name = fpUser.accountDisplayName;
                    } else {
                        loginHistory.name = loginHistory.name;
                    }
                    loginHistory.session = fpUser.sessionKey;
                    loginHistory.time = time;
                    loginHistoryResult = loginHistory;
                } else list.add(loginHistory);


            }
        }
        // If nothing matched, a new entry is built from the user, including the uid of 0 or the
        // parsed id for a guest.
        list.add(0, loginHistoryResult == null ? new LoginHistory(fpUser.fpUid, fpUser.loginType, fpUser.accountDisplayName, time, fpUser.sessionKey) : loginHistoryResult);

        if (list.size() > 10) {
            list = list.subList(0, 10);
        }
        jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonArray.put(list.get(i).toJObject());
        }
        String saveJson = jsonArray.toString();
        FunLog.d("[ApiHelper|saveLoginHistory] saveJson:*** {0} ***", saveJson);
        FunSPref.putStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_HISTORY_SP, saveJson);

        // update login count
        String countKey = Long.toString(fpUser.fpUid);
        final int count = FunSPref.getInt(FunSdk.getAppContext(),countKey);
        FunSPref.putInt(FunSdk.getAppContext(),countKey, count + 1);
    }

    /**
     * Edits the stored JSON array in place and writes it back. Mode 3 also sets the "isShowGuest"
     * preference to false when it removes an entry. An unknown mode removes nothing but still
     * rewrites the array.
     */
    public void deleteHistoryAccount(long fpUid, String sessionKey, int loginType) {
        JSONArray jsonArray = FunJson.toJArray(FunSPref.getStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_HISTORY_SP));

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = (JSONObject) FunJson.opt(jsonArray, i);
            if (loginType == KEY_GUEST) {
                if (FunJson.optInt(jsonObject, "type") == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST.getCode())
                    jsonArray.remove(i);
            } else if (loginType == KEY_GUEST_FORMAL) {
                if (FunJson.optInt(jsonObject, "type") == ConstantInternal.LoginType.KEY_LOGIN_TYPE_GUEST.getCode() && FunJson.optString(jsonObject, "session").equals(sessionKey)) {
                    FunSPref.putBool(FunSdk.getAppContext(),"isShowGuest", false);
                    jsonArray.remove(i);
                }
            } else if (loginType == KEY_NORMAL) {
                if (FunJson.optLong(jsonObject, "fpUid") == fpUid) {
                    jsonArray.remove(i);
                }
            }
        }

        String saveJson = jsonArray.toString();
        FunSPref.putStr(FunSdk.getAppContext(),ConstantInternal.Shared.LOGIN_HISTORY_SP, saveJson);
    }

    /**
     * Removes the entry for this uid. The session is unused in this mode.
     */
    public void deleteHistoryAccount(long fpUid) {
        deleteHistoryAccount(fpUid, "", KEY_NORMAL);
    }

    /**
     * Mode 3 matches a guest entry by session, so the uid of 0 is ignored.
     */
    public void deleteGuestAccount(String sessionKey) {
        deleteHistoryAccount(0, sessionKey, KEY_GUEST_FORMAL);
    }

    /**
     * Mode 2 removes guest-typed entries without looking at uid or session.
     */
    public void deleteHistoryGuest() {
        deleteHistoryAccount(0, "", KEY_GUEST);
    }


    /**
     * Social authorization reports success as code 1, while the server login that follows uses 0.
     * An unsupported type fails at once with LOGIN_FAIL_NOT_SUPPORT. The user from thirdLogin goes
     * to the callback without being stored here.
     */
    public void socialLoginWithType(ConstantInternal.LoginType type, FPAccountVerifyCallback callback) {
        FunLog.d("{0} > AccountManager.socialLoginWithType: {1}","ObteRexID", type);
        if (SocialFactory.support(type)) {
            SocialFactory.auth(type, result -> {
                // No one is logged in yet on a social login.
                BIUtils.socialAuth(fpUser == null ? "" : String.valueOf(fpUser.fpUid), type.socialName, result.code == 1);

                if(result.code==1){
                    FPTraceRisk.getInstance().socialAuth("success", type.title, result.code, result.msg);

                    AccountManager.getInstance().thirdLogin(type, result.data, new FPEventCallBack<FPUser>() {
                        @Override
                        public void onSuccess(int i, FPResult<FPUser> result) {
                            callback.onSuccess(result.data);
                        }

                        @Override
                        public void onFail(int i) {
                            callback.onFail(i);
                        }

                        @Override
                        public void closeView() {

                        }
                    });
                }else{
                    // On authorization failure the outcome is traced and sent to BI, a
                    // type-specific toast is shown, and the raw auth code is passed to onFail.
                    FPTraceRisk.getInstance().socialAuth("fail", type.title, result.code, result.msg);
                    BIUtils.clickFPXLoginFinish("", type.title.toLowerCase(Locale.ROOT), false,String.valueOf(result.code));

                    FPToast.show(SocialFactory.getFailedMsg(type), false);
                    callback.onFail(result.code);
                }
            });
        } else {
            FunLog.d("{0} > AccountManager.socialLoginWithType: not support type | {1} ","ObteRexID", type);
            callback.onFail(FunApiCode.LOGIN_FAIL_NOT_SUPPORT);
        }
    }

    /**
     * Re-authorizes with the platform of a bind entry and sends the resulting data to the server
     * check. Auth success is code 1 and check success is code 0. The parameter hides the bindInfo
     * field. Unlike socialLoginWithType, it shows no toast and writes no trace.
     */
    public void socialCheckWithType( FPUser.BindInfo bindInfo, FPAccountVerifyCallback callback) {
        if (SocialFactory.support(bindInfo.bindType)) {
            SocialFactory.auth(bindInfo.bindType, result -> {
                if (result.code == 1) {
                    FPAccountAPI.socialCheck(bindInfo.bindType.code, result.data, result2 -> {
                        if (result2.code == 0) {
                            callback.onSuccess(result2.data);
                        } else {
                            callback.onFail(result2.code);
                        }
                    });
                } else {
                    callback.onFail(result.code);
                }
            });
        } else {
            callback.onFail(FunApiCode.LOGIN_FAIL_NOT_SUPPORT);
        }
    }

    /**
     * Only this getter and its setter use the field.
     */
    public String getFPXSessionkey() {
        return FPXSessionkey;
    }

    public void setFPXSessionkey(String FPXSessionkey) {
        this.FPXSessionkey = FPXSessionkey;
    }
}
