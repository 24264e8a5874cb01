package com.teltenex.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.service.FlashLightService;
import com.teltenex.flashlight.service.TraceServiceImpl;
import com.teltenex.flashlight.util.TorchController;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.event.ResultData;
import server.MemberServer;
import testing.FlashCamera;

/** The settings screen: what it saves is applied, and its notification-bar switch runs the torch service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static boolean keepsScreenOn(MainChangeActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void keepScreenOnSavedInTheSettingsIsAppliedWhenTheMainScreenRestarts() throws Exception {
        MemberServer.startShared();
        ActivityController<MainChangeActivity> main = Robolectric.buildActivity(MainChangeActivity.class).setup();
        main.pause().stop().restart().start().resume();
        assertTrue(keepsScreenOn(main.get()));

        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        settings.findViewById(R.id.checkbox_2).performClick();
        settings.finish();

        main.pause().stop().restart().start().resume();
        assertFalse(keepsScreenOn(main.get()));
        main.pause().stop().destroy();
    }

    @Test
    public void startLightSetLightsTheTorchWithTheMainScreenAndUnsetLeavesItOff() throws Exception {
        MemberServer.startShared();
        CameraManager cameraManager = FlashCamera.install();
        ActivityController<MainChangeActivity> main = Robolectric.buildActivity(MainChangeActivity.class).setup();
        main.get().onWindowFocusChanged(true);
        assertTrue(FlashCamera.lit(cameraManager));
        ViewGroup control = main.get().findViewById(R.id.control);
        assertTrue("the switch shows on", control.getChildAt(1).getTranslationY() < 0);
        EventBus.getDefault().post(new ResultData("onSwitchSlide", false, 1));
        main.pause().stop().destroy();

        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        settings.findViewById(R.id.checkbox_1).performClick();
        settings.finish();
        main = Robolectric.buildActivity(MainChangeActivity.class).setup();
        assertFalse(FlashCamera.lit(cameraManager));
        main.pause().stop().destroy();
        FlashCamera.forget();
    }

    @Test
    public void theNotificationBarSwitchStartsTheTraceServiceWhoseButtonTogglesTheTorch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        CameraManager cameraManager = FlashCamera.install();
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        settings.findViewById(R.id.checkbox_5).performClick();
        assertTrue(TraceServiceImpl.shouldStopService);
        settings.findViewById(R.id.checkbox_5).performClick();
        assertFalse(TraceServiceImpl.shouldStopService);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(TraceServiceImpl.class.getName(), started.getComponent().getClassName());

        TraceServiceImpl trace = Robolectric.buildService(TraceServiceImpl.class, started).create().startCommand(0, 1).get();
        Intent torchService = shadowOf(application).getNextStartedService();
        assertEquals(FlashLightService.class.getName(), torchService.getComponent().getClassName());
        Robolectric.buildService(FlashLightService.class, torchService).create();

        // The first tap opens the app to light the torch, the second asks FlashLightService to toggle.
        TorchController.turnOnTorch(application);
        assertTrue(FlashCamera.lit(cameraManager));
        application.sendBroadcast(new Intent("a").setPackage(application.getPackageName()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        application.sendBroadcast(new Intent("a").setPackage(application.getPackageName()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(FlashCamera.lit(cameraManager));
        trace.onDestroy();
        FlashCamera.forget();
    }
}
