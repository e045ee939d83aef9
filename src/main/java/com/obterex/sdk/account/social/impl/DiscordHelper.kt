/*
 * Adapts the plugin-layer Discord helper to the ISocialLogin contract. init and logout pass
 * straight through to it, while auth turns the plugin's status callback into an
 * FPResult<SocialInfo> for the caller's listener. A single lazily created wrapper instance is
 * shared through getInstance.
 */
package com.obterex.sdk.account.social.impl

import com.milavia.sdk.base.log.FunLog
import com.milavia.sdk.base.utils.FunJson
import com.obterex.sdk.account.bean.FPResult
import com.obterex.sdk.account.bean.SocialInfo
import com.obterex.sdk.account.impl.ConstantInternal
import com.obterex.sdk.account.social.AuthResultListener
import com.obterex.sdk.account.social.ISocialLogin
import org.json.JSONObject

class DiscordHelper : ISocialLogin {

    companion object {
        private var helper: DiscordHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): DiscordHelper {
            if (helper == null) {
                helper = DiscordHelper()
            }
            return helper!!
        }

    }

    override fun init(config: JSONObject) {
        // The fully qualified name is needed because the simple name DiscordHelper here refers to
        // this wrapper class, not the plugin helper.
        com.obterex.sdk.plugin.social.share.DiscordHelper.getInstance().init(config)
    }

    override fun auth(listener: AuthResultListener?) {
        com.obterex.sdk.plugin.social.share.DiscordHelper.getInstance().login { status, msg, data ->
            FunLog.d("vk login status:$status, msg:$msg, $data")
            // status: 0 = success, 2 = cancelled, anything else = failure
            when (status) {
                0 -> {
                    // Only the access token is read from the callback data; no user id is taken
                    // from it, and socialId is set to the fixed text "empty".
                    val info = SocialInfo()
                    info.socialToken = FunJson.optString(data, "accessToken")
                    info.socialId = "empty"
                    // Success is reported with code 1; when the listener is null, the result is
                    // simply dropped.
                    listener?.onResult(
                        FPResult<SocialInfo>(
                            1,
                            "Discord: auth success !"
                        ).setData(info)
                    )
                }

                2 -> {
                    listener?.onResult(FPResult(ConstantInternal.Code.E_USER_CANCEL_AUTH, "Discord login cancel"))
                }

                else -> {
                    listener?.onResult(FPResult(ConstantInternal.Code.E_AUTH_FAILED, "Discord login fail"))
                }
            }

        }
    }

    override fun logout() {
        com.obterex.sdk.plugin.social.share.DiscordHelper.getInstance().logout { status, msg, data ->
            FunLog.d("vk logout status:$status, msg:$msg, $data")
        }
    }

    override fun loginType(): ConstantInternal.LoginType {
        return ConstantInternal.LoginType.KEY_LOGIN_TYPE_DISCORD
    }
}
