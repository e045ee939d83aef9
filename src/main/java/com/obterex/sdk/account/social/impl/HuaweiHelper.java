/*
 * Signs a user in through the HMS account kit and reports the account to the caller as a
 * SocialInfo inside an FPResult. init registers an activity-result callback only when FPCheckClass
 * reports the kit present, and auth refuses to run until that has happened. auth stores the
 * listener and tries a silent sign-in; if that fails with an ApiException, the sign-in screen is
 * started and its result comes back through the registered callback. Both routes end in
 * dealWithResultOfSignIn, and the auth service created on the way is kept so logout can sign out
 * of it.
 */
package com.obterex.sdk.account.social.impl;

import android.content.Intent;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.lifecycle.FunLifecycle;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.account.bean.FPResult;
import com.obterex.sdk.account.bean.SocialInfo;
import com.obterex.sdk.account.impl.ConstantInternal;
import com.obterex.sdk.account.social.AuthResultListener;
import com.obterex.sdk.account.social.ISocialLogin;
import com.obterex.sdk.account.utils.FPCheckClass;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

import org.json.JSONObject;

public class HuaweiHelper implements ISocialLogin {
    private static final String TAG = "F+Sdk";
    /**
     * Links the startActivityForResult call in the silent-sign-in failure path to the check in the
     * lifecycle callback; both sides read this constant, so they stay matched.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1991;
    /**
     * Set only by init when the kit is present; while it is false, auth reports E_AUTH_FAILED
     * without touching the kit.
     */
    private boolean isInit = false;
    private static HuaweiHelper sHelper;

    /**
     * Listener from the most recent auth call; the silent path and the activity-result path both
     * report to whatever listener is stored when they finish.
     */
    private AuthResultListener listener;

    /**
     * Created by silentSignInByHwId and reused by its failure listener for the sign-in intent and
     * by signOut; stays null until the first auth gets past the isInit check.
     */
    private AccountAuthService mAuthService;
    private AccountAuthParams mAuthParam;
    // 记录是否使用华为登录，默认false
    private Boolean mUseHuawei = false;

    private HuaweiHelper() {
        FunLog.i("********** HuaweiHelper **********");
    }

    /**
     * Lazily creates the single shared helper; synchronized so two threads calling at once cannot
     * build two instances.
     */
    public synchronized static HuaweiHelper getInstance() {
        if (sHelper == null) {
            sHelper = new HuaweiHelper();
        }
        return sHelper;
    }

    @Override
    public ConstantInternal.LoginType  loginType() {
        return ConstantInternal.LoginType.KEY_LOGIN_TYPE_HUAWEI;
    }

    @Override
    public void init(JSONObject jsonObject) {
        FunLog.i("[HuaweiHelper] init");
        // Without the kit, no callback is registered and isInit stays false, so later auth calls
        // fail at once.
        if (FPCheckClass.isHuaweiExist() ) {
            registerLifecycleCallback();
            isInit = true;
        } else  {
            FunLog.i("Huawei not exist");
        }
    }

