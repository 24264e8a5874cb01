package calendar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import model.Metadata;
import model.Record;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Date and size helpers of the sign-in calendar.
 */
public class CalendarUtils {

    /** Weeks start on Sunday. */
    public static final int SUNDAY = 300;
    /** Weeks start on Monday. */
    public static final int MONDAY = 301;

    private static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * The days of the month grid of date's month: from the first day of the week holding the 1st
     * to the last day of the week holding the month's last day, so 28, 35 or 42 days. sixRows
     * fills the grid to six weeks (42 days). weekStart is SUNDAY or MONDAY.
     */
    public static List<LocalDate> getMonthDates(LocalDate date, int weekStart, boolean sixRows) {
        LocalDate first = date.withDayOfMonth(1);
        LocalDate last = date.dayOfMonth().withMaximumValue();
        int firstDay = DateTimeConstants.MONDAY;
        int lastDay = DateTimeConstants.SUNDAY;
        if (weekStart == SUNDAY) {
            firstDay = DateTimeConstants.SUNDAY;
            lastDay = DateTimeConstants.SATURDAY;
        }
        LocalDate start = first;
        while (start.getDayOfWeek() != firstDay) {
            start = start.minusDays(1);
        }
        LocalDate end = last;
        while (end.getDayOfWeek() != lastDay) {
            end = end.plusDays(1);
        }
        List<LocalDate> dates = new ArrayList<>();
        for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
            dates.add(day);
        }
        while (sixRows && dates.size() < 42) {
            dates.add(dates.get(dates.size() - 1).plusDays(1));
        }
        return dates;
    }

    public static boolean isSameMonth(LocalDate one, LocalDate other) {
        return one.getYear() == other.getYear() && one.getMonthOfYear() == other.getMonthOfYear();
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** The day with its weekday name as the text shown under it. */
    public static Record toRecord(LocalDate date) {
        Record record = new Record();
        record.timestamp = date;
        record.meta = new Metadata(WEEK_DAYS[date.getDayOfWeek() - 1]);
        return record;
    }
}
