/*
 * Runs a Discord OAuth authorization-code sign-in inside an in-app web view. init stores the
 * client id and redirect from config. login checks both, opens the authorize URL with a fresh
 * random state, and watches each loading URL until one starts with the redirect. That redirect is
 * checked and reported as status 0 for success or 1 for failure; closing the view reports 2. The
 * one shared instance keeps the pending state between getUrl and the redirect check, so starting a
 * new login replaces the state an earlier flow expects.
 */
package com.obterex.sdk.plugin.social.share

import android.content.Context
import android.net.Uri

import com.milavia.sdk.base.FunSdk
import com.milavia.sdk.base.log.FunLog
import com.milavia.sdk.base.utils.FunJson
import com.milavia.sdk.base.widget.fun_view.FPWebLayoutView
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.login.LoginCallback

import java.net.URLEncoder
import java.security.SecureRandom

import org.json.JSONObject

class DiscordHelper : ILogin, ILogout {

    companion object {
        init {
            FunLog.logVersion("fp.plugins.social.social-discord", "2.7.0", "2.7.0", "3d301d8fc3c730057d598d90f6fbaa65530d45c3")
        }

        /**
         * Synchronized so that concurrent first calls create a single instance, whose config and
         * pending state every caller then shares.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): DiscordHelper {
            if (helper == null) {
                helper = DiscordHelper()
            }
            return helper!!
        }

        private var helper: DiscordHelper? = null

    }

    private var clientId: String? = null
    private var redirect: String? = null
    private val stateRandom = SecureRandom()
    /**
     * Seeded at construction, but getUrl replaces it before every authorize request, so only the
     * latest request's state can match.
     */
    private var lastTime: Long = nextState()

    private fun nextState(): Long {
        // Masking clears the sign bit, so the state's decimal text never has a minus sign; for
        // example, -5 becomes 9223372036854775803.
        return stateRandom.nextLong() and Long.MAX_VALUE
    }
    override fun init(json: JSONObject?) {
        // Missing keys become empty strings, which login rejects the same way as null.
        clientId = FunJson.optString(json, "discord_client_id", "")
        redirect = FunJson.optString(json, "discord_redirect", "")
    }

    override fun login(callback: LoginCallback?) {
        if (clientId.isNullOrEmpty() || redirect.isNullOrEmpty()) {
            callback?.callback(1, "Discord: init failed", JSONObject())
        } else {
            FPWebLayoutView.Builder(FunSdk.getActivity() as Context)
                .setCloseClickListener {
                    callback?.callback(2, "Discord: auth canceled", JSONObject())
                }.setUrlLoadingCallback { view, _, request, url ->
                    // Only the OAuth redirect is handled here; other urls load normally
                    if (redirect == null || !url!!.startsWith(redirect!!)) {
                        return@setUrlLoadingCallback false
                    }
                    // Going by the queried names, code holds the error parameter and socialToken
                    // holds the authorization code.
                    val state = request?.getQueryParameter("state")
                    val code = request?.getQueryParameter("error")
                    val socialToken = request?.getQueryParameter("code")

                    // The checks run in order: state mismatch, then an error parameter, then a
                    // missing code. Only a matching state with no error and a non-empty code
                    // succeeds.
                    if (lastTime.toString() != state) {
                        callback?.callback(
                            1,
                            "Discord: state invalid | $lastTime & $state",
                            JSONObject()
                        )
                    } else if (!code.isNullOrEmpty()) {
                        callback?.callback(1, "Discord: auth fail | $code", JSONObject())
                    } else if (socialToken.isNullOrEmpty()) {
                        callback?.callback(
                            1,
                            "Discord: auth invalid | $socialToken",
                            JSONObject()
                        )
                    } else {
                        callback?.callback(0, "Discord: auth success", getLoginData(request, socialToken))
                    }
                    // The view is closed and true returned for every redirect outcome, so the
                    // redirect page itself is never loaded.
                    view.closeCurrentView()
                    return@setUrlLoadingCallback true
                }
                .show(getUrl(), null)
        }
    }

    private fun getLoginData(request: Uri?, socialToken: String): JSONObject {
        val data = JSONObject()
        FunJson.put(data, "openId", null)
        // The authorization code itself is passed on as accessToken; no exchange for a token
        // happens here.
        FunJson.put(data, "accessToken", socialToken)
        FunJson.put(data, "nickname", null)
        return data
    }

    override fun logout(callback: LoginCallback?) {
        callback?.callback(0, "success", null)
    }

    private fun getUrl(): String {
        lastTime = nextState()
        val sb = StringBuilder("https://discord.com/oauth2/authorize?response_type=code")
        sb.append("&client_id=").append(clientId)
        sb.append("&scope=identify%20guilds.join%20email")
        sb.append("&state=").append(lastTime)
        // The redirect is URL-encoded because it is a query value, while clientId is appended as
        // stored.
        sb.append("&redirect_uri=").append(URLEncoder.encode(redirect, "utf-8"))
        sb.append("&prompt=consent")
        FunLog.i(sb.toString())
        return sb.toString()
    }
}
