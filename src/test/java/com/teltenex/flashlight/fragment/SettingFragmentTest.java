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

    private static View settingsTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingFragment fragment = new SettingFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void recommendedAppsUpdateCheckFeedbackAndPrivacyPage() {
        Application application = RuntimeEnvironment.getApplication();
        View root = settingsTab();

        Await.until(() -> text(root, R.id.tit_1).length() > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.doudou_1).getVisibility());
        assertEquals("豆豆计算器", text(root, R.id.tit_1));
        assertEquals("豆豆指南针", text(root, R.id.tit_2));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.rec_3).getVisibility());

        root.findViewById(R.id.setting_update).performClick();
        Await.until(() -> application.getString(R.string.update_no_need).equals(ShadowToast.getTextOfLatestToast()));

        root.findViewById(R.id.setting_feedback).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.privacy_policy).performClick();
        Intent privacy = shadowOf(application).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("url").endsWith("/app/policy.html"));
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
