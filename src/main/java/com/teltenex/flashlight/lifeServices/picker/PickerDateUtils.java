/*
 * Static helpers for the picker: weekday labels, fixed-layout date strings, and range lookups that
 * place a selected day relative to lunar start and end dates. The parse methods read fixed
 * character positions of the "yyyy-MM-dd HH:mm" layout that createDateTimeFormat produces. The
 * range methods build their comparisons from those parsers and padTwoDigits, and share one return
 * scheme: 0 before the range, 32 after it, a day index inside the first or last month, and -1
 * otherwise.
 */
package com.teltenex.flashlight.lifeServices.picker;

import android.content.Context;

import com.teltenex.flashlight.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PickerDateUtils {

    /**
     * weekday is a Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday. Index 0 is an
     * empty placeholder, so Sunday maps to "日".
     */
    public static final String getWeekdayLabel(int weekday) {
        return "周" + new String[]{"", "日", "一", "二", "三", "四", "五", "六"}[weekday];
    }

    /**
     * Uses the same Sunday-first indexing, so weekday 1 returns R.string.seven and weekday 2
     * returns R.string.one.
     */
    public static final String getLocalizedWeekday(Context context, int weekday) {
        return new String[]{"", context.getResources().getString(R.string.seven), context.getResources().getString(R.string.one),
                context.getResources().getString(R.string.two), context.getResources().getString(R.string.three),
                context.getResources().getString(R.string.four), context.getResources().getString(R.string.five),
                context.getResources().getString(R.string.six)}[weekday];
    }

    public static final String getFullWeekLabel(int weekday) {
        return "星期" + new String[]{"", "日", "一", "二", "三", "四", "五", "六"}[weekday];
    }

    /**
     * LunarDate months are read as zero-based here, hence the +1. The time part is always
     * midnight.
     */
    public static final String formatLunarDateTime(LunarDate date) {
        StringBuilder builder = new StringBuilder();
        builder.append(date.getYear()).append("-").append(padTwoDigits(date.getMonth() + 1)).append("-")
                .append(padTwoDigits(date.getDay()));
        builder.append(" 00:00:00");
        return builder.toString();
    }

    public static final String formatCalendarDateTime(Calendar calendar) {
        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.YEAR)).append("-")
                .append(padTwoDigits(calendar.get(Calendar.MONTH) + 1)).append("-")
                .append(padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
        builder.append(" 00:00:00");
        return builder.toString();
    }

    public static final String padTwoDigits(int value) {
        // Only values below 10 get a leading zero: 5 gives "05" and 12 gives "12". A negative
        // value also gets one, so -3 gives "0-3".
        return (value < 10 ? "0" : "") + value;
    }

    public static final String formatTimeString(String time) {
        String formatted = time;
        // Inputs longer than five characters are cut to the text between the first space and the
        // last colon. A "date 12:30:45" form therefore becomes "12:30".
        if (time.length() > 5) {
            formatted = time.substring(time.indexOf(" ", 0) + 1, time.lastIndexOf(":"));
        }
        // A single-digit hour gets a zero in front, so "9:5" becomes "09:5".
        if (formatted.indexOf(":", 0) == 1) {
            formatted = "0" + formatted;
        }
        // A single-digit minute leaves exactly one character after the colon; inserting a zero
        // turns "09:5" into "09:05".
        if ((formatted.length() - formatted.indexOf(":", 0)) == 2) {
            formatted = formatted.substring(0, formatted.indexOf(":", 0) + 1) + "0"
                    + formatted.substring(formatted.indexOf(":", 0) + 1);
        }
        return formatted;
    }

    public static String formatWeekdayList(String repeatValue) {
        String output = "";
        if (repeatValue == null) {
            return "";
        }
        String[] labels = {"", "日", "一", "二", "三", "四", "五", "六"};
        // Reads every second character, expecting single digits separated by one delimiter. "1,3"
        // yields "日,二".
        for (int i = 0; i < repeatValue.length(); i += 2) {
            if (i > 0) {
                output = output + ",";
            }
            // Subtracting 0x30 turns the character '1' into index 1.
            output = output + labels[repeatValue.charAt(i) - 0x30];
        }
        return output;
    }

    public static String formatDateCompact(Long dateMillis) {
        // Both null and -1 count as "no date" and produce an empty string.
        if (dateMillis == null || dateMillis.longValue() == -1L) {
            return "";
        }
        // Formats in the default time zone as eight digits with no separators.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateMillis.longValue());
        return formatter.format(calendar.getTime());
    }

    public static final int parseDay(String date) {
        return Integer.parseInt(date.substring(8, 10));
    }

    public static final int getDayPosition(String date, int month, int year) {
        // Year and month are packed as year*100+month, so whole months compare as plain integers.
        // Before the given month the result is 0, after it 32, and in the same month it is the
        // day-of-month.
        int selectedMonth = parseYear(date) * 100 + parseMonth(date);
        int currentMonth = year * 100 + month;
        return selectedMonth < currentMonth ? 0
                : (parseYear(date) * 100 + parseMonth(date) > currentMonth ? 32
                : Integer.parseInt(date.substring(8, 10)));
    }

    public static SimpleDateFormat createDateTimeFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(Calendar.getInstance().getTimeZone());
        return format;
    }

    public static final int parseHour(String date) {
        return Integer.parseInt(date.substring(11, 13));
    }

    public static final int getRangeDayIndex(String date, LunarDate startDate, LunarDate endDate,
                                             int totalDays) {
        // Dates are packed as year*10000+month*100+day so they compare numerically. The LunarDate
        // bounds add 1 to their zero-based month to match.
        long selectedValue = parseYear(date) * 10000 + parseMonth(date) * 100 + parseDay(date);
        long startValue = startDate.getYear() * 10000 + (startDate.getMonth() + 1) * 100
                + startDate.getDay();
        if (selectedValue < startValue) {
            return 0;
        }
        long endValue = endDate.getYear() * 10000 + (endDate.getMonth() + 1) * 100 + endDate.getDay();
        if (selectedValue > endValue) {
            return 32;
        }
        if (date.contains(startDate.getYear() + "-" + padTwoDigits(startDate.getMonth() + 1) + "-")) {
            // Counts from the start day as position 1. With a start day of 20, day 22 gives 3.
            return parseDay(date) - startDate.getDay() + 1;
        }
        // Counts back from the end day, which maps to totalDays. With an end day of 10 and
        // totalDays 21, day 8 gives 19. Dates in neither boundary month give -1.
        return date.contains(endDate.getYear() + "-" + padTwoDigits(endDate.getMonth() + 1) + "-")
                ? totalDays - (endDate.getDay() - parseDay(date)) : -1;
    }

    public static final int getDayIndexInMonthRange(String date, LunarDate startDate,
                                                    LunarDate endDate) {
        // The year is ignored. When the start month is December (zero-based 11), dates outside
        // December get +10000 so that January sorts after it. With a December 20 start, startValue
        // is 1220 and a January 5 date becomes 10105.
        long selectedValue = parseMonth(date) * 100
                + (startDate.getMonth() == 11 && parseMonth(date) != 12 ? 10000 : 0)
                + parseDay(date);
        long startValue = (startDate.getMonth() + 1) * 100 + startDate.getDay();
        if (selectedValue < startValue) {
            return 0;
        }
        long endValue = (endDate.getMonth() + 1) * 100
                + (startDate.getMonth() == 11 ? 10000 : 0) + endDate.getDay();
        if (selectedValue > endValue) {
            return 32;
        }
        // Only the start month yields an index; any other in-range month returns -1.
        if (date.contains("-" + padTwoDigits(startDate.getMonth() + 1) + "-")) {
            return parseDay(date) - startDate.getDay() + 1;
        }
        return -1;
    }

    public static final int getDayIndexInReversedRange(String date, LunarDate startDate,
                                                       LunarDate endDate, int totalDays) {
        // Uses the same math as getRangeDayIndex, but the end bound is tested first. A date that
        // is both after the end and before the start therefore returns 32 here instead of 0.
        long selectedValue = parseYear(date) * 10000 + parseMonth(date) * 100 + parseDay(date);
        long endValue = endDate.getYear() * 10000 + (endDate.getMonth() + 1) * 100 + endDate.getDay();
        if (selectedValue > endValue) {
            return 32;
        }
        long startValue = startDate.getYear() * 10000 + (startDate.getMonth() + 1) * 100
                + startDate.getDay();
        if (selectedValue < startValue) {
            return 0;
        }
        if (date.contains(startDate.getYear() + "-" + padTwoDigits(startDate.getMonth() + 1) + "-")) {
            return parseDay(date) - startDate.getDay() + 1;
        }
        return date.contains(endDate.getYear() + "-" + padTwoDigits(endDate.getMonth() + 1) + "-")
                ? totalDays - (endDate.getDay() - parseDay(date)) : -1;
    }

    public static final int getDayIndexForEndMonth(String date, LunarDate startDate,
                                                   LunarDate endDate, int totalDays) {
        // Applies the same December wrap as getDayIndexInMonthRange, and the end bound is checked
        // first.
        long selectedValue = (startDate.getMonth() == 11 && parseMonth(date) != 12 ? 10000 : 0)
                + parseMonth(date) * 100 + parseDay(date);
        long endValue = (startDate.getMonth() == 11 ? 10000 : 0) + (endDate.getMonth() + 1) * 100
                + endDate.getDay();
        if (selectedValue > endValue) {
            return 32;
        }
        long startValue = (startDate.getMonth() + 1) * 100 + startDate.getDay();
        if (selectedValue < startValue) {
            return 0;
        }
        // Only the end month yields an index, counted back so that the end day equals totalDays.
        if (date.contains("-" + padTwoDigits(endDate.getMonth() + 1) + "-")) {
            return totalDays - (endDate.getDay() - parseDay(date));
        }
        return -1;
    }

    public static final int parseMinute(String date) {
        // The offsets match "yyyy-MM-dd HH:mm": year 0-4, month 5-7, day 8-10, hour 11-13, minute
        // 14-16.
        return Integer.parseInt(date.substring(14, 16));
    }

    public static final int parseMonth(String date) {
        return Integer.parseInt(date.substring(5, 7));
    }

    public static final int parseYear(String date) {
        return Integer.parseInt(date.substring(0, 4));
    }

    public static final String encodeWeekdays(String value) {
        String encoded = "";
        if (value == null) {
            return "";
        }
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == ',') {
                encoded = encoded + ",";
            } else if (value.charAt(i) != 0x31) {
                // Shifts weekday digits down by one and wraps '1' to 7, keeping commas. For
                // example "1,2,7" becomes "7,1,6".
                encoded = encoded + (value.charAt(i) - 0x31);
            } else {
                encoded = encoded + "7";
            }
        }
        return encoded;
    }
}
