/*
 * Builds analytics events for the user center and hands them to the SDK's BI interface under the
 * ACCOUNT_CMS category. Each reporting method fetches the interface from FunSdk and does nothing
 * when it is null. Otherwise it starts from getBaseDetail, so every event carries datafrom and
 * sys_version, adds a type string plus its own fields, and sends the JSON as a string. The obtain
 * methods only build that string; clickLogin, clickUserCenter and clickFPXLogin send what they
 * return. Each call builds a fresh JSONObject, so events share no data between calls.
 */
package com.obterex.sdk.account.bi;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.interfaces.BIInterface;
import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

public class BIUtils {

    public static final String TAG = "FunBiUtils";

    // ---------------------------------------- 常量 ----------------------------------------
    public static final String ACCOUNT_CMS = "fp_user_center";      // 用户中心CMS

    /**
     * Values for the from field; clickLogin chooses only between FROM_SWITCH and FROM_BIND.
     */
    public static final String FROM_SWITCH = "change_fp";           //账户切换返回
    public static final String FROM_BIND = "bind";                  //绑定角色跳登录
    public static final String FROM_RELIEVE_BIND = "relieve_bind";  //解绑跳登录
    public static final String FROM_USER_CENTER = "open_user_center";    //打开用户中心跳登录

    /**
     * Login type labels; the methods here take login_type as a plain string and do not check it
     * against these.
     */
    public static final String LOGIN_CODE = "code";                 //登录
    public static final String LOGIN_SESSION = "session";           //登录
    public static final String LOGIN_GUEST = "guest";                //登录
    public static final String LOGIN_PHONE = "phone";           //登录
    public static final String LOGIN_MAIL = "mail";                //登录

    /**
     * Only RESULT_SUCCESS is tested, in obtainClickLogin; any other result string, including
     * RESULT_CANCEL or null, is reported as 0.
     */
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAIL = "fail";
    public static final String RESULT_CANCEL = "cancel";
    private static BindViewInfo mBindViewInfo;

    /**
     * Page type codes read by clickLogin and loginPageLoading; loginPageLoading also accepts 4,
     * which has no constant here.
     */
    public static final int PAGE_TYPE_SWITCH = 1;
    public static final int PAGE_TYPE_BIND_ROLE = 2;
    public static final int PAGE_TYPE_VERIFY = 3;

