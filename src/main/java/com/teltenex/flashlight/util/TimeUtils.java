package com.teltenex.flashlight.util;

import java.util.Calendar;

/** Day comparisons and the parts of a span of milliseconds. */
public class TimeUtils {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** Calendar days from {@code second} to {@code first}: 0 for the same day, negative when first is earlier. */
    public static int compareDays(Calendar first, Calendar second) {
        return (int) Math.round((startOfDay(first) - startOfDay(second)) / (double) DAY);
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = Calendar.getInstance(calendar.getTimeZone());
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return day.getTimeInMillis();
    }

    /** Whole days in a span. */
    public static int toDays(long millis) {
        return (int) (millis / DAY);
    }

    public static int getDays(long millis) {
        return toDays(millis);
    }

    /** The hours of a span below a day. */
    public static int getHours(long millis) {
        return (int) (millis % DAY / HOUR);
    }

    /** The minutes of a span below an hour. */
    public static int getMinutes(long millis) {
        return (int) (millis % HOUR / MINUTE);
    }

    /** The seconds of a span below a minute. */
    public static int getSeconds(long millis) {
        return (int) (millis % MINUTE / SECOND);
    }
}
