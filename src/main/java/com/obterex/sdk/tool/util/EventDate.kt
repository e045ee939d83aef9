package com.obterex.sdk.tool.util

import kotlinx.serialization.Serializable

/**
 * One event of the system calendar. id is the event's row id once it is written there
 * (status 1); a deleted event gets id null and status 0. offset is the reminder, in minutes
 * before start; start and end are epoch milliseconds.
 */
@Serializable
data class EventDate(
    var title: String,
    var start: Long,
    var end: Long,
    var description: String = "",
    var offset: Int = 0,
    var color: Int = SystemCalendarHelper.DEF_COLOR,
    var id: Long? = null,
    var status: Int = 0,
) {
    val longId: Long
        get() = id ?: -1L
}
