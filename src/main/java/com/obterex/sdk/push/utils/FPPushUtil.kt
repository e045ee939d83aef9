/*
 * Turns push-related Android intents and bundles into JSON and FPNotificationCallbackData.
 * getIntentData first tries a notification_data string extra carrying custom_data and fpush_title.
 * Failing that, it rebuilds a Firebase RemoteMessage from the extras and accepts it only when it
 * has an fpush_from key. clearIntentData blanks those extras, so that a later read of the same
 * intent meets empty values.
 */
package com.obterex.sdk.push.utils

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.milavia.sdk.base.log.FunLog
import com.milavia.sdk.base.utils.FunJson
import com.obterex.sdk.push.data.FPNotificationCallbackData
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

class FPPushUtil {
    companion object {

        @JvmStatic
        fun bundleToJson(bundle: Bundle?): JSONObject? {
            // A null bundle gives null, not an empty object; each key is copied with bundle.get,
            // whatever its value type.
            if(bundle != null) {
                val  json = JSONObject()
                val keySet: Set<String> = bundle.keySet();
                for (key in keySet) {
                    FunJson.put(json, key, bundle.get(key));
                }
                return json
            }
            return null
        }

        @JvmStatic
        fun getIntentData(intent: Intent?): FPNotificationCallbackData? {
            if (intent != null) {
                var data = intent.getStringExtra("notification_data")
                // The notification_data extra is JSON whose custom_data value is itself JSON text,
                // so it is parsed twice; the result is marked not remote.
                if (!TextUtils.isEmpty(data)) {
                    val json = FunJson.toJObject(data)
                    val customData = FunJson.optString(json, "custom_data", null)
                    // A missing or empty custom_data here falls through to the extras path instead
                    // of returning.
                    if (!TextUtils.isEmpty(customData)) {
                        val customJson = FunJson.toJObject(customData)
                        val title = FunJson.optString(json, "fpush_title", null)
                        return FPNotificationCallbackData(title, customJson, false)
                    }
                }
                val extras = intent.extras
                if (extras != null) {
                    // Building a RemoteMessage from arbitrary extras can throw; any Throwable is
                    // logged and ends as a null result.
                    try {
                        val message = RemoteMessage(extras)
                        val remoteMessageData = message.data
                        if (remoteMessageData.isNotEmpty()) {
                            // Only messages with fpush_from are taken; others, and ones with empty
                            // custom_data, give null.
                            if(remoteMessageData.containsKey("fpush_from")) {
                                data = remoteMessageData["custom_data"]
                                if (!TextUtils.isEmpty(data)) {
                                    val json = FunJson.toJObject(data)
                                    val title = remoteMessageData["fpush_title"]
                                    return FPNotificationCallbackData(title, json, true)
                                }
                            }
                        }
                    } catch (t: Throwable) {

                        FunLog.w("getIntentData failed ${t.message}")
                    }

                }
            }
            return null
        }

        @JvmStatic
        fun clearIntentData(intent: Intent?) {
            if (intent != null) {
                // Values are overwritten with empty strings rather than removed, and
                // getIntentData's isEmpty checks skip empty strings.
                intent.putExtra("notification_data","")
                intent.putExtra("fpush_from","")
                intent.putExtra("custom_data","")
            }
        }
    }


}
