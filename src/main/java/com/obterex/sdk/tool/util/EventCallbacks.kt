/*
 * Callbacks that receive the app calendar's id and then write through the content resolver. They
 * insert, update or upsert each EventDate, setting id and status on the same objects they pass on,
 * or delete the events in a time range or the whole calendar. A failed calendar lookup is
 * forwarded unchanged to the caller's callback.
 */
package com.obterex.sdk.tool.util

import android.content.ContentUris
import android.provider.CalendarContract
import com.milavia.sdk.base.log.FunLog
import com.obterex.sdk.tool.callback.Callback

// The steps that run on the worker thread once the calendar's id is known (callback), or pass
// its failure on (onFail). An event written to the calendar gets status 1.

class InsertEventsCallback(
    private val eventDates: MutableList<EventDate>, private val call: Callback<MutableList<EventDate>>,
    private val helper: SystemCalendarHelper,
) : Callback<Long> {
    override fun callback(t: Long) {
        for (event in eventDates) {
            // A failed insert leaves that event's id and status as they were. The whole list is
            // still passed on.
            insert(helper, t, event)
        }
        call.callback(eventDates)
    }

    override fun onFail(code: Int, msg: String) = call.onFail(code, msg)
}

class UpdateEventCallback(
    private val eventDates: MutableList<EventDate>, private val helper: SystemCalendarHelper,
    private val call: Callback<MutableList<EventDate>>,
) : Callback<Long> {
    override fun callback(t: Long) {
        for (event in eventDates) {
            // Status is rewritten for every event: 1 when the provider reports a changed row, else
            // 0. Any earlier status is overwritten.
            event.status = if (update(helper, t, event)) 1 else 0
        }
        call.callback(eventDates)
    }

    override fun onFail(code: Int, msg: String) = call.onFail(code, msg)
}

class UpdateOrInstallEventCallback(
    private val eventDates: MutableList<EventDate>, private val helper: SystemCalendarHelper,
    private val call: Callback<MutableList<EventDate>>,
) : Callback<Long> {
    override fun callback(t: Long) {
        for (event in eventDates) {
            // Events without an id, and those whose update changed no row (for example, one
            // deleted in a calendar app), are inserted anew and get a new id.
            if (event.id != null && update(helper, t, event)) {
                event.status = 1
            } else {
                insert(helper, t, event)
            }
        }
        call.callback(eventDates)
    }

    override fun onFail(code: Int, msg: String) = call.onFail(code, msg)
}

/**
 * Deletes the calendar's events that lie within [start, end].
 */
class DeleteEventCallback(
    private val start: Long, private val end: Long, helper: SystemCalendarHelper,
    private val call: Callback<Boolean>,
) : Callback<Long> {
    override fun callback(t: Long) {
        try {
            // Only events wholly inside the range are deleted. An event from 9:00 to 11:00
            // survives a delete of 10:00 to 12:00, because its start is before 10:00.
            val rows = WorkerHandler.cr.delete(
                CalendarContract.Events.CONTENT_URI,
                "${CalendarContract.Events.CALENDAR_ID} = ? AND ${CalendarContract.Events.DTSTART} >= ? AND ${CalendarContract.Events.DTEND} <= ?",
                arrayOf(t.toString(), start.toString(), end.toString())
            )
            FunLog.d("deleted {0} events", rows)
            call.callback(true)
        } catch (e: Exception) {
            FunLog.e("deleting events in range failed", e)
            // Provider errors report the same code as a missing calendar.
            call.onFail(SystemCalendarHelper.CODE_INIT_FAIL, e.message ?: "delete fail")
        }
    }

    override fun onFail(code: Int, msg: String) = call.onFail(code, msg)
}

class DeleteCalenderCallback(private val call: Callback<Boolean>) : Callback<Long> {
    override fun callback(t: Long) {
        try {
            // true only when the provider reports at least one deleted calendar row.
            call.callback(WorkerHandler.cr.delete(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, t), null, null) > 0)
        } catch (e: Exception) {
            FunLog.e("deleting calendar failed", e)
            call.onFail(SystemCalendarHelper.CODE_INIT_FAIL, e.message ?: "delete fail")
        }
    }

    override fun onFail(code: Int, msg: String) = call.onFail(code, msg)
}

private fun insert(helper: SystemCalendarHelper, calendarId: Long, event: EventDate) {
    val id = helper.createEvent(helper.getEventContentValue(calendarId, event), event)
    // Only a non-negative row id counts as written. Otherwise the event keeps its old id and
    // status.
    if (id > -1) {
        event.id = id
        event.status = 1
    }
}

private fun update(helper: SystemCalendarHelper, calendarId: Long, event: EventDate): Boolean {
    return try {
        // Both zero changed rows and a thrown exception give false.
        WorkerHandler.cr.update(
            ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.longId),
            helper.getEventContentValue(calendarId, event), null, null
        ) > 0
    } catch (e: Exception) {
        FunLog.e("updating event failed, id: ${event.id}", e)
        false
    }
}
