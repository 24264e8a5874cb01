package com.teltenex.flashlight.lifeServices.picker;

import java.util.Calendar;

/** Turns a lunar date into the solar date of the same day. */
public class LunarConverter {

    /**
     * The solar {year, month (1-12), day} of a lunar date; a leap month is given as its month
     * number plus 12 (闰四月 = 16).
     */
    public static int[] lunarToSolar(int year, int month, int day) {
        boolean leap = month > 12;
        int regularMonth = leap ? month - 12 : month;
        int offset = 0;
        for (int y = LunarDate.MIN_YEAR; y < year; y++) {
            offset += LunarDate.getYearDays(y);
        }
        int leapMonth = LunarDate.getLeapMonth(year);
        for (int m = 1; m < regularMonth; m++) {
            offset += LunarDate.getMonthDays(year, m);
            if (m == leapMonth) {
                offset += LunarDate.getLeapMonthDays(year);
            }
        }
        if (leap && regularMonth == leapMonth) {
            offset += LunarDate.getMonthDays(year, regularMonth);
        }
        offset += day - 1;
        Calendar solar = Calendar.getInstance();
        solar.clear();
        solar.set(1900, Calendar.JANUARY, 31);
        solar.add(Calendar.DATE, offset);
        return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)};
    }
}
