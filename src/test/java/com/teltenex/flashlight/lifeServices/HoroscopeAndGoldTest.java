package com.teltenex.flashlight.lifeServices;

import static com.teltenex.flashlight.lifeServices.LifeTesting.start;
import static com.teltenex.flashlight.lifeServices.LifeTesting.tap;
import static com.teltenex.flashlight.lifeServices.LifeTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.view.HRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.DataServer;
import testing.Await;

/** Horoscope pairing and fortune, and the gold, futures and account-gold quote tables. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeAndGoldTest {

    @Before
    public void startServer() throws Exception {
        DataServer.startShared();
    }

    /** The spinners tell of a choice with their row laid out, as on a screen. */
    private static void layOut(android.app.Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    @Test
    public void pairingOfTheChosenSigns() throws Exception {
        HoroscopePairingActivity activity = start(HoroscopePairingActivity.class, "星座配对");
        layOut(activity);
        Await.until(() -> text(activity, R.id.tv_pairing_query).equals("白羊 VS 白羊"));
        assertEquals("白羊", LifeTesting.asked("women"));
        // Two fire signs: 90 or more.
        assertTrue(Integer.parseInt(text(activity, R.id.tv_pairing_index).replace("分", "")) >= 90);
        assertTrue(text(activity, R.id.tv_result).contains("天生一对"));
    }

    @Test
    public void fortuneOfTodayAndOfTheYear() throws Exception {
        HoroscopeFortuneActivity activity = start(HoroscopeFortuneActivity.class, "星座运势");
        assertEquals("白羊座", HoroscopeFortuneActivity.selectedSign);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        View today = activity.fragments.get(0).getView();
        Await.until(() -> ((TextView) today.findViewById(R.id.tv_luck_number)).getText().length() > 0);
        assertEquals("today", LifeTesting.asked("type"));

        pager.setCurrentItem(4);
        View year = activity.fragments.get(4).getView();
        Await.until(() -> ((TextView) year.findViewById(R.id.tv_luck_stone)).getText().length() > 0);
        assertEquals("year", LifeTesting.asked("type"));
        assertTrue(((TextView) year.findViewById(R.id.tv_year_code)).getText().toString().startsWith("白羊座"));
    }

    @Test
    public void aPageShownBeforeAnotherSignIsChosenShowsTheNewSignWhenShownAgain() throws Exception {
        HoroscopeFortuneActivity activity = start(HoroscopeFortuneActivity.class, "星座运势");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        TextView week = activity.fragments.get(2).getView().findViewById(R.id.tv_work);
        Await.until(() -> week.getText().toString().startsWith("白羊座本周"));

        pager.setCurrentItem(0);
        ((Spinner) activity.findViewById(R.id.sign_choose)).setSelection(6);
        layOut(activity);
        Await.until(() -> "天秤座".equals(HoroscopeFortuneActivity.selectedSign));
        pager.setCurrentItem(2);
        Await.until(() -> week.getText().toString().startsWith("天秤座本周"));
    }

    @Test
    public void theFortuneScreenRebuiltAfterARotationShowsItsPageAndFollowsTheSign() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoroscopeFortuneActivity.class).putExtra("title", "星座运势");
        ActivityController<HoroscopeFortuneActivity> screen = Robolectric.buildActivity(HoroscopeFortuneActivity.class, intent).setup();
        screen.recreate();
        HoroscopeFortuneActivity activity = screen.get();
        TextView today = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_today_info);
        Await.until(() -> today.getText().toString().startsWith("白羊座今天"));

        ((Spinner) activity.findViewById(R.id.sign_choose)).setSelection(6);
        layOut(activity);
        Await.until(() -> today.getText().toString().startsWith("天秤座今天"));
    }

    @Test
    public void aFortuneAnsweredAfterTheScreenWasLeftIsDropped() throws Exception {
        DataServer server = DataServer.startShared();
        int asked;
        synchronized (server) {
            asked = server.requests.size();
            // the server holds its answer until the screen is gone
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HoroscopeFortuneActivity.class).putExtra("title", "星座运势");
            Robolectric.buildActivity(HoroscopeFortuneActivity.class, intent).setup().pause().stop().destroy();
        }
        Await.until(() -> {
            synchronized (server) {
                return server.requests.size() > asked;
            }
        });
        long answered = System.currentTimeMillis();
        Await.until(() -> System.currentTimeMillis() > answered + 500);
    }

    @Test
    public void quoteTablesOfTheThreeTabs() {
        GoldenDataActivity activity = start(GoldenDataActivity.class, "黄金数据");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        int[] rows = {16, 20, 8};
        for (int tab = 0; tab < rows.length; tab++) {
            pager.setCurrentItem(tab);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = activity.getSupportFragmentManager().getFragments().get(tab);
            HRecyclerView sheet = page.getView().findViewById(R.id.id_hrecyclerview);
            RecyclerView table = (RecyclerView) ((ViewGroup) sheet.getChildAt(0)).getChildAt(1);
            int expected = rows[tab];
            Await.until(() -> table.getAdapter() != null && table.getAdapter().getItemCount() == expected);
        }
    }
}
