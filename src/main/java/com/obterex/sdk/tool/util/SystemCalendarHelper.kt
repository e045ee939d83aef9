/*
 * Wraps Android's CalendarContract provider to insert, update and delete events in a system
 * calendar and to attach alert reminders to them. One lazily created instance hands each request
 * to WorkerHandler. Most requests go through getCalendarCallThread with a CalendarDate and a
 * callback object, while deleting listed events uses post. Every public operation passes the
 * caller's callback through getUICallback before any work. Row building and inserting live in
 * getEventContentValue and createEvent, which are internal for use elsewhere in the module. The
 * companion converts EventDate lists to and from JSON with kotlinx.serialization.
 */
package com.obterex.sdk.tool.util

import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.CalendarContract
import com.milavia.sdk.base.FunSdk
import com.milavia.sdk.base.log.FunLog
import com.obterex.sdk.tool.callback.Callback
import java.util.TimeZone
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * 系统日历工具类
 * 系统插入日历默认为单例模式
 *
 */
class SystemCalendarHelper private constructor() {

    companion object {

        /**
         * An event whose color equals this value gets no EVENT_COLOR column at all.
         */
        const val DEF_COLOR = 0x2775B6

        @JvmStatic
        val instance: SystemCalendarHelper by lazy {
            SystemCalendarHelper()
        }

        /**
         * Sent through onFail when the range-delete overload rejects its bounds.
         */
        const val CODE_INIT_FAIL = -1

        @JvmStatic
        fun toJson(eventDates: List<EventDate>): String {
            // Any encoding error gives an empty string instead of an exception.
            return try {
                Json.encodeToString(eventDates)
            } catch (e: Exception) {
                ""
            }
        }

        @JvmStatic
        fun fromJson(json: String): List<EventDate> {
            // Malformed or empty input gives an empty list, so callers can't tell bad JSON from an
            // empty array.
            return try {
                Json.decodeFromString<List<EventDate>>(json)
            } catch (e: Exception) {
                mutableListOf()
            }
        }

        /**
         * Unlike toJson and fromJson, these generic forms let serialization exceptions reach the
         * caller.
         */
        @JvmStatic
        inline fun <reified T> fromJsonData(json: String): T {
            return Json.decodeFromString<T>(json)
        }

        @JvmStatic
        inline fun <reified T> toJsonStr(t: T): String {
            return Json.encodeToString(t)
        }
    }

    private var handler: WorkerHandler = WorkerHandler

    init {
        handler = WorkerHandler
    }

    /**
     * Checks only WRITE_CALENDAR, against the SDK's current activity.
     */
    fun hasPermission(): Boolean {
        return FPTool.hasPermission(FunSdk.getActivity(), Manifest.permission.WRITE_CALENDAR)
    }

    fun getSynchronizationStatus(calendarDate: CalendarDate, call: Callback<Long>) {
        handler.getCalendar(calendarDate, call, false)
    }

    /**
     * 创建日程
     */
    fun insertEvents(
        calendarDate: CalendarDate, eventDates: MutableList<EventDate>,
        call: Callback<MutableList<EventDate>>,
    ) {
        val callback = getUICallback(call)
        handler.getCalendarCallThread(calendarDate, InsertEventsCallback(eventDates, callback, this))
    }

    /**
     * 日程更新
     */
    fun updateEvent(calendarDate: CalendarDate, eventDates: MutableList<EventDate>, call: Callback<MutableList<EventDate>>) {
        val callback = getUICallback(call)
        handler.getCalendarCallThread(calendarDate, UpdateEventCallback(eventDates, this, callback))
    }

    /**
     * 日程更新，如果不存在则自动创建插入
     */
    fun updateOrInstallEvent(calendarDate: CalendarDate, eventDates: MutableList<EventDate>,
                             call: Callback<MutableList<EventDate>>) {
        val callback = getUICallback(call)
        handler.getCalendarCallThread(calendarDate, UpdateOrInstallEventCallback(eventDates, this, callback))
    }

