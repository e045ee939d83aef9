/*
 * Adapts the plugin-layer VK helper to ISocialLogin and maps its login callback into an
 * FPResult<SocialInfo>. Before logging in, auth applies two gates in order, a repeat-call limit
 * and then a platform support check, and either one can end the call early. On success, profile
 * fields are copied from the callback data, and the phone number is carried separately inside
 * socialData.
 */
package com.obterex.sdk.account.social.impl

import com.milavia.sdk.base.log.FunLog
import com.milavia.sdk.base.utils.FunJson
import com.milavia.sdk.base.utils.LimitTimeUtil
import com.obterex.sdk.account.bean.FPResult
import com.obterex.sdk.account.bean.SocialInfo
import com.obterex.sdk.account.impl.ConstantInternal
import com.obterex.sdk.account.social.AuthResultListener
import com.obterex.sdk.account.social.ISocialLogin
import org.json.JSONObject

class VKHelper : ISocialLogin {

    companion object {
        private var helper: VKHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): VKHelper {
            if (helper == null) {
                helper = VKHelper()
            }
            return helper!!
        }

    }

    override fun init(config: JSONObject) {
        com.obterex.sdk.plugin.social.share.VKHelper.getInstance().init(config)
    }

    override fun auth(listener: AuthResultListener?) {
        // A call refused by LimitTimeUtil, keyed on this class's name, returns without notifying
        // the listener, so a caller waiting on a result gets none.
        if(!LimitTimeUtil.getLimitTime(this::class.java.name, 2000, 1).isLegal()){
            FunLog.d("vk login fast")
            return
        }
        // Checked before login so that an unsupported device gets an immediate
        // E_LOGIN_TYPE_NOT_SUPPORT result instead of a plugin login attempt.
        if (!com.obterex.sdk.plugin.social.share.VKHelper.getInstance().isSupport()) {
            listener?.onResult(FPResult(ConstantInternal.Code.E_LOGIN_TYPE_NOT_SUPPORT, "VK not support"))
            return
        }

        com.obterex.sdk.plugin.social.share.VKHelper.getInstance().login { status, msg, data ->
            FunLog.d("vk login status:$status, msg:$msg, $data")
            // status: 0 = success, 2 = cancelled, anything else = failure
            when (status) {
                0 -> {
                    val info = SocialInfo()
                    info.socialId = FunJson.optString(data, "openId")
                    info.socialName = FunJson.optString(data, "nickname")
                    info.socialToken = FunJson.optString(data, "accessToken")
                    info.socialEmail = FunJson.optString(data, "email")
                    // Extra profile values go into a separate JSON object that becomes socialData;
                    // the phone is stored under the key social_phone.
                    val object1 = JSONObject()
                    FunJson.put(object1, "social_phone",  FunJson.optString(data, "phone"))
                    info.socialData = object1
                    // Success uses code 1, as in the Discord wrapper, while the cancel and failure
                    // branches use the shared ConstantInternal codes.
                    listener?.onResult(
                        FPResult<SocialInfo>(
                            1,
                            "VK: auth success !"
                        ).setData(info)
                    )
                }
                2 -> {
                    listener?.onResult(FPResult(ConstantInternal.Code.E_USER_CANCEL_AUTH, "VK login cancel"))
                }
                else -> {
                    listener?.onResult(FPResult(ConstantInternal.Code.E_AUTH_FAILED, "vk login fail"))
                }
            }

        }
    }

    override fun logout() {
        com.obterex.sdk.plugin.social.share.VKHelper.getInstance().logout { status, msg, data ->
            FunLog.d("vk logout status:$status, msg:$msg, $data")
        }
    }

    override fun loginType(): ConstantInternal.LoginType {
        return ConstantInternal.LoginType.KEY_LOGIN_TYPE_VK
    }
}
