package com.teltenex.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.teltenex.flashlight.ADActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.FeedBackActivity;
import com.teltenex.flashlight.activity.MainChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import server.MemberServer;

import testing.Await;

/**
 * The settings tab: the vendor's recommended apps (an installed one is left out), the update check
 * answered by the vendor stand-in, feedback and the privacy page; and the back-to-exit switch, which the main
 * screen applies.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SettingFragment settingsTabFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingFragment fragment = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static View settingsTab() {
        return settingsTabFragment().getView();
    }

    @Test
    public void recommendedAppsUpdateCheckFeedbackAndPrivacyPage() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        View root = settingsTab();

        Await.until(() -> text(root, R.id.tit_1).length() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.doudou_1).getVisibility());
        assertEquals("豆豆计算器", text(root, R.id.tit_1));
        assertEquals("豆豆指南针", text(root, R.id.tit_2));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.rec_3).getVisibility());

        root.findViewById(R.id.setting_update).performClick();
        Await.until(() -> application.getString(R.string.update_no_need).equals(ShadowToast.getTextOfLatestToast()));

        // a check whose answer comes after the page was left finds no page to show it on
        MemberServer server = MemberServer.startShared();
        MemberServer.Route update = server.routeOf("/app/AppUpdate");
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        AtomicLong answeredAt = new AtomicLong();
        server.route("/app/AppUpdate", request -> {
            asked.countDown();
            left.await();
            Object answer = update.handle(request);
            answeredAt.set(System.currentTimeMillis());
            return answer;
        });
        try {
            SettingFragment later = settingsTabFragment();
            later.getView().findViewById(R.id.setting_update).performClick();
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            later.getParentFragmentManager().beginTransaction().remove(later).commitNow();
            left.countDown();
            Await.until(() -> answeredAt.get() > 0 && System.currentTimeMillis() > answeredAt.get() + 500);
        } finally {
            server.route("/app/AppUpdate", update);
        }

        root.findViewById(R.id.setting_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(application).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").endsWith("/app/policy.html"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recommendedAppsBeyondTheFifthFillTheLaterSlots() throws Exception {
        MemberServer server = MemberServer.startShared();
        MemberServer.Route doWhat = server.routeOf("/ddn_app/doWhat");
        server.route("/ddn_app/doWhat", request -> {
            Map<String, Object> answer = (Map<String, Object>) doWhat.handle(request);
            List<Map<String, Object>> apps = (List<Map<String, Object>>) answer.get("recomVos");
            for (int i = 4; i <= 11; i++) {
                Map<String, Object> app = new LinkedHashMap<>(apps.get(0));
                app.put("apkname", "com.teltenex.app" + i);
                app.put("title", "应用" + i);
                apps.add(app);
            }
            return answer;
        });
        try {
            View root = settingsTab();
            Await.until(() -> text(root, R.id.tit_10).length() > 0);
            assertEquals("应用11", text(root, R.id.tit_10));
            assertTrue(root.findViewById(R.id.con_10).isShown());
            assertTrue(root.findViewById(R.id.con_10).hasOnClickListeners());
            assertEquals(View.INVISIBLE, root.findViewById(R.id.rec_11).getVisibility());
        } finally {
            server.route("/ddn_app/doWhat", doWhat);
        }
    }

    @Test
    public void backToExitAsksForASecondPressOnlyWhileSwitchedOn() {
        ActivityController<MainChangeActivity> main = Robolectric.buildActivity(MainChangeActivity.class).setup();
        main.get().onBackPressed();
        assertFalse(main.get().isFinishing());
        assertEquals(main.get().getString(R.string.main_return), ShadowToast.getTextOfLatestToast());

        settingsTab().findViewById(R.id.checkbox_3).performClick();
        main = Robolectric.buildActivity(MainChangeActivity.class).setup();
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
    }
}
