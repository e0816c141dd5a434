// Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric
// does not have: calendars, events and reminders kept in an in-memory SQLite database, read and
// written through CalendarContract's URIs. Tests and the launch class register it with
// Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY).
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarProviderStandIn extends ContentProvider {

    private static final String[] TABLES = {"Calendars", "Events", "Reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            String path = TABLES[i].toLowerCase();
            MATCHER.addURI(CalendarContract.AUTHORITY, path, i * 2);
            MATCHER.addURI(CalendarContract.AUTHORITY, path + "/#", i * 2 + 1);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper gets no database name, so the tables live only in memory and start empty each
        // time a provider is created, whereas the device's calendar provider keeps its data in a
        // database file across launches.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, account_name TEXT,"
                        + " account_type TEXT, calendar_displayName TEXT, visible INTEGER, calendar_color INTEGER,"
                        + " calendar_access_level INTEGER, sync_events INTEGER, calendar_timezone TEXT, ownerAccount TEXT)");
                db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
                        + " title TEXT, description TEXT, dtstart INTEGER NOT NULL, dtend INTEGER, hasAlarm INTEGER,"
                        + " eventTimezone TEXT NOT NULL)");
                db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
                        + " minutes INTEGER, method INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The table of the URI, or null; an id at its end becomes part of the selection.
     */
    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        return match < 0 ? null : TABLES[match / 2];
    }

    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            // A URI that matches no table gives null here, whereas the platform's calendar
            // provider throws IllegalArgumentException for an unknown URL.
            return null;
        }
        return helper.getReadableDatabase().query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null || MATCHER.match(uri) % 2 == 1) {
            return null;
        }
        // Only a sync adapter may make a calendar, as on a device.
        if ("Calendars".equals(table) && !"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))) {
            throw new IllegalArgumentException("only sync adapters may insert calendars");
        }
        long id = helper.getWritableDatabase().insert(table, null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        return table == null ? 0 : helper.getWritableDatabase().update(table, values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        return table == null ? 0 : helper.getWritableDatabase().delete(table, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        return table == null ? null : "vnd.android.cursor.dir/" + table.toLowerCase();
    }
}
