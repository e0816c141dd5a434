/*
 * Static helpers that give the current time as text, a duration as clock text, and a tablet check.
 */
package com.zalvenor.dldjk.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small formatting and device helpers.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm".
     */
    public static String getCurDate() {
        // A new formatter is made per call, since SimpleDateFormat instances are not thread-safe;
        // the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * A duration as "mm:ss", or "h:mm:ss" from one hour on; a negative one shows as 00:00.
     */
    public static String formatTimeHourMinute(long millis) {
        // Example: 3,725,000 ms is 3725 s, which gives 1:02:05, and 65,000 ms gives 01:05; any
        // part under a second is dropped.
        long allSecond = Math.max(0, millis) / 1000;
        long hour = allSecond / 3600;
        long minute = allSecond % 3600 / 60;
        long second = allSecond % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    public static boolean isPad(Context context) {
        // Counts the large and xlarge screen-size classes as a pad, by masking the size bits of
        // screenLayout.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
