package com.obterex.sdk.fpx.common.help_center

import android.content.Context
import android.text.TextUtils
import com.milavia.sdk.base.log.FunLog
import com.milavia.sdk.base.utils.FunJson
import com.milavia.sdk.base.utils.FunLanguageUtils
import com.milavia.sdk.base.utils.FunMapUtil
import com.milavia.sdk.base.utils.thread.ThreadUtil
import com.obterex.fptickets.KGHelpCenter
import com.obterex.sdk.fpx.common.CommonTemplate
import com.obterex.sdk.fpx.core.base.OnWrapperListener
import com.obterex.sdk.fpx.core.data.FPXData
import com.obterex.sdk.fpx.core.data.FPXGameData
import com.obterex.sdk.fpx.core.data.FPXUserData
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager
import org.json.JSONObject

class FpxHelpCenter : CommonTemplate() {
    private var helpCenterAppId: String? = null
    private var helpCenterSecretKey: String? = null
    private var helpCenterUrl: String? = null
    private var callbackWrapper: String = "common"

    /**
     * The help_center server is read at init, after the game's init "servers" are merged into the
     * config. Without apiAppId and apiSecretKey there, they are left out and an error is logged.
     */
    override fun attachBaseContext(context: Context, mate: String) {
    }

    override fun init(configData: MutableMap<String, String>?, listener: OnWrapperListener) {
        super.init(configData, listener)
        val httpDomainConfig = BaseWrapperManager.getInstance().getHttpDomainConfig("help_center")
        helpCenterUrl = BaseWrapperManager.getInstance().getHttpDomainUrl("help_center")
        helpCenterAppId = FunJson.optString(httpDomainConfig, "api_app_id")
        helpCenterSecretKey = FunJson.optString(httpDomainConfig, "api_secret_key")
        val jsonObject = JSONObject()
        FunJson.put(jsonObject, "baseUrl", helpCenterUrl)
        // Missing credentials are only logged; init goes on and still hands the config to
        // KGHelpCenter.
        if (!TextUtils.isEmpty(helpCenterAppId)) {
            FunJson.put(jsonObject, "apiAppId", helpCenterAppId)
        } else {
            FunLog.e("[FpxHelpCenter|init] apiAppId is empty")
        }
        if (!TextUtils.isEmpty(helpCenterSecretKey)) {
            FunJson.put(jsonObject, "apiSecretKey", helpCenterSecretKey)
        } else {
            FunLog.e("[FpxHelpCenter|init] apiSecretKey is empty")
        }
        FunJson.put(jsonObject, "appId", BaseWrapperManager.getInstance().getFpxConfig("app_id").toString())
        FunJson.put(
            jsonObject, "channel", BaseWrapperManager.getInstance().getFpxConfig("channel_id").toString()
        )
        FunJson.put(
            jsonObject, "subchannel", BaseWrapperManager.getInstance().getFpxConfig("sub_channel_id").toString()
        )
        FunJson.put(
            jsonObject, "packageId", BaseWrapperManager.getInstance().getFpxConfig("package_id").toString()
        )
        FunJson.put(jsonObject, "lang", FunLanguageUtils.getLocaleLang())
        KGHelpCenter.Instance()
            .initWithConfig(jsonObject) { result ->
                val code = result.optInt("code")
                // Event types other than "action", "unread" and "bi" are ignored.
                when (result.optString("type")) {
                    "action" -> {
                        val data = result.optJSONObject("data")
                        // a "closeView" event needs no handling
                        if (code == 0 && data != null && data.optString("sdkEvent") == "closeView") {
                        }
                    }

                    "unread" -> {
                        val data = result.optJSONObject("data")
                        val jobj = JSONObject()
                        // unread is "1" when code is 0 and "2" otherwise. The wrapper callback
                        // below always reports status 1 either way.
                        if (code == 0) {
                            FunJson.put(jobj, "unread", "1")
                        } else {
                            FunJson.put(jobj, "unread", "2")
                        }
                        if (data != null) {
                            FunJson.put(jobj, "scene", data.optString("scene"))
                        }
                        // callbackWrapper holds whatever the last openHelpCenter or
                        // getHelpCenterUnread call set ("common" by default). A later call
                        // therefore redirects the results of earlier requests.
                        BaseWrapperManager.getInstance().wrapperCallback(
                            callbackWrapper,
                            "getHelpCenterUnread",
                            1,
                            "get unread success",
                            jobj
                        )
                    }

                    "bi" -> {
                        val data = result.optJSONObject("data")
                        if (code == 0 && data != null) {
                            val event = data.optString("event")
                            val detail = FunJson.toJObject(data.optString("detail"))!!

                            val params: MutableMap<String, Any> = HashMap()
                            val keys: Iterator<*> = detail.keys()
                            while (keys.hasNext()) {
                                val key = keys.next() as String
                                val value: Any? = detail.opt(key)
                                // JSONObject.NULL is a non-null object, so it is kept; only keys
                                // whose value is absent are dropped.
                                if (value != null) {
                                    params[key] = value
                                }
                            }
                            FPXLogAgent.getInstance()
                                .traceEvent(
                                    event,
                                    "custom",
                                    params
                                )
                        }
                    }
                }
            }
    }


