package com.obterex.sdk.tool.util

/**
 * The app's own calendar in the system calendar: a local account found by accountName,
 * created with displayName when it is missing.
 */
data class CalendarDate(val accountName: String, val displayName: String)
