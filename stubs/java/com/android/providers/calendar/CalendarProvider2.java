// Stand-in for the host's system calendar provider (CalendarContract.AUTHORITY), for runs under
// Robolectric: calendars, events and reminders in an in-memory SQLite database.
// Register it with Robolectric.setupContentProvider(CalendarProvider2.class, CalendarContract.AUTHORITY).
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

public class CalendarProvider2 extends ContentProvider {

    private static final String[] TABLES = {"Calendars", "Events", "Reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = {"calendars", "events", "reminders"};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI(CalendarContract.AUTHORITY, paths[i], i * 2);
            MATCHER.addURI(CalendarContract.AUTHORITY, paths[i] + "/#", i * 2 + 1);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Tables live only in memory and go with the provider; the system provider keeps a
        // database file with far more columns.
        db = SQLiteDatabase.create(null);
        db.execSQL("PRAGMA foreign_keys = ON");
        // A calendar's events and an event's reminders go with it.
        db.execSQL("CREATE TABLE Calendars (" + Calendars._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Calendars.ACCOUNT_NAME + " TEXT, " + Calendars.ACCOUNT_TYPE + " TEXT, " + Calendars.NAME + " TEXT, "
                + Calendars.CALENDAR_DISPLAY_NAME + " TEXT, " + Calendars.CALENDAR_COLOR + " INTEGER, "
                + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, " + Calendars.OWNER_ACCOUNT + " TEXT, "
                + Calendars.VISIBLE + " INTEGER, " + Calendars.SYNC_EVENTS + " INTEGER, "
                + Calendars.CALENDAR_TIME_ZONE + " TEXT)");
        db.execSQL("CREATE TABLE Events (" + Events._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Events.CALENDAR_ID + " INTEGER NOT NULL REFERENCES Calendars(_id) ON DELETE CASCADE, "
                + Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, " + Events.DTSTART + " INTEGER, "
                + Events.DTEND + " INTEGER, " + Events.EVENT_TIMEZONE + " TEXT, " + Events.EVENT_COLOR + " INTEGER)");
        db.execSQL("CREATE TABLE Reminders (" + Reminders._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Reminders.EVENT_ID + " INTEGER NOT NULL REFERENCES Events(_id) ON DELETE CASCADE, "
                + Reminders.MINUTES + " INTEGER, " + Reminders.METHOD + " INTEGER)");
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return code;
    }

    private static String where(int code, String selection) {
        return code % 2 == 0 ? selection : DatabaseUtils.concatenateWhere(selection, "_id = ?");
    }

    private static String[] args(Uri uri, int code, String[] selectionArgs) {
        return code % 2 == 0 ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        return db.query(TABLES[code / 2], projection, where(code, selection), args(uri, code, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        // No event fields are checked; the system provider rejects an event without DTSTART or
        // EVENT_TIMEZONE.
        long id = db.insert(TABLES[code / 2], null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        return db.update(TABLES[code / 2], values, where(code, selection), args(uri, code, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        // Rows go at once, with cascades; the system provider, called without the sync-adapter
        // flag, marks an event deleted instead.
        return db.delete(TABLES[code / 2], where(code, selection), args(uri, code, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Null here, where the system provider gives the URI's MIME type.
        return null;
    }
}
