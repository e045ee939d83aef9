/*
 * Integer result codes for platform calls. 0 and 1 are generic fail and success, and the 110xxx
 * values are account-system errors. The 10xxx values are grouped by hundreds: 101xx for login,
 * logout and binding, 102xx for init, 103xx for pay and 104xx for real-identity checks.
 */
package com.obterex.sdk.fpx.platform.api;

public class PlatformApiCode {

    /**
     * CODE_FAIL and CODE_SUCCESS are distinct from every specific error code below, so a specific
     * failure never equals CODE_FAIL.
     */
    public static final int CODE_FAIL = 0;
    public static final int CODE_SUCCESS = 1;


    //账号相关错误码
    public static final int CODE_ACCOUNT_NOT_FOUNT = 110003;        //账号不存在
    public static final int CODE_ACCOUNT_BLOCK = 110018;            //账号封停

    public static final int CODE_ACCOUNT_RISK_MIDDLE = 110008;      //账号风控，中级风控
    public static final int CODE_ACCOUNT_RISK_HIGH = 110009;        //账号风控，高级风控

    public static final int CODE_ACCOUNT_E_NOT_IN_WHITE_LIST = 110010;  //用户不在账号系统白名单
    public static final int CODE_ACCOUNT_ENTER_REGISTER_CODE = 110011; //Post账号系统登录认证时入参缺少注册邀请码
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_INVALID = 110012;  //注册邀请码无效，比如没有查询到这个注册邀请码
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_NOT_AVAILABLE = 110013;  //注册邀请码不可使用
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_EXPIRED = 110014; //注册邀请码已过期
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_USED = 110015;  //注册邀请码已使用
    public static final int CODE_ACCOUNT_E_ABNORMAL_BEHAVER = 110016; //绑定信息异常，检查是否有异常的绑定行为

    /**
     * Help-center code 10700 follows the hundreds grouping but lies outside the login, init, pay
     * and verification bands.
     */
    public static final int CODE_HELP_CENTER = 10700; //获取帮助的in game support

    public static final int CODE_LOGIN_FAIL = 10100; //登陆失败
    public static final int CODE_LOGIN_EXCEPTION = 10101; //登陆异常
    public static final int CODE_LOGOUT_FAIL = 10102; //登出失败
    public static final int CODE_LOGOUT_EXCEPTION = 10103; //登出异常
    public static final int CODE_SWITCH_ACCOUNT_FAIL = 10104; //切换账号失败
    public static final int CODE_THIRD_UN_BIND_FAIL = 10105; // 解绑失败
    public static final int CODE_THIRD_BIND_FAIL = 10106; // 绑定失败
    public static final int CODE_LOGIN_GUEST_FAIL = 10107; // 访客账号登陆失败
    public static final int CODE_LOGIN_VERIFY_FAIL = 10108; // 登陆校验失败
    public static final int CODE_UPGRADE_BIND_ALREADY = 10109; // 升级立即登陆已绑定
    public static final int CODE_UPGRADE_NO_GUEST = 10110; // 升级立即登陆不是访客
    public static final int CODE_INIT_FAIL = 10200; //初始化失败
    public static final int CODE_INIT_EXCEPTION = 10201; //初始化异常
    public static final int CODE_PAY_FAIL = 10300; //支付失败
    public static final int CODE_PAY_FAIL_PRODUCT_ERROR = 10301; //商品错误
    public static final int CODE_PAY_FAIL_PRODUCT_NO_CONFIG = 10302; //无商品配置
    public static final int CODE_PAY_CANCEL = 10303;     //支付取消
    /**
     * 4007 and 200001 fall outside both the 10xxx and the 110xxx ranges, so a check on those
     * prefixes does not catch them.
     */
    public static final int CODE_PAY_FAIL_VERIFY = 4007; //支付失败, 验证失败

    public static final int CODE_ACCOUNT_DELETE_STATE = 200001; // 账号被删除

    public static final int CODE_USER_VERIFY_TIPS = 10400; //用户真实身份校验提示
    public static final int CODE_USER_VERIFY_LOGOUT = 10401;  // 宵禁时，用户登出
    public static final int CODE_USER_VERIFY_OPEN_URL = 10402;  // 宵禁时，打开警告URL

}