    fun openHelpCenter(params: Map<String, Any>) {
        // Set before posting to the UI thread, so callbacks arriving meanwhile already go to this
        // wrapper.
        callbackWrapper = FunMapUtil.getString(params, "callbackWrapper", "common")
        ThreadUtil.runOnUI {
            // entrance 1 opens the help center; any other value, including the default 0, opens
            // tickets. The value is also copied into the payload.
            val entranceOld = FunMapUtil.getInt(params, "entrance", 0)
            val jsonObject = makeDate(params);
            FunJson.put(jsonObject, "entrance", entranceOld)
            openHelpCenter(entranceOld, jsonObject)
        }
    }

    fun getHelpCenterUnread(params: Map<String, Any>) {
        callbackWrapper = FunMapUtil.getString(params, "callbackWrapper", "common")
        // Unlike openHelpCenter, this runs on the calling thread.
        KGHelpCenter.Instance().requestUnreadMessage(makeDate(params))
    }

    // Builds the user / role payload; account-bound fields stay empty when no account is logged in
    private fun makeDate(params: Map<String, Any>): JSONObject {
        val jsonObject = JSONObject()
        val userData: FPXUserData = FPXData.getInstance().userData
        val gameData: FPXGameData = FPXData.getInstance().gameData
        var hasAccount = true
        // Account presence depends on accountId alone. Without one, every account and role field
        // is sent as "".
        if (TextUtils.isEmpty(userData.accountId)) {
            hasAccount = false
        }
        // A caller-supplied "scene" wins; otherwise it is "3" with an account and "1" without.
        FunJson.put(
            jsonObject,
            "scene",
            FunMapUtil.getData(params, "scene", if (hasAccount) "3" else "1")
        )
        FunJson.put(
            jsonObject,
            "accountId",
            if (hasAccount) userData.accountId else ""
        )
        FunJson.put(
            jsonObject,
            "fp_uid",
            if (hasAccount) userData.userId else ""
        )
        FunJson.put(
            jsonObject,
            "serverId",
            if (hasAccount) gameData.serverId else ""
        )
        FunJson.put(
            jsonObject,
            "fpid",
            if (hasAccount) gameData.fpId else ""
        )
        FunJson.put(
            jsonObject,
            "role_id",
            if (hasAccount) gameData.roleId else ""
        )
        FunJson.put(
            jsonObject,
            "role_name",
            if (hasAccount) gameData.roleName else ""
        )
        // Falls back to an empty object, so "json_data" is always present.
        FunJson.put(
            jsonObject,
            "json_data",
            FunMapUtil.getJSONObject(params, "json_data", JSONObject())
        )
        return jsonObject
    }

    private fun openHelpCenter(type: Int, jsonObject: JSONObject) {
        if (type == 1) {
            KGHelpCenter.Instance().openHelpCenter(jsonObject)
        } else {
            KGHelpCenter.Instance().openTickets(jsonObject)
        }
    }


    override fun getName(): String {
        return "help-center"
    }

    override fun getVersion(): String {
        return "3.6.2"
    }

    /**
     * Always returns true; params are not read.
     */
    fun hasHelpCenter(params: Map<String, Any>): Boolean {
        return true
    }

    companion object {
        private var sInstance: FpxHelpCenter? = null
        @JvmStatic
        @Synchronized
        fun getInstance(): FpxHelpCenter {
            // The version line is logged only once, when the instance is first created.
            if (sInstance == null) {
                sInstance = FpxHelpCenter()
                FunLog.logVersion(
                    "fpx.common.help-center",
                    "2.6.1",
                    "3.6.2",
                    "505b0c9f3f31e223dea71cd95812f79eb267055b"
                )
            }
            return sInstance as FpxHelpCenter
        }
    }


}
