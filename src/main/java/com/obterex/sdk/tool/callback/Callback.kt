package com.obterex.sdk.tool.callback

/**
 * Result of a tool call: callback with the value, or onFail with a code and a message.
 */
interface Callback<T> {
    fun callback(t: T)

    fun onFail(code: Int, msg: String)
}
