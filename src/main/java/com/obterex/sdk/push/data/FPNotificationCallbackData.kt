/*
 * Holds a notification's title and custom JSON payload, plus a flag for whether it came from a
 * remote message; the secondary constructor reads these from the fpush_title and custom_data keys.
 */
package com.obterex.sdk.push.data

import com.milavia.sdk.base.utils.FunJson
import org.json.JSONObject

data class FPNotificationCallbackData(val title: String?, val data: JSONObject?, val isRemote: Boolean = false) {
    constructor(json: JSONObject, isRemote: Boolean = false) : this(
            FunJson.optString(json, "fpush_title"),
            FunJson.optJObject(json, "custom_data"),
            isRemote)

    fun dataIsEmpty(): Boolean {
        return data == null || data.length() == 0
    }

    /**
     * Equality and hash go only by the text of data, so instances that differ in title or isRemote
     * still match, and two null payloads both print as null and match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FPNotificationCallbackData
        return "$data" == "${other.data}"
    }

    override fun hashCode(): Int {
        return data?.toString()?.hashCode() ?: 0
    }
}
