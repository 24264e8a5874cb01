package com.teltenex.flashlight.lifeServices;

import static com.teltenex.flashlight.lifeServices.LifeTesting.start;
import static com.teltenex.flashlight.lifeServices.LifeTesting.tap;
import static com.teltenex.flashlight.lifeServices.LifeTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.picker.WheelView;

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
        Await.until(() -> hours.getAdapter().getItemCount() == 12);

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
        // 2024-02-10 is a 甲辰 day: it clashes with the dog (煞 south), and 甲/辰 give its 彭祖 taboos.
        Await.until(() -> text(activity, R.id.pzu_text).startsWith("甲不开仓"));
        assertEquals("冲狗煞南", text(activity, R.id.chongsha_text));
        assertTrue(text(activity, R.id.pzu_text).endsWith("辰不哭泣必主重丧"));
        assertTrue(text(activity, R.id.yi_text).length() > 0);
        Await.until(() -> hours.getAdapter().getItemCount() == 12 && !activity.findViewById(R.id.no_data_layout).isShown());
        assertEquals("2024-02-10", LifeTesting.asked("date"));
    }
}