    /**
     * 日程删除
     */
    fun deleteEvent(events: MutableList<EventDate>, call: Callback<MutableList<EventDate>>) {
        val callback = getUICallback(call)
        handler.post {
            for (event in events) {
                try {
                    // Each event is deleted by its row id. When at least one row goes, id is
                    // cleared and status set to 0, so the returned list shows which events were
                    // removed. An exception is logged and the loop moves on.
                    if (handler.cr.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.longId), null, null) > 0) {
                        event.id = null
                        event.status = 0
                    }
                } catch (e: Exception) {
                    FunLog.e("删除日历异常，日历ID：${event.id ?: "null"}", e)
                }
            }
            // The callback always gets the whole list, including events whose delete failed.
            callback.callback(events)
        }
    }

    /**
     * 区间日程删除
     */
    fun deleteEvent(calendarDate: CalendarDate, start: Long, end: Long, call: Callback<Boolean>) {
        val callback = getUICallback(call)
        // Rejects inverted ranges and starts below 1600000000000 before reaching the handler; for
        // example start 1500000000000 fails with CODE_INIT_FAIL, as does start 1700000000000 with
        // end 1650000000000.
        if (start > end || start < 1600000000000L) {
            callback.onFail(CODE_INIT_FAIL, "init fail")
            return
        }
        handler.getCalendarCallThread(calendarDate, DeleteEventCallback(start, end, this, callback))
    }

    /**
     * 删除日历
     */
    fun deleteCalender(calendarDate: CalendarDate, call: Callback<Boolean>) {
        val callback = getUICallback(call)
        handler.getCalendarCallThread(calendarDate, DeleteCalenderCallback(callback))
    }

    /**
     * Adds an alert eventDate.offset minutes before the event. A null URI makes the elvis give -1,
     * so the comparison is false; a non-numeric path segment or any other exception also yields
     * false.
     */
    private fun createReminder(eventID: Long, eventDate: EventDate) = runCatching {
        val values = ContentValues()
        values.put(CalendarContract.Reminders.MINUTES, eventDate.offset)
        values.put(CalendarContract.Reminders.EVENT_ID, eventID)
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        val uri: Uri? = handler.cr.insert(CalendarContract.Reminders.CONTENT_URI, values)
        uri?.lastPathSegment?.toLong() ?: -1L != -1L
    }.getOrNull() ?: false

    internal fun createEvent(value: ContentValues?, eventDate: EventDate): Long {
        var calendarID: Long = -1
        try {
            val uri = handler.cr.insert(CalendarContract.Events.CONTENT_URI, value)
            // The new row id is the URI's last segment, and -1 means a null URI; -1 is also
            // returned when the insert throws.
            calendarID = uri?.lastPathSegment?.toLong() ?: -1L
            if (calendarID > -1) {
                // The reminder's result is ignored, so a failed reminder still returns the event
                // id.
                createReminder(calendarID, eventDate)
            } else {
                FunLog.e("插入日历失败")
            }
        } catch (e: Exception) {
            FunLog.e("插入日历失败,values:$value", e)
        }
        return calendarID
    }

    internal fun getEventContentValue(id: Long?, date: EventDate): ContentValues {
        val event = ContentValues()
        // A null id is stored as a null CALENDAR_ID.
        event.put(CalendarContract.Events.CALENDAR_ID, id)
        // 设置事件时区为当前时区
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        // Start and end are stored as given, which CalendarContract reads as UTC epoch
        // milliseconds.
        event.put(CalendarContract.Events.DTSTART, date.start)
        event.put(CalendarContract.Events.DTEND, date.end)
        event.put(CalendarContract.Events.TITLE, date.title)
        // Leaving EVENT_COLOR unset for DEF_COLOR lets the provider apply its own color.
        if (date.color != DEF_COLOR){
            event.put(CalendarContract.Events.EVENT_COLOR, date.color)
        }
        event.put(CalendarContract.Events.DESCRIPTION, date.description)
        return event
    }
}
