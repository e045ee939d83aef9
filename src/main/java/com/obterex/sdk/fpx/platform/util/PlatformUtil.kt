/*
 * Reads one key from a loosely typed parameter map and converts it with a caller-supplied
 * processor. A missing value or a conversion exception is reported through the optional string
 * callback, and both cases return null. The pay variant uses the same lookup and also drops the
 * key from the map.
 */
package com.obterex.sdk.fpx.platform.util

import com.milavia.sdk.base.interfaces.ICommonCallback
import com.milavia.sdk.base.interfaces.IDataProcessing

class PlatformUtil {

    companion object {
        @JvmStatic
        fun <T> checkValue(params: Map<String, Any?>?, key: String, processing: IDataProcessing<Any, T> = IDataProcessing<Any, T> { dataIn -> dataIn as T }, iCommonCallback: ICommonCallback<String>? = null): T? {
            val value = params?.get(key)
            if (value == null) {
                iCommonCallback?.callback("$key is null")
                return null
            }
            return try {
                processing.callback(value)
            } catch (e: Exception) {
                iCommonCallback?.callback("$key parse err:${e.message}")
                null
            }
        }

        // Reads the value and removes it from params once it has been parsed
        @JvmStatic
        fun <T> checkPayValue(params: MutableMap<String, Any?>?, key: String, processing: IDataProcessing<Any, T> = IDataProcessing { dataIn -> dataIn as T }, iCommonCallback: ICommonCallback<String>? = null): T? {
            // apply runs only on a non-null result, so a missing, failing or null-converting value
            // stays in params.
            return checkValue(params, key, processing, iCommonCallback)?.apply {
                params?.remove(key)
            }
        }
    }

}