    // 用户中心打点CMS，对应invoking layout登陆界面选择登陆方式打点
    public static void selectLoginWay (String loginType) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "select_login_way");
            // login_type is written as given, with no default substituted for null or empty.
            FunJson.put(detail, "login_type", loginType);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    // 用户中心打点CMS，对应用户中心点击icon打点
    public static void userCenterOnClick(String fpuid, String iconId) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "user_center_click");
            // TextUtils.isEmpty treats null and "" alike, so either is reported as the string "0".
            FunJson.put(detail, "fp_uid", TextUtils.isEmpty(fpuid)? "0": fpuid);
            FunJson.put(detail, "icon_id", iconId);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    // 用户中心打点CMS，对应验证码校验结果打点
    public static void verificationResult(String fpuid, String operateType, boolean success){
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "verification_code_check");
            FunJson.put(detail, "operate_type", operateType);
            // Unlike userCenterOnClick, fp_uid gets no "0" default here; the boolean is sent as 1
            // or 0.
            FunJson.put(detail, "fp_uid", fpuid);
            FunJson.put(detail, "result", success? 1:0);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    // 用户中心打点CMS，对应三方Auth认证打点
    public static void socialAuth(String fpiduid, String code, boolean result) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            // Writes the same type and fields as thirdBindResult, so both methods produce one
            // event type.
            FunJson.put(detail, "type", "third_app_bind");
            FunJson.put(detail, "fp_uid", TextUtils.isEmpty(fpiduid)? "0": fpiduid);
            FunJson.put(detail, "third_code", code);
            FunJson.put(detail, "is_succeed", result? 1:0);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    // 用户中心打点CMS，对应绑定/切换后的登录结果打点
    public static void clickLogin(String fpuid, String type, int from, String result, String reason){
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            // Any from value other than PAGE_TYPE_BIND_ROLE, including PAGE_TYPE_VERIFY, is
            // reported as FROM_SWITCH.
            String fromStr = FROM_SWITCH;
            if (from == PAGE_TYPE_BIND_ROLE) {
                fromStr = FROM_BIND;
            }

            String msg = obtainClickLogin(fpuid, type, fromStr, result, reason);
            bi.onBiCallback(ACCOUNT_CMS, msg);
        }
    }

    // 用户中心打点CMS，对应用户中心点击打点
    public static void clickUserCenter(String id, String fpid){
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            String msg = obtainUserCenter(id, fpid);
            bi.onBiCallback(ACCOUNT_CMS, msg);
        }
    }

    //用户中心 CMS 函数--打点--点击icon按钮--打点ID并拼args
    public static String obtainUserCenter(String id, String fpid) {
        JSONObject detail = getBaseDetail();
        FunJson.put(detail, "action", "click_game_icon");
        FunJson.put(detail, "type", "click_game_icon");
        FunJson.put(detail, "fp_uid", fpid);
        FunJson.put(detail, "icon_id", id);

        return detail.toString();
    }

    // 用户中心 CMS 函数--打点--点击登录按钮--打点ID并拼args
    public static String obtainClickLogin(String fpid, String login_type, String from, String result, String reason) {


        JSONObject detail = getBaseDetail();
        FunJson.put(detail, "fp_uid", fpid);
        FunJson.put(detail, "type", "login_in");
        FunJson.put(detail, "login_type", login_type);
        FunJson.put(detail, "from", from);
        // Compared with the constant first, so a null result is safe: "success" gives 1, while
        // "fail", "cancel" or null give 0.
        FunJson.put(detail, "result", RESULT_SUCCESS.equals(result) ? 1 : 0);
        FunJson.put(detail, "reason", reason);

        return detail.toString();
    }

    // 用户中心 CMS 打点公共字段datafrom\sys_version
    public static JSONObject getBaseDetail() {
        // A new object on every call, so fields added by one event never leak into another; a
        // later put with the same key replaces a base value.
        JSONObject obj = new JSONObject();
        FunJson.put(obj, "datafrom", "sdk");
        FunJson.put(obj, "sys_version", "v1.0.1");
        return obj;
    }

    // login_type 为空时统一上报 fp
    public static void clickFPXLogin(String loginType) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            String msg = obtainFPXLogin(loginType);
            bi.onBiCallback(ACCOUNT_CMS, msg);
        }
    }

    /**
     * accountId, loginType and reason are written unchanged; only the boolean is converted to 1 or
     * 0.
     */
    public static void clickFPXLoginFinish(String accountId, String loginType, boolean result, String reason){
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "FPX_login_result");
            FunJson.put(detail, "account_id", accountId);
            FunJson.put(detail, "login_type", loginType);
            FunJson.put(detail, "is_succeed", result?1:0);
            FunJson.put(detail, "reason", reason);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }
    /**
     * Neither id is defaulted, so empty values are sent as they are.
     */
    public static void bindFPX(String fpid, String accountId) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "account_fpuid_bind");
            FunJson.put(detail, "account_id", accountId);
            FunJson.put(detail, "fp_uid", fpid);
            bi.onBiCallback(ACCOUNT_CMS,detail.toString());
        }
    }

    /**
     * Uses the same login_in type as obtainClickLogin but sends no from field, and takes a boolean
     * instead of a result string.
     */
    public static void loginUserCenter(String fpid, String login_type, boolean result, String reason){
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "login_in");
            if(TextUtils.isEmpty(fpid)) {
                FunJson.put(detail, "fp_uid", "0");
            } else {
                FunJson.put(detail, "fp_uid", fpid);
            }
            FunJson.put(detail, "login_type", login_type);
            FunJson.put(detail, "result", result? 1:0);
            FunJson.put(detail, "reason", reason);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    // FP 用户中心 CMS 函数--打点--调用登录接口
    public static String obtainFPXLogin(String loginType) {

        JSONObject detail = getBaseDetail();

        // Falls back to "fp" for null or "": loginType "mail" is sent as "mail", while "" is sent
        // as "fp".
        String login_type = "fp";
        if (!TextUtils.isEmpty(loginType)) {
            login_type = loginType;
        }
        FunJson.put(detail, "type", "call_login_interface");
        FunJson.put(detail, "login_type", login_type);

        return detail.toString();
    }

    public static void userCenterLoadComplete(String fpiduid) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            // Same check as TextUtils.isEmpty, written out.
            if (fpiduid == null || fpiduid.equals("")) {
                fpiduid = "0";
            }
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "user_center_page_loading");
            FunJson.put(detail, "fp_uid", fpiduid);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    public static void clickAccountManager(String fpuid, String iconId) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "account_manage_page_icon_click");
            FunJson.put(detail, "fp_uid", TextUtils.isEmpty(fpuid)? "0": fpuid);
            FunJson.put(detail, "icon_id", iconId);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    /**
     * Pairs with getVerificationCodeResult; the click is sent as get_verification_code_click and
     * the outcome as get_verification_code.
     */
    public static void getVerificationCodeClick(String fpiduid, String operateType) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            if (fpiduid == null || fpiduid.equals("")) {
                fpiduid = "0";
            }
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "get_verification_code_click");
            FunJson.put(detail, "fp_uid", fpiduid);
            FunJson.put(detail, "operate_type", operateType);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    public static void getVerificationCodeResult(String fpiduid, String operateType, boolean result, String reason) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            if (fpiduid == null || fpiduid.equals("")) {
                fpiduid = "0";
            }
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "get_verification_code");
            FunJson.put(detail, "fp_uid", fpiduid);
            FunJson.put(detail, "operate_type", operateType);
            FunJson.put(detail, "result", result? 1:0);
            FunJson.put(detail, "reason", reason);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    /**
     * accountId and fp_uid are written unchanged; bindType is a free-form string.
     */
    public static void guestBind(String fpiduid,String accountId, String bindType, boolean result, String reason) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "tourist_bind_result");
            FunJson.put(detail, "account_id", accountId);
            FunJson.put(detail, "fp_uid", fpiduid);
            FunJson.put(detail, "bind_type", bindType);
            FunJson.put(detail, "result", result? 1:0);
            FunJson.put(detail, "reason", reason);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    public static void loginPageLoading(String fpiduid, int pageType) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "login_page_loading");
            FunJson.put(detail, "fp_uid", fpiduid);
            // Used when pageType matches no case, such as 0 or 5; case 2 gives "bind_role".
            String loginWay = "open_user_center";
            switch (pageType) {
                case 1:
                    loginWay = "switch_account_page";
                    break;
                case 2:
                    loginWay = "bind_role";
                    break;
                case 3:
                    loginWay = "login_verify";
                    break;
                case 4:
                    loginWay = "login";
                    break;
            }
            FunJson.put(detail, "from", loginWay);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    public static void deleteAccount(String fpuid, String account_id, boolean result) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "cancel_account");
            // fixEmpty turns a null or empty fpuid into "0"; account_id is not defaulted.
            FunJson.put(detail, "fp_uid", fixEmpty(fpuid, "0"));
            FunJson.put(detail, "account_id", account_id);
            FunJson.put(detail, "result", result?1:0);
            bi.onBiCallback(ACCOUNT_CMS,detail.toString());
        }
    }

    /**
     * The constructor has package access, so only classes in this package can create an instance.
     */
    public static class BindViewInfo {
        public String mLoginType;
        public String mRoleName;
        public String mFpUid;

        BindViewInfo(String fpUid, String loginType, String roleName) {
            mRoleName = roleName;
            mFpUid = fpUid;
            mLoginType = loginType;
        }
    }

    /**
     * Replaces both null and "": fixEmpty("", "0") gives "0".
     */
    private static String fixEmpty(String s, String defValue) {
        if (TextUtils.isEmpty(s)) {
            return defValue;
        }
        return s;
    }

    /**
     * Replaces only null, so fixNull("", "x") stays "", while fixNull(null, "x") gives "x".
     */
    private static String fixNull(String s, String defValue) {
        if (s == null) {
            return defValue;
        }
        return s;
    }

    public static void thirdBindResult(String fpuid, String code, boolean result) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "third_app_bind");
            FunJson.put(detail, "fp_uid", fixEmpty(fpuid, "0"));
            FunJson.put(detail, "third_code", code);
            FunJson.put(detail, "is_succeed", result?1:0);
            bi.onBiCallback(ACCOUNT_CMS,detail.toString());
        }
    }

    /**
     * Result of binding (isSwitch false) or changing (true) an email, phone or social account.
     */
    public static void bindResult(String fpuid, boolean isSwitch, String type, boolean result, String reason) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "bind_result");
            FunJson.put(detail, "fp_uid", fixEmpty(fpuid, "0"));
            // isSwitch becomes 1 for a change and 0 for a first bind.
            FunJson.put(detail, "is_switch", isSwitch ? 1 : 0);
            FunJson.put(detail, "bind_type", type);
            FunJson.put(detail, "is_succeed", result ? 1 : 0);
            // A null reason is sent as "", while an empty one passes through unchanged.
            FunJson.put(detail, "reason", fixNull(reason, ""));
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    public static void thirdCancelResult(String fpuid, String code, boolean result, String reason) {

        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "cancel_third_bind");
            FunJson.put(detail, "fp_uid", fixEmpty(fpuid, "0"));
            FunJson.put(detail, "third_code", code);
            // The outcome goes under result here, whereas thirdBindResult uses is_succeed.
            FunJson.put(detail, "result", result?1:0);
            FunJson.put(detail, "reason", fixNull(reason, ""));
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    /**
     * Records only the success flag of showing the page; no fp_uid is sent.
     */
    public static void richAuthShowPage(boolean result) {

        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "quick_login_page_loading");
            FunJson.put(detail, "datafrom", "sdk");
            FunJson.put(detail, "is_succeed", result?1:0);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }

    }

    public static void richAuthOnClick(String iconID) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "quick_login_page_icon_click");
            FunJson.put(detail, "datafrom", "sdk");
            FunJson.put(detail, "icon_id", iconID);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }
    }

    public static void richAuthFinish(boolean result, String reason) {
        BIInterface bi = FunSdk.getBiInterface();
        if (bi != null) {
            JSONObject detail = getBaseDetail();
            FunJson.put(detail, "type", "quick_login_token_check");
            FunJson.put(detail, "datafrom", "sdk");
            // A null or empty reason becomes "unknow"; any other reason is passed through
            // FunHttpHelper.decode before it is recorded.
            FunJson.put(detail, "reason", TextUtils.isEmpty(reason)?"unknow":FunHttpHelper.decode(reason));
            FunJson.put(detail, "is_succeed", result?1:0);
            bi.onBiCallback(ACCOUNT_CMS, detail.toString());
        }

    }
}
