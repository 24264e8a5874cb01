package com.teltenex.flashlight.lifeServices.picker;

import android.content.Context;

import java.util.Calendar;

/** The lunar month and day names of a solar date, and its lunar year's 干支 and zodiac animal. */
public class LunarCalendarUtils {
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    private final Context context;

    public LunarCalendarUtils(Context context) {
        this.context = context;
    }

    private static LunarDate lunar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return new LunarDate(calendar);
    }

    /** The lunar month's name of a solar date (month 1-12): 正 … 腊, 闰 before a leap month. */
    public String getLunarMonth(int year, int month, int day) {
        LunarDate date = lunar(year, month, day);
        return (date.isLeapMonth() ? "闰" : "") + LunarDate.getMonthName(date.getMonth() + 1);
    }

    /** The lunar day's name of a solar date (month 1-12): 初一 … 三十. */
    public String getLunarDay(int year, int month, int day) {
        return LunarDate.getDayLabel(lunar(year, month, day).getDay());
    }

    /** The 干支 of the lunar year a solar date (month 1-12) falls in, e.g. 甲辰 for 2024-02-10. */
    public static String getGanzhiYear(int year, int month, int day) {
        int index = lunar(year, month, day).getYear() - 4;
        return STEMS[index % 10] + BRANCHES[index % 12];
    }

    /** The zodiac animal of the lunar year a solar date (month 1-12) falls in. */
    public static String getZodiac(int year, int month, int day) {
        return ANIMALS[(lunar(year, month, day).getYear() - 4) % 12];
    }
}
