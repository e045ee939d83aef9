/*
 * Holds the integer result codes and one preferences key used across the account API. The HTTP
 * statuses are the only ones isParseErr accepts for reading an error body. Codes in the 11xxxx
 * range are compared with the "code" field of server replies, and the 10xxx and negative values
 * are result codes on the SDK side.
 */
package com.obterex.sdk.account.api;

public class FunApiCode {
    public static int FAIL = -1;
    public static int LOGIN_FAIL_NOT_SUPPORT = -12345;
    /**
     * The success value compared with the server's "code" in the FPXAPI handlers; it differs from
     * OK, which is 0.
     */
    public static int FPX_CODE_SUCCESS = 1;
    /**
     * Only these three statuses let handleFailureResponse read the server's own code and msg.
     */
    public final static int HTTP_400 = 400;
    public final static int HTTP_403 = 403;
    public final static int HTTP_500 = 500;
    public static final String SP_LOGIN_TYPE_LAST = "SP_LOGIN_TYPE_LAST";
    public static final int OK = 0;

    public static final int CODE_SWITCH_ACCOUNT_FAIL = 10104;
    public static final int CODE_LOGOUT_FAIL = 10102;
    public static final int CODE_LOGOUT_EXCEPTION = 10103;
    public static final int CODE_LOGIN_FAIL = 10100;
    public static final int CODE_LOGIN_EXCEPTION = 10101;
    public static final int CODE_LOGIN_GUEST_FAIL = 10107;
    public static final int CODE_LOGIN_VERIFY_FAIL = 10108;
    public static final int CODE_INIT_FAIL = 10200;
    public static final int CODE_INIT_EXCEPTION = 10201;
    public static final int CODE_PAY_FAIL = 10300;
    public static final int CODE_PAY_FAIL_PRODUCT_ERROR = 10301;
    public static final int CODE_PAY_FAIL_PRODUCT_NO_CONFIG = 10302;
    public static final int CODE_PAY_FAIL_VERIFY = 4007;
    public static final int CODE_HELP_CENTER = 10700;

    //绑定失败
    public static final int CODE_THIRD_BIND_FAIL = 10106;
    //解绑失败
    public static final int CODE_THIRD_UN_BIND_FAIL = 10105;
    //游客账号已经绑定
    public static final int CODE_UPGRADE_BIND_ALREADY = 10109;
    //非游客账号（既非游客，却还未绑定（比如facebook直登），也无需绑定）
    public static final int CODE_UPGRADE_NO_GUEST = 10110;

    public static final int CODE_FP_LOGOUT = -1999;           // 游客登出
    public static final int CODE_FP_LOG_CANCEL = -1888;       // 三方取消登陆
    public static final int CODE_PLATFORM = 10000;

    //-------行业合规-------
    public static final int CODE_USER_VERIFY_TIPS = 10400; //人机验证前弹框事件
    public static final int CODE_USER_VERIFY_LOGOUT = 10401; //人机验证后弹框事件
    public static final int CODE_USER_VERIFY_OPEN_URL = 10402; //风控弹框事件

    //注册码的code
    public static final int CODE_ACCOUNT_ENTER_REGISTER_CODE = 110011;//输入注册码
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_INVALID = 110012;//注册码无效
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_NOT_AVAILABLE = 110013;//注册码不可用
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_EXPIRED = 110014;//注册码过期
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_USED = 110015;//注册码被使用

    public static final int CODE_ACCOUNT_E_ABNORMAL_BEHAVER = 110016;//用户行为异常
    public static final int CODE_ACCOUNT_E_NOT_IN_WHITE_LIST = 110010;//用户不在压测区服内
    public static final int CODE_ACCOUNT_BLOCK = 110018;//账号因为占用设备数过多被封禁
    public static final int CODE_ACCOUNT_RISK_MIDDLE = 110008;

    public static final int CODE_ACCOUNT_RISK_HIGH = 110009;

    public static final int CODE_ACCOUNT_NOT_FOUNT = 110003;

    public static final int CODE_ACCOUNT_DELETE_STATE = 200001;//账号处于注销中，无法登陆

    //-------通用错误码-------
    public static final int E_HTTP_ERROR = 101000;
    public static final int LOGIN_TYPE_GUEST = 1;
    public static final int LOGIN_TYPE_OBTEREX = 2;

}
