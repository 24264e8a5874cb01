package com.teltenex.flashlight.lifeServices.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** Solar to lunar and back on dates whose lunar date is known. */
public class LunarDateTest {

    private static LunarDate lunar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return new LunarDate(calendar);
    }

    @Test
    public void newYearsAndLeapMonths() {
        // 春节 2024-02-10 (甲辰, 龙), 1985-02-20, 2000-02-05; the eve of 2024's is 腊月三十, of 2025's 腊月廿九.
        LunarDate springFestival = lunar(2024, 2, 10);
        assertEquals(2024, springFestival.getYear());
        assertEquals(0, springFestival.getMonth());
        assertEquals(1, springFestival.getDay());
        assertEquals("正月", springFestival.formatMonth(1));
        assertEquals("初一", LunarDate.formatDay(1));
        assertEquals(1, lunar(1985, 2, 20).getDay());
        assertEquals(0, lunar(2000, 2, 5).getMonth());
        LunarDate eve = lunar(2024, 2, 9);
        assertEquals(2023, eve.getYear());
        assertEquals(11, eve.getMonth());
        assertEquals("三十", LunarDate.formatDay(eve.getDay()));
        assertEquals("廿九", LunarDate.formatDay(lunar(2025, 1, 28).getDay()));

        // 2023 repeats its second month: 闰二月初一 is 2023-03-22; 2020 its fourth (闰四月初一 2020-05-23).
        assertEquals(2, LunarDate.getLeapMonth(2023));
        LunarDate leap = lunar(2023, 3, 22);
        assertTrue(leap.isLeapMonth());
        assertEquals(1, leap.getMonth());
        assertEquals("闰二月", leap.formatMonth(leap.getMonth() + 1));
        assertFalse(lunar(2023, 3, 21).isLeapMonth());
        assertTrue(lunar(2020, 5, 23).isLeapMonth());
        assertEquals(0, LunarDate.getLeapMonth(2024));
        assertEquals(0, LunarDate.getLeapMonthDays(2024));
    }

    @Test
    public void lunarToSolarAndTheYearsNames() {
        assertArrayEquals(new int[]{2024, 2, 10}, LunarConverter.lunarToSolar(2024, 1, 1));
        assertArrayEquals(new int[]{2023, 3, 22}, LunarConverter.lunarToSolar(2023, 14, 1));
        assertArrayEquals(new int[]{2023, 2, 20}, LunarConverter.lunarToSolar(2023, 2, 1));
        // 中秋 2025: 八月十五 is 2025-10-06.
        assertArrayEquals(new int[]{2025, 10, 6}, LunarConverter.lunarToSolar(2025, 8, 15));

        assertEquals("甲辰", LunarCalendarUtils.getGanzhiYear(2024, 2, 10));
        assertEquals("癸卯", LunarCalendarUtils.getGanzhiYear(2024, 2, 9));
        assertEquals("龙", LunarCalendarUtils.getZodiac(2024, 6, 1));
        LunarCalendarUtils utils = new LunarCalendarUtils(null);
        assertEquals("闰二", utils.getLunarMonth(2023, 4, 1));
        assertEquals("十一", utils.getLunarDay(2023, 4, 1));
    }
}
