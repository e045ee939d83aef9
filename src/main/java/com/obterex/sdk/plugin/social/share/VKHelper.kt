/*
 * Signs in through the VK ID SDK when that SDK's class can be loaded, reporting 0 for success, 1
 * for failure and 2 for cancellation through a LoginCallback. Construction probes for the SDK
 * class by name. init creates the VKID client and makes the helper its own LifecycleOwner by
 * forwarding FunSdk activity callbacks into a LifecycleRegistry, which login then hands to
 * authorize, so init must run before login. The registry and owner sit in the companion object,
 * next to the singleton. Logout only reports availability and does not end a VK session.
 */
package com.obterex.sdk.plugin.social.share

import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.milavia.sdk.base.FunSdk
import com.milavia.sdk.base.lifecycle.FunLifecycle
import com.milavia.sdk.base.log.FunLog
import com.milavia.sdk.base.utils.FunJson
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.login.LoginCallback
import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail
import com.vk.id.auth.VKIDAuthParams

import org.json.JSONObject

class VKHelper : ILogin, ILogout, LifecycleOwner {
    /**
     * Used only for the class-loading probe and the log and callback messages.
     */
    private val className = "com.vk.id.VKID"

    companion object {
        init {
            FunLog.logVersion("fp.plugins.social.social-vk", "2.7.0", "2.7.0", "3d301d8fc3c730057d598d90f6fbaa65530d45c3")
        }

        /**
         * Synchronized so that concurrent first calls create a single instance, whose VKID client
         * and lifecycle state they all share.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(): VKHelper {
            if (helper == null) {
                helper = VKHelper()
            }
            return helper!!
        }

        private var helper: VKHelper? = null

        /**
         * Both stay null until init runs; login dereferences lifecycleOwner with !! and the
         * lifecycle getter dereferences the registry the same way.
         */
        private var lifecycleRegistry: LifecycleRegistry? = null
        private var lifecycleOwner: LifecycleOwner? = null
    }

    /**
     * Cleared by the constructor probe when the VK class cannot be loaded, so the plugin still
     * works without that dependency and reports failure instead.
     */
    private var hasVK = true
    private var vkid: VKID? = null

    init {
        try {
            Class.forName(className)
        } catch (e: Exception) {
            hasVK = false
            FunLog.i("$className not find")
        }
    }

    override fun init(json: JSONObject?) {
        if (!hasVK) {
            FunLog.i("$className not find")
            return
        }
        // Instance creation
        vkid = VKID(FunSdk.getActivity())
        // The lifecycle getter dereferences this registry with !!, so init must run before anything
        // asks for the lifecycle.
        lifecycleRegistry = LifecycleRegistry(this)
        // Each activity callback is forwarded as the matching Lifecycle event, so the registry's
        // state follows what FunSdk delivers and VK can observe it through this owner.
        FunSdk.registerLifecycleCallback("VKHelper", object: FunLifecycle.LifecycleCallback() {
            override fun onCreated(savedInstanceState: Bundle?) {
                super.onCreated(savedInstanceState)
                lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            }

            override fun onStarted() {
                super.onStarted()
                lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_START)
            }

            override fun onPaused() {
                super.onPaused()
                lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }

            override fun onResumed() {
                super.onResumed()
                lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }

            override fun onStopped() {
                super.onStopped()
                lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            }

            override fun onDestroyed() {
                super.onDestroyed()
                lifecycleRegistry?.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        })
        // Set in the same init call as vkid, so the vkid null check in login also guards the !! on
        // this owner.
        lifecycleOwner = this
    }

    override fun login(callback: LoginCallback?) {
        FunLog.i("VK login")
        // Fails with status 1 both when the SDK is absent and when init has not created the
        // client.
        if (!hasVK || vkid == null) {
            FunLog.i("$className not find")
            callback?.callback(1, "$className not find", JSONObject())
            return
        }
        val authParams = VKIDAuthParams.Builder()
        // SDK logging follows the debug config, and it is reapplied on each login.
        VKID.logsEnabled = FunLog.isConfigDebug()
        vkid?.authorize(lifecycleOwner!!, object : VKID.AuthCallback {
            override fun onSuccess(accessToken: AccessToken) {
                val firstName = accessToken.userData.firstName
                val lastName = accessToken.userData.lastName
                val data = JSONObject()
                FunJson.put(data, "openId", accessToken.userID)
                FunJson.put(data, "accessToken", accessToken.token)
                // A nickname is added when either name part is non-empty, joined with one space,
                // e.g. "Ann" and "Lee" give "Ann Lee".
                if (!firstName.isNullOrEmpty() || !lastName.isNullOrEmpty()) {
                    FunJson.put(data, "nickname", "$firstName $lastName")
                }
                FunJson.put(data, "email", accessToken.userData.email)
                FunJson.put(data, "phone", accessToken.userData.phone)
                // The message argument is the JSON text of the same data object.
                callback?.callback(0, data.toString(), data)
            }

            override fun onFail(fail: VKIDAuthFail) {
                // Only the Canceled subtype maps to status 2; every other failure reports 1 with
                // the SDK's description.
                if (fail is VKIDAuthFail.Canceled) {
                    callback?.callback(2, fail.description, JSONObject())
                } else {
                    callback?.callback(1, fail.description, JSONObject())
                }
            }
        }, authParams.build())
    }

    /**
     * Only checks that the SDK class exists; no VKID call is made and the stored client is kept.
     */
    override fun logout(callback: LoginCallback?) {
        if (!hasVK) {
            FunLog.i("$className not find")
            callback?.callback(1, "$className not find", JSONObject())
            return
        }
        callback?.callback(0, "logout success", JSONObject())
    }

    /**
     * Reflects the constructor probe alone, so it can be true before init has created the client.
     */
    fun isSupport(): Boolean {
        return hasVK
    }

    // androidx.lifecycle 2.6+: LifecycleOwner's lifecycle is a property
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry!!
}
