package com.teltenex.flashlight.lifeServices;

import static com.teltenex.flashlight.lifeServices.LifeTesting.row;
import static com.teltenex.flashlight.lifeServices.LifeTesting.start;
import static com.teltenex.flashlight.lifeServices.LifeTesting.tap;
import static com.teltenex.flashlight.lifeServices.LifeTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.picker.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.DataServer;
import testing.Await;

/** The almanac of a date picked on the wheels: its lunar date, 宜忌 and the twelve 时辰. */
@RunWith(RobolectricTestRunner.class)
public class HuangLiActivityTest {

    @Before
    public void startServer() throws Exception {
        DataServer.startShared();
    }

    @Test
    public void pickedDateShowsItsLunarDateAndAlmanac() throws Exception {
        HuangLiActivity activity = start(HuangLiActivity.class, null);
        RecyclerView hours = activity.findViewById(R.id.recycler_view);
        // Today's almanac and hours both answered (each is kept by its date).
        Await.until(() -> activity.almanacCache.size() == 1 && activity.hourlyCache.size() == 1);

        tap(activity.findViewById(R.id.date_title));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2024 - 1901);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(9);
        tap(picker.findViewById(R.id.positive_button));

        assertEquals("2024年02月10日", text(activity, R.id.date_title));
        assertEquals("正月", text(activity, R.id.lunar_month_text));
        assertEquals("初一", text(activity, R.id.lunar_day_text));
        assertEquals("甲辰(龙)年", text(activity, R.id.lunar_year));
        assertEquals("正月初一日", text(activity, R.id.luanr_month_day_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_today).getVisibility());
        Await.until(() -> activity.almanacCache.containsKey("2024-02-10") && activity.hourlyCache.containsKey("2024-02-10"));
        // 2024-02-10 is a 甲辰 day: it clashes with the dog (煞 south), and 甲/辰 give its 彭祖 taboos.
        assertTrue(text(activity, R.id.pzu_text).startsWith("甲不开仓"));
        assertEquals("冲狗煞南", text(activity, R.id.chongsha_text));
        assertTrue(text(activity, R.id.pzu_text).endsWith("辰不哭泣必主重丧"));
        assertTrue(text(activity, R.id.yi_text).length() > 0);
        // Its twelve 时辰 start at 甲子 (a 甲 day's first hour) and end at 乙亥.
        assertEquals(12, hours.getAdapter().getItemCount());
        assertTrue(((TextView) row(hours, 0).findViewById(R.id.des_text)).getText().toString().startsWith("甲子时"));
        assertTrue(((TextView) row(hours, 11).findViewById(R.id.des_text)).getText().toString().startsWith("乙亥时"));
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals("2024-02-10", LifeTesting.asked("date"));
    }

    @Test
    public void daysPagedFasterThanTheAnswersKeepEachAnswerUnderItsOwnDate() throws Exception {
        HuangLiActivity activity = start(HuangLiActivity.class, null);
        Await.until(() -> activity.almanacCache.size() == 1 && activity.hourlyCache.size() == 1);
        // two taps on the next-day arrow before any answer is in (the tap debounces, so as its handler does)
        for (int tap = 0; tap < 2; tap++) {
            activity.calendar.add(Calendar.DATE, 1);
            activity.refreshDate();
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        String next = df.format(day.getTime());
        day.add(Calendar.DATE, 1);
        String after = df.format(day.getTime());
        Await.until(() -> activity.almanacCache.size() == 3 && activity.hourlyCache.size() == 3);
        assertTrue(activity.almanacCache.containsKey(next) && activity.hourlyCache.containsKey(next));
        assertTrue(activity.almanacCache.containsKey(after) && activity.hourlyCache.containsKey(after));
    }
}
