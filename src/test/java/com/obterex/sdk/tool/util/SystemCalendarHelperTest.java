/*
 * Runs SystemCalendarHelper against the AOSP calendar provider, registered in setUp, and checks
 * what it wrote by querying the same ContentResolver. The Result recorder gathers each answer, and
 * await pumps the main looper until the first one arrives and asserts it came on the main thread.
 * The tests cover insert, update, update-or-insert, delete by list and by time range, calendar
 * removal, calendar id lookup, the JSON round trip and the WRITE_CALENDAR check. The row counts of
 * 0 and 2 expect each test to start with an empty provider.
 */
package com.obterex.sdk.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;

import org.robolectric.RuntimeEnvironment;

import com.android.providers.calendar.CalendarProvider2;
import com.milavia.sdk.base.FunSdk;
import com.obterex.sdk.tool.callback.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SystemCalendarHelperTest {

    /**
     * One day is 86,400,000 ms. T0 is a fixed start, so event times and range edges are the same
     * on every run.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static final long T0 = 1700000000000L;
    /**
     * The calendar is matched by this account name, as the synchronization test checks through
     * account_name.
     */
    private final CalendarDate calendar = new CalendarDate("game@fpx", "Game events");
    private final SystemCalendarHelper helper = SystemCalendarHelper.getInstance();
    private ContentResolver cr;

    /** What came back through a Callback, and whether it came on the UI thread. */
    static class Result<T> implements Callback<T> {
        T value;
        Integer failCode;
        String failMsg;
        int calls;
        /**
         * Starts true and is ANDed on each answer, so one answer off the main looper leaves it
         * false for good.
         */
        boolean onUiThread = true;

        @Override
        public void callback(T t) {
            value = t;
            done();
        }

        @Override
        public void onFail(int code, String msg) {
            failCode = code;
            failMsg = msg;
            done();
        }

        private void done() {
            calls++;
            onUiThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * The helper's answers are posted to the main looper, so each pass runs that looper and
         * yields to let its worker thread progress.
         */
        Result<T> await() {
            long end = SystemClock.uptimeMillis() + 5000;
            while (calls == 0 && SystemClock.uptimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            assertTrue("no result", calls > 0);
            assertTrue("result off the UI thread", onUiThread);
            return this;
        }
    }

    @Before
    public void setUp() {
        // Registers a real calendar provider under CalendarContract.AUTHORITY, so both the
        // helper's writes and the test's queries go through the same provider.
        Robolectric.setupContentProvider(CalendarProvider2.class, CalendarContract.AUTHORITY);
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        cr = FunSdk.getAppContext().getContentResolver();
    }

    /**
     * Each event lasts one hour (3,600,000 ms) and gets the description "about <title>". Offset 15
     * shows up as a 15-minute reminder in the insert test.
     */
    private static EventDate event(String title, long start, int offset, int color) {
        return new EventDate(title, start, start + 3600_000L, "about " + title, offset, color, null, 0);
    }

    private List<EventDate> insert(EventDate... events) {
        Result<List<EventDate>> r = new Result<>();
        // The recorder is passed as a raw Callback, so its type argument is not checked at compile
        // time.
        helper.insertEvents(calendar, new ArrayList<>(Arrays.asList(events)), (Callback) r);
        // The helper's answer is the event list with the ids and statuses it assigned.
        return r.await().value;
    }

    private int count(Uri uri, String selection, String... args) {
        // A null projection fetches every column, but only the row count is used.
        try (Cursor c = cr.query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    @Test
    public void insertEvents_writesEventsWithReminderAndColour() {
        // The raid keeps its 0xFF0000 colour in the row, while the DEF_COLOR event is checked
        // below to have no stored colour at all.
        List<EventDate> out = insert(event("raid", T0, 15, 0xFF0000), event("boss", T0 + DAY, 5, SystemCalendarHelper.DEF_COLOR));
        // Status 1 marks an event that was written to the calendar.
        assertEquals(1, out.get(0).getStatus());
        assertEquals(1, out.get(1).getStatus());
        try (Cursor c = cr.query(CalendarContract.Events.CONTENT_URI, null, "_id = ?",
                new String[]{String.valueOf(out.get(0).getLongId())}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("raid", c.getString(c.getColumnIndexOrThrow(CalendarContract.Events.TITLE)));
            assertEquals(T0, c.getLong(c.getColumnIndexOrThrow(CalendarContract.Events.DTSTART)));
            assertEquals(0xFF0000, c.getInt(c.getColumnIndexOrThrow(CalendarContract.Events.EVENT_COLOR)));
        }
        try (Cursor c = cr.query(CalendarContract.Events.CONTENT_URI, null, "_id = ?",
                new String[]{String.valueOf(out.get(1).getLongId())}, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.isNull(c.getColumnIndexOrThrow(CalendarContract.Events.EVENT_COLOR)));
        }
        // Exactly one reminder row exists for the raid, at 15 minutes.
        assertEquals(1, count(CalendarContract.Reminders.CONTENT_URI, "event_id = ? AND minutes = ?",
                String.valueOf(out.get(0).getLongId()), "15"));
    }

    private String title(long id) {
        try (Cursor c = cr.query(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE}, "_id = ?",
                new String[]{String.valueOf(id)}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void updateEvent_rewritesKnownEventsAndMarksUnknownOnes() {
        List<EventDate> events = insert(event("raid", T0, 15, 0xFF0000));
        events.get(0).setTitle("raid moved");
        EventDate unknown = event("ghost", T0, 0, 0xFF0000);
        // No row has this id, and the status is set to 1 as if it had been written, so the 0
        // checked below can only come from the update.
        unknown.setId(99999L);
        unknown.setStatus(1);
        events.add(unknown);
        Result<List<EventDate>> r = new Result<>();
        helper.updateEvent(calendar, events, (Callback) r);
        r.await();
        assertEquals("raid moved", title(events.get(0).getLongId()));
        assertEquals(1, events.get(0).getStatus());
        assertEquals(0, unknown.getStatus());
    }

    @Test
    public void updateOrInstallEvent_updatesKnownAndInsertsNew() {
        List<EventDate> events = insert(event("raid", T0, 15, 0xFF0000));
        long id = events.get(0).getLongId();
        events.get(0).setTitle("raid moved");
        events.add(event("boss", T0 + DAY, 5, 0xFF0000));
        Result<List<EventDate>> r = new Result<>();
        helper.updateOrInstallEvent(calendar, events, (Callback) r);
        r.await();
        // The known event keeps its id, so it was rewritten in place.
        assertEquals(id, events.get(0).getLongId());
        assertEquals("raid moved", title(id));
        assertEquals(1, events.get(1).getStatus());
        assertEquals("boss", title(events.get(1).getLongId()));
        // Two rows, not three, show that the known event was not inserted again.
        assertEquals(2, count(CalendarContract.Events.CONTENT_URI, null));
    }

    @Test
    public void deleteEvent_byEvents_removesThemAndAnswersOnce() {
        List<EventDate> events = insert(event("raid", T0, 15, 0xFF0000), event("boss", T0 + DAY, 5, 0xFF0000));
        long first = events.get(0).getLongId();
        Result<List<EventDate>> r = new Result<>();
        helper.deleteEvent(events, (Callback) r);
        r.await();
        // Runs the looper a further 200 ms after the first answer, so a late second callback would
        // show up in calls.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(1, r.calls);
        // Deletion clears the first event's id and resets the second's status to 0; the checks
        // read one of each.
        assertNull(events.get(0).getId());
        assertEquals(0, events.get(1).getStatus());
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, null));
        // The deleted raid's reminder row is gone along with the event.
        assertEquals(0, count(CalendarContract.Reminders.CONTENT_URI, "event_id = ?", String.valueOf(first)));
    }

    @Test
    public void deleteEvent_byRange_checksTheRangeAndDeletesOnlyEventsInside() {
        // The "in" event at T0 + 1 day lies inside the range [T0, T0 + 2 days]; the "out" event at
        // T0 + 3 days lies outside it.
        insert(event("in", T0 + DAY, 0, 0xFF0000), event("out", T0 + 3 * DAY, 0, 0xFF0000));
        Result<Boolean> early = new Result<>();
        // Two ranges are refused first, one from an earlier start and one with start after end.
        // The count of 2 shows that neither deleted anything.
        helper.deleteEvent(calendar, 1500000000000L, T0 + 2 * DAY, early);
        assertEquals(Integer.valueOf(SystemCalendarHelper.CODE_INIT_FAIL), early.await().failCode);
        Result<Boolean> inverted = new Result<>();
        helper.deleteEvent(calendar, T0 + 2 * DAY, T0, inverted);
        assertEquals("init fail", inverted.await().failMsg);
        assertEquals(2, count(CalendarContract.Events.CONTENT_URI, null));

        Result<Boolean> r = new Result<>();
        helper.deleteEvent(calendar, T0, T0 + 2 * DAY, r);
        assertTrue(r.await().value);
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, "title = ?", "in"));
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI, "title = ?", "out"));
    }

    @Test
    public void deleteCalender_removesTheCalendarAndItsEvents() {
        insert(event("raid", T0, 15, 0xFF0000));
        Result<Boolean> r = new Result<>();
        // Removing the calendar leaves no calendar row and no event row.
        helper.deleteCalender(calendar, r);
        assertTrue(r.await().value);
        assertEquals(0, count(CalendarContract.Calendars.CONTENT_URI, null));
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI, null));
    }

    @Test
    public void getSynchronizationStatus_failsWithoutCalendarThenGivesItsId() {
        Result<Long> none = new Result<>();
        helper.getSynchronizationStatus(calendar, none);
        assertEquals(Integer.valueOf(SystemCalendarHelper.CODE_INIT_FAIL), none.await().failCode);
        // A lookup on a missing calendar fails without creating one.
        assertEquals(0, count(CalendarContract.Calendars.CONTENT_URI, null));

        // Inserting an event creates the calendar, and the next lookup answers with its row id.
        insert(event("raid", T0, 15, 0xFF0000));
        Result<Long> r = new Result<>();
        helper.getSynchronizationStatus(calendar, r);
        long id = r.await().value;
        assertEquals(1, count(CalendarContract.Calendars.CONTENT_URI, "_id = ? AND account_name = ?", String.valueOf(id), "game@fpx"));
    }

    @Test
    public void toJsonFromJson_roundTripAndBadInput() {
        EventDate e = event("raid", T0, 15, 0xFF0000);
        e.setId(7L);
        e.setStatus(1);
        List<EventDate> back = SystemCalendarHelper.fromJson(SystemCalendarHelper.toJson(Arrays.asList(e, event("boss", T0, 0, 1))));
        // The decoded list is compared by equals with freshly built events, so the round trip
        // keeps every compared field.
        assertEquals(Arrays.asList(e, event("boss", T0, 0, 1)), back);
        // Malformed JSON gives an empty list instead of an exception.
        assertTrue(SystemCalendarHelper.fromJson("{not json").isEmpty());
    }

    @Test
    public void hasPermission_followsTheWriteCalendarGrant() {
        FunSdk.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        assertFalse(helper.hasPermission());
        // Granting WRITE_CALENDAR through the shadow application alone turns the answer to true.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        assertTrue(helper.hasPermission());
    }
}
