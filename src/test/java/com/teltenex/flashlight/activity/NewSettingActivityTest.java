package com.teltenex.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.teltenex.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

/** The auto-start page: shown only on a maker whose phone has one, and opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class NewSettingActivityTest {

    @Test
    public void autoStartButtonOpensTheMakersPageOnlyWhereThereIsOne() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        NewSettingActivity plain = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.item_6).getVisibility());

        ShadowBuild.setManufacturer("Xiaomi");
        ComponentName autoStart = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        packageManager.addActivityIfNotPresent(autoStart);
        packageManager.addIntentFilterForActivity(autoStart, new IntentFilter("miui.intent.action.OP_AUTO_START"));

        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.item_6).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.item_7).getVisibility());
        settings.findViewById(R.id.checkbox_6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(application).getNextStartedActivity();
        assertEquals("miui.intent.action.OP_AUTO_START", opened.getAction());
    }
}
