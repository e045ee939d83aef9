/*
 * Runs all calendar provider work in order on one background HandlerThread, which starts on the
 * first post. getCalendar and getCalendarCallThread look up the local calendar with the given
 * account name, create it when asked, and report its id or CODE_INIT_FAIL. getCalendar reports on
 * the UI thread. getCalendarCallThread reports on the worker thread, so follow-up callbacks such
 * as the event writers can keep using cr in the same order.
 */
package com.obterex.sdk.tool.util

import android.content.ContentResolver
import android.content.ContentValues
import android.os.Handler
import android.os.HandlerThread
import android.provider.CalendarContract
import com.milavia.sdk.base.FunSdk
import com.milavia.sdk.base.log.FunLog
import com.milavia.sdk.base.utils.thread.ThreadUtil
import com.obterex.sdk.tool.callback.Callback
import java.util.TimeZone

/**
 * The one worker thread of the calendar helper: every provider call runs here, in order.
 */
object WorkerHandler {

    /**
     * by lazy is synchronized by default, so the thread is created and started once even if two
     * threads post first.
     */
    private val handler: Handler by lazy {
        val thread = HandlerThread("FPSystemCalendar")
        thread.start()
        Handler(thread.looper)
    }

    /**
     * Read from the app context on every access rather than cached.
     */
    val cr: ContentResolver
        get() = FunSdk.getAppContext().contentResolver

    fun post(task: () -> Unit) {
        handler.post(task)
    }

    /**
     * The id of the app's calendar, on the UI thread; with create, a missing calendar is
     * created first, else it fails.
     */
    fun getCalendar(calendarDate: CalendarDate, call: Callback<Long>, create: Boolean) {
        // The callback is wrapped before posting, so both the id and the failure reach the caller
        // through runOnUI.
        val callback = getUICallback(call)
        post { findCalendar(calendarDate, create, callback) }
    }

    /**
     * The id of the app's calendar (created when missing), on the worker thread, so that the
     * callback can go on with provider calls.
     */
    fun getCalendarCallThread(calendarDate: CalendarDate, call: Callback<Long>) {
        post { findCalendar(calendarDate, true, call) }
    }

    private fun findCalendar(calendarDate: CalendarDate, create: Boolean, call: Callback<Long>) {
        var id = -1L
        try {
            // A found calendar wins. Creation runs only when none matches and create is true.
            id = queryCalendar(calendarDate)
            if (id < 0 && create) {
                id = createCalendar(calendarDate)
            }
        } catch (e: Exception) {
            // Any provider exception, such as a SecurityException without calendar permission, is
            // logged and ends as the not-found failure below.
            FunLog.e("calendar lookup failed", e)
        }
        // Row ids start at 0, so any id of 0 or above is valid; -1 stands for both not found and
        // failure.
        if (id > -1) {
            call.callback(id)
        } else {
            call.onFail(SystemCalendarHelper.CODE_INIT_FAIL, "calendar not found")
        }
    }

    private fun queryCalendar(calendarDate: CalendarDate): Long {
        val cursor = cr.query(
            CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
            arrayOf(calendarDate.accountName, CalendarContract.ACCOUNT_TYPE_LOCAL), null
        ) ?: return -1L
        // When several calendars match the account, only the first row is used.
        return cursor.use { if (it.moveToFirst()) it.getLong(0) else -1L }
    }

    private fun createCalendar(calendarDate: CalendarDate): Long {
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, calendarDate.accountName)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, calendarDate.accountName)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarDate.displayName)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, SystemCalendarHelper.DEF_COLOR)
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, calendarDate.accountName)
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        // Only a sync adapter may add a calendar.
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, calendarDate.accountName)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // The new id is the last path segment of the returned uri, so .../calendars/12 gives 12; a
        // null uri gives -1.
        return cr.insert(uri, values)?.lastPathSegment?.toLong() ?: -1L
    }
}

/**
 * Hands the results of call on to the UI thread.
 */
fun <T> getUICallback(call: Callback<T>): Callback<T> = object : Callback<T> {
    override fun callback(t: T) {
        ThreadUtil.runOnUI { call.callback(t) }
    }

    override fun onFail(code: Int, msg: String) {
        ThreadUtil.runOnUI { call.onFail(code, msg) }
    }
}