    /**
     * 注册华为登录返回的结果
     */
    private void registerLifecycleCallback() {
        // The callback receives forwarded activity results under a fixed key and ignores any whose
        // request code is not REQUEST_CODE_SIGN_IN.
        FunSdk.registerLifecycleCallback("FPAccountHuawei", new FunLifecycle.LifecycleCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                FunLog.i("[HuaweiHelper] onActivityResult");
                if (requestCode == REQUEST_CODE_SIGN_IN) {
                    FunLog.i(TAG, "onActivityResult of sigInInIntent, request code: " + REQUEST_CODE_SIGN_IN);
                    Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                    if (authAccountTask.isSuccessful()) {
                        // onActivityResult中获取用户的帐号信息成功，用户信息存储在authAccount中
                        AuthAccount authAccount = authAccountTask.getResult();
                        dealWithResultOfSignIn(authAccount);
                        FunLog.i(TAG, "onActivitResult of success, request code: " + REQUEST_CODE_SIGN_IN);
                    } else {
                        // The status code is logged and then appended to the message with no
                        // separator, e.g. code 7 gives "Huawei login fail7".
                        FunLog.e(TAG, "sign in failed : " + ((ApiException) authAccountTask.getException()).getStatusCode());
                        listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "Huawei login fail" + ((ApiException) authAccountTask.getException()).getStatusCode()));
                    }
                }
            }
        });
    }

    //华为静默登录，若已授权，则获取授权的相关信息
    private void silentSignInByHwId() {
        FunLog.i("[HuaweiHelper] silentSignInByHwId");
        // Asks for email and ID token besides the default parameters; dealWithResultOfSignIn
        // forwards both, the ID token as the social token.
        mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setEmail().setIdToken().createParams();
        //创建授权登录管理类实例
        mAuthService = AccountAuthManager.getService(FunSdk.getActivity(), mAuthParam);

        //拉起静默登录接口（如果用户已经授权）
        Task<AuthAccount> task = mAuthService.silentSignIn();
        //接口回调，若授权成功，则获取用户的授权信息
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                // 登录成功
                FunLog.i("[HuaweiHelper] success");
                dealWithResultOfSignIn(authAccount);

            }
        });
        //接口回调，未有授权，则拉起登录界面进行授权
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only an ApiException leads to the sign-in screen; other exception types are not
                // acted on here.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    Intent intent = mAuthService.getSignInIntent();
                    intent.putExtra("intent.extra.isfullscreen", true);
                    // The result returns through the lifecycle callback registered in init,
                    // matched by REQUEST_CODE_SIGN_IN.
                    FunSdk.getActivity().startActivityForResult(intent, REQUEST_CODE_SIGN_IN);
                    FunLog.i("[HuaweiHelper] 静默登录失败,拉起登录页面");
                }
            }
        });
    }

    /**
     * Shared end point of the silent and interactive paths: reports code 1 with union id as social
     * id, ID token as social token, plus display name and email.
     */
    private void dealWithResultOfSignIn(AuthAccount authAccount) {
        FunLog.i(TAG, "dealWithResultOfSignIn:" + authAccount.getUnionId());
        FunLog.i(TAG, "dealWithResultOfSignIn:" + authAccount.getDisplayName());
        FunLog.i(TAG, "dealWithResultOfSignIn:" + authAccount.getEmail());

        // With no listener stored, the account is only logged.
        if (null != listener) {
            SocialInfo info = new SocialInfo();
            info.setSocialId(authAccount.getUnionId());
            info.setSocialToken(authAccount.getIdToken());
            info.setSocialName(authAccount.getDisplayName());
            info.setSocialEmail(authAccount.getEmail());
            listener.onResult(new FPResult<SocialInfo>(1, "ok").setData(info));
        }
    }

    @Override
    public void auth(AuthResultListener listener) {
        // Checked before the listener is stored, so a refused call leaves any earlier listener in
        // place.
        if (!isInit) {
            FunLog.i("Huawei is not exist");
            listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "Huawei is not exist").setData(null));
            return;
        }
        this.listener = listener;
        // Any throwable from starting sign-in is printed and reported to the listener as a
        // failure.
        try {
            silentSignInByHwId();
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onResult(new FPResult<SocialInfo>(ConstantInternal.Code.E_AUTH_FAILED, "Huawei login fail").setData(null));
        }
    }

    @Override
    public void logout() {
        signOut();
    }

    /**
     * 退出华为hid账号
     */
    private void signOut() {
        // Nothing to sign out of until auth has created the service.
        if (null == mAuthService) {
            return;
        }
        // Sign-out runs asynchronously and both outcomes are ignored, so logout returns before it
        // completes and reports nothing.
        Task<Void> task = mAuthService.signOut();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
    }


    public Boolean getUseHuawei() {
        return mUseHuawei;
    }

    public void setUseHuawei(Boolean useHuawei) {
        mUseHuawei = useHuawei;
    }
}
