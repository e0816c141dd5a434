/*
 * Gives today's year, month and day and a month's day count from java.util.Calendar, and writes
 * reminder events through the Android calendar provider. addCalendarEvent first looks for a
 * calendar id with getCalendarId. When none is found it calls addCalendar, which creates a local
 * calendar as that account's sync adapter. It then inserts the event and a reminder row, which is
 * tied to the event id read from the URI the insert returns. One lazily built instance is shared
 * through getInstance, and it holds no other state.
 */
package com.zalvenor.dldjk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Today's date for the date pickers, and reminders written into the device's calendar.
 */
public class CalendarUtils {

    private static final String TAG = "calendar_utils";
    private static final String ACCOUNT_NAME = "dldjk";
    private static final String CALENDAR_NAME = "驾照理论练习提醒";
    /**
     * Length of a reminder event.
     */
    private static final long EVENT_DURATION = 60 * 60 * 1000L;

    /**
     * Volatile so that double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile CalendarUtils instance;

    private CalendarUtils() {
    }

    public static CalendarUtils getInstance() {
        // The outer check avoids locking once the instance exists; the inner one stops two threads
        // that both saw null from building two instances.
        if (instance == null) {
            synchronized (CalendarUtils.class) {
                if (instance == null) {
                    instance = new CalendarUtils();
                }
            }
        }
        return instance;
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 1 to 12.
     */
    public int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so December gives 11 and this returns 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Days in the month (1 to 12) of the year, leap years counted.
     */
    public int getDaysOfYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Clears the current time's fields so that only the year, month and day set next decide
        // the result.
        calendar.clear();
        // Converts back to the 0-based month and uses day 1 so that no day overflows into the next
        // month; February gives 29 in a leap year and 28 otherwise.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Writes an event at startTime with a reminder minutes before it into the first calendar of
     * the device, or into a local calendar made for it when there is none.
     *
     * @return whether the event and its reminder were stored
     */
    public boolean addCalendarEvent(Context context, String title, String description, long startTime, int minutes) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Takes the first row of an unfiltered query, so the calendar used is whichever one
            // the provider lists first; -1 means there were none.
            long calendarId = getCalendarId(resolver);
            if (calendarId < 0) {
                calendarId = addCalendar(resolver);
            }
            // addCalendar also gives -1 when its insert returns no URI.
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.DTSTART, startTime);
            // Each event lasts one hour: a start of t ends at t + 3,600,000 ms.
            event.put(CalendarContract.Events.DTEND, startTime + EVENT_DURATION);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The calendar provider refuses a non-recurring event without DTSTART, DTEND (or
            // DURATION) and EVENT_TIMEZONE.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last path segment of the returned URI, so a URI ending in
            // /events/57 gives 57.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, minutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // Returns true only when both inserts gave a URI; if the reminder insert fails, the
            // event stays stored without it and false is returned.
            return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
        } catch (Exception e) {
            // Without the calendar permissions or a calendar provider the event is not written.
            Log.e(TAG, "addCalendarEvent " + e);
            return false;
        }
    }

    private long getCalendarId(ContentResolver resolver) {
        // try-with-resources closes the cursor, and skips the close when query returns null.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is _ID, the only column in the projection.
                return cursor.getLong(0);
            }
        }
        return -1;
    }

    private long addCalendar(ContentResolver resolver) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // A local calendar can only be made by a sync adapter of its account.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = resolver.insert(uri, values);
        // Parses the new calendar's id from the URI's last segment, as is done for events.
        return result == null ? -1 : Long.parseLong(result.getLastPathSegment());
    }
}
