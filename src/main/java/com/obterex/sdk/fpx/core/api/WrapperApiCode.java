/*
 * Integer result codes for wrapper calls: 0 and 1 for failure and success, base values 10000 apart
 * that mark each built-in code range, and negative codes for call and init errors.
 */
package com.obterex.sdk.fpx.core.api;

public class WrapperApiCode {
  // 0:失败, 1: 成功
  public static final int CODE_FAIL = 0;
  public static final int CODE_SUCCESS = 1;
  // 内置Code段
  public static final int CODE_PLATFORM = 10000; //平台公共
  public static final int CODE_ADVERT = 20000; //广告
  public static final int CODE_PUSH = 30000; //推送
  public static final int CODE_TOOLS = 40000; //辅助工具

  // 特殊错误
  public static final int CODE_CALL_NO_WRAPPER = -1001; //调用时没有找到wrapper
  public static final int CODE_INVOKE_NO_SUCH_FUNC = -1002; //调用时没有找到函数
  public static final int CODE_INVOKE_NO_OBJECT = -1003; //调用接口对象不存在
  public static final int CODE_INIT_PRIVACY_REFUSED = -1004; //初始化时隐私协议被拒绝
}
