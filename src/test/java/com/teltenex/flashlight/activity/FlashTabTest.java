package com.teltenex.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.util.TorchController;
import com.teltenex.flashlight.widget.BitmapScrollPicker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.MemberServer;
import app.event.ResultData;
import testing.FlashCamera;

/** The flash tab: its switch and mode picker drive the LED through MainChangeActivity. */
@RunWith(RobolectricTestRunner.class)
public class FlashTabTest {

    private CameraManager cameraManager;
    private ActivityController<MainChangeActivity> controller;
    private MainChangeActivity activity;

    @Before
    public void startWithACameraWithFlash() throws Exception {
        MemberServer.startShared();
        cameraManager = FlashCamera.install();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("settingStartLight", false).commit();
        controller = Robolectric.buildActivity(MainChangeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopTheModeThreads() throws Exception {
        EventBus.getDefault().post(new ResultData("onSwitchSlide", false, 1));
        controller.pause().stop().destroy();
        Thread.sleep(700);
        FlashCamera.forget();
    }

    /** A tap at x (y in the middle), then the main loop runs. */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the picker's items to the right of the selected one until the slot is selected. */
    private void selectSlot(int slot) {
        BitmapScrollPicker picker = activity.findViewById(R.id.picker_horizontal);
        while (picker.getSelectedPosition() != slot) {
            int step = Math.max(-2, Math.min(2, slot - picker.getSelectedPosition()));
            tap(picker, picker.getItemWidth() * (2 + step + 0.5f));
        }
        assertEquals(slot, picker.getSelectedPosition());
    }

    private boolean torch() {
        return FlashCamera.lit(cameraManager);
    }

    /** The lengths in ms of the LED's first on-periods, watched for at most the given time. */
    private List<Long> onPeriods(int count, long maxMillis) throws InterruptedException {
        List<Long> periods = new ArrayList<>();
        long end = System.currentTimeMillis() + maxMillis;
        boolean wasOn = torch();
        long since = System.currentTimeMillis();
        while (periods.size() < count && System.currentTimeMillis() < end) {
            boolean on = torch();
            long now = System.currentTimeMillis();
            if (on != wasOn) {
                if (wasOn) {
                    periods.add(now - since);
                }
                since = now;
                wasOn = on;
            }
            Thread.sleep(5);
        }
        return periods;
    }

    @Test
    public void theSwitchTurnsTheTorchOnAndOff() {
        View control = activity.findViewById(R.id.control);

        tap(control, 0);
        assertTrue(torch());
        assertTrue(MainChangeActivity.cameraInUse);

        tap(control, 0);
        assertFalse(torch());
        assertFalse(MainChangeActivity.cameraInUse);
    }

    @Test
    public void aBlinkSlotTogglesTheTorchUntilSwitchedOff() throws Exception {
        selectSlot(13);
        tap(activity.findViewById(R.id.control), 0);
        assertEquals(4, onPeriods(4, 2000).size());

        tap(activity.findViewById(R.id.control), 0);
        Thread.sleep(200);
        assertTrue(onPeriods(1, 500).isEmpty());
        assertFalse(torch());
    }

    @Test
    public void sosFlashesThreeShortThenLong() throws Exception {
        selectSlot(2);
        tap(activity.findViewById(R.id.control), 0);
        List<Long> periods = onPeriods(4, 4000);
        assertEquals(periods.toString(), 4, periods.size());
        for (int i = 0; i < 3; i++) {
            assertTrue("short " + periods, periods.get(i) < 400);
        }
        assertTrue("long " + periods, periods.get(3) >= 400);
    }

    @Test
    public void slotZeroWithTheSwitchShowsTheScreenLightAndHidesTheTabBar() {
        selectSlot(0);
        tap(activity.findViewById(R.id.control), 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_tab_bar).getVisibility());
        assertFalse(torch());
    }

    /** The remaining time in minutes the tab shows after a battery broadcast of the level (in 100). */
    private int minutesShownAt(int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        activity.sendBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        TextView hours = activity.findViewById(R.id.time_hour_text);
        TextView minutes = activity.findViewById(R.id.time_min_text);
        return Integer.parseInt(hours.getText().toString()) * 60 + Integer.parseInt(minutes.getText().toString());
    }

    @Test
    public void theBatteryBroadcastGivesTheRemainingTimeInProportionToTheLevel() {
        int half = minutesShownAt(50);
        assertTrue("half " + half, half > 60);
        // Twice the charge, twice the time (within the hundredths of an hour and minutes rounded).
        assertEquals(2.0 * half, minutesShownAt(100), 3);
    }

    @Test
    public void underAnHourTheBatteryTimeShowsMinutesOnly() {
        TextView hours = activity.findViewById(R.id.time_hour_text);
        for (int level : new int[]{3, 50}) {
            Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
            battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
            battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
            activity.sendBroadcast(battery);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(level > 3, hours.isShown());
            assertEquals(level > 3, activity.findViewById(R.id.time_hour_unit).isShown());
            assertTrue(activity.findViewById(R.id.time_min_text).isShown());
        }
    }
}
