package com.teltenex.flashlight.lifeServices.picker;

import java.util.Calendar;

/**
 * A date of the Chinese lunar calendar (1900-2049), converted from a solar date, and the month
 * facts of each lunar year: which month is repeated as a leap month and how many days each month
 * has. Month numbers of the static methods are 1-12; {@link #getMonth()} is zero-based.
 */
public class LunarDate {

    /**
     * One entry a lunar year from 1900: bits 15..4 say whether months 1..12 have 30 days (else
     * 29), bits 3..0 the leap month (0 = none), bit 16 whether the leap month has 30 days.
     */
    static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0
    };

    static final int MIN_YEAR = 1900;
    static final int MAX_YEAR = 2049;

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int year;
    private int month;
    private int day;
    private boolean leapMonth;

    /** The lunar date of the calendar's solar day. */
    public LunarDate(Calendar calendar) {
        Calendar base = Calendar.getInstance();
        base.clear();
        base.set(1900, Calendar.JANUARY, 31);
        Calendar solar = Calendar.getInstance();
        solar.clear();
        solar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        int offset = (int) Math.round((solar.getTimeInMillis() - base.getTimeInMillis()) / 86400000.0);
        int lunarYear = MIN_YEAR;
        while (lunarYear < MAX_YEAR && offset >= getYearDays(lunarYear)) {
            offset -= getYearDays(lunarYear);
            lunarYear++;
        }
        int leap = getLeapMonth(lunarYear);
        int lunarMonth = 1;
        boolean inLeap = false;
        while (lunarMonth <= 12) {
            int days = inLeap ? getLeapMonthDays(lunarYear) : getMonthDays(lunarYear, lunarMonth);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (!inLeap && lunarMonth == leap) {
                inLeap = true;
            } else {
                inLeap = false;
                lunarMonth++;
            }
        }
        this.year = lunarYear;
        this.month = lunarMonth - 1;
        this.day = offset + 1;
        this.leapMonth = inLeap;
    }

    public int getYear() {
        return year;
    }

    /** The lunar month, zero-based (0 = 正月). */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isLeapMonth() {
        return leapMonth;
    }

    /** The name of a month (1-12) of this date's year, "闰" before it when this date is in the leap month. */
    public String formatMonth(int month) {
        return getMonthLabel(month, leapMonth);
    }

    /** A day's name: 初一 … 初十, 十一 … 二十, 廿一 … 三十. */
    public static String formatDay(int day) {
        return getDayLabel(day);
    }

    public static String getDayLabel(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }

    /** A month's name: 正月 … 腊月, "闰" before a leap month. */
    public static String getMonthLabel(int month, boolean leap) {
        return (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月";
    }

    static String getMonthName(int month) {
        return MONTH_NAMES[month - 1];
    }

    /** The month (1-12) repeated as a leap month in a lunar year, 0 when there is none. */
    public static int getLeapMonth(int year) {
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    /** The days of a lunar year's leap month, 0 when it has none. */
    public static int getLeapMonthDays(int year) {
        if (getLeapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    /** The days (29 or 30) of a regular month (1-12) of a lunar year. */
    public static int getMonthDays(int year, int month) {
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    static int getYearDays(int year) {
        int days = getLeapMonthDays(year);
        for (int month = 1; month <= 12; month++) {
            days += getMonthDays(year, month);
        }
        return days;
    }
}
