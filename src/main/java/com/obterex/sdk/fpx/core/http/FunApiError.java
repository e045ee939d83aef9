/*
 * Turns a FunHttpException into a FunResult. For HTTP 400, 403 or 500 whose body looks like a JSON
 * object, code and msg are read from the body. Any other failure becomes E_HTTP_ERROR, with the
 * exception's HTTP info as the message.
 */
package com.obterex.sdk.fpx.core.http;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

public final class FunApiError {

    //网络异常错误码
    public static final int E_HTTP_ERROR = 101000;

    public static final int OK = 0;

    public static final int HTTP_400 = 400;
    public static final int HTTP_403 = 403;
    public static final int HTTP_500 = 500;

    public static boolean isParseErr(final FunHttpException e) {
        final int httpCode = e.httpCode();
        // Checks only for braces at both ends. Example: a 500 with body "Server Error" fails and
        // is reported as E_HTTP_ERROR.
        return ((httpCode == HTTP_400 || httpCode == HTTP_403 || httpCode == HTTP_500))
                && e.bodyString() != null
                //业务的错误不一定会返回json格式
                && e.bodyString().startsWith("{")
                && e.bodyString().endsWith("}");
    }

    public static <T> FunResult<T> handleFailureResponse(final FunHttpException e) {
        FunResult<T> result = new FunResult<>();
        if (isParseErr(e)) {
            // Reached only after the brace check, so the body is expected to parse as a JSON
            // object.
            final JSONObject error = e.response().bodyJson();
            result.code = FunJson.optInt(error, "code");
            result.msg = FunJson.optString(error, "msg");
        } else {
            result.code = E_HTTP_ERROR;
            result.msg = e.httpInfo();
        }
        return result;
    }
}
