package com.teltenex.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.StartActivity;
import com.teltenex.flashlight.fragment.FlashFragment;
import com.teltenex.flashlight.service.FlashLightService;
import com.teltenex.flashlight.service.TraceServiceImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import app.event.ResultData;
import server.MemberServer;
import testing.FlashCamera;

/** The settings screen: what it saves is applied; the notification bar's torch and lights, started with the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static boolean keepsScreenOn(MainChangeActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void keepScreenOnHoldsFromTheStartAndTheSettingsOffIsAppliedWhenTheMainScreenRestarts() throws Exception {
        MemberServer.startShared();
        ActivityController<MainChangeActivity> main = Robolectric.buildActivity(MainChangeActivity.class).setup();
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
    public void theNotificationBarSwitchStopsAndStartsTheTraceService() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        shadowOf(application).clearStartedServices();
        settings.findViewById(R.id.checkbox_5).performClick();
        assertTrue(TraceServiceImpl.shouldStopService);
        settings.findViewById(R.id.checkbox_5).performClick();
        assertFalse(TraceServiceImpl.shouldStopService);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(TraceServiceImpl.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theNotificationBarSwitchedOffLetsItsServicesBeDestroyed() throws Exception {
        TraceServiceImpl.shouldStopService = false;
        ServiceController<TraceServiceImpl> service = Robolectric.buildService(TraceServiceImpl.class).create().startCommand(0, 1);
        ServiceController<FlashLightService> torch = Robolectric.buildService(FlashLightService.class, nextStarted(FlashLightService.class)).create();
        NewSettingActivity settings = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        settings.findViewById(R.id.checkbox_5).performClick();
        service.destroy();
        torch.destroy();
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            Class<?> owner = registered.getBroadcastReceiver().getClass().getEnclosingClass();
            assertFalse(owner == TraceServiceImpl.class || owner == FlashLightService.class);
        }
    }

    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<ActivityController<MainChangeActivity>> screens = new ArrayList<>();

    @After
    public void stopTheNotificationAndTheScreens() {
        for (ActivityController<MainChangeActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // as the setting's off does: the service's keep-alive task is static and would outlive this test
        TraceServiceImpl.stopTraceService();
        for (ServiceController<?> service : services) {
            service.destroy();
        }
    }

    /** A tap on the notification's button: its pending intent's broadcast. */
    private static void tapTheNotification(String action) {
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent(action).setPackage(application.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next start of this service; the OAID library's own service start may come between, from its thread. */
    private static Intent nextStarted(Class<?> service) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent.getComponent() == null || !service.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Runs the notification's service the app started, taps its button and follows the launch
     * through the splash into the main screen.
     */
    private MainChangeActivity fromTheNotification(String action) {
        Application application = RuntimeEnvironment.getApplication();
        services.add(Robolectric.buildService(TraceServiceImpl.class, nextStarted(TraceServiceImpl.class)).create().startCommand(0, 1));
        services.add(Robolectric.buildService(FlashLightService.class, nextStarted(FlashLightService.class)).create());
        tapTheNotification(action);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class,
                shadowOf(application).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ActivityController<MainChangeActivity> main = Robolectric.buildActivity(MainChangeActivity.class,
                shadowOf(start.get()).getNextStartedActivity()).setup();
        screens.add(main);
        main.get().onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The notification's torch label, as last posted. */
    private String label() {
        Notification notification = shadowOf((TraceServiceImpl) services.get(0).get()).getLastForegroundNotification();
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
        return ((TextView) shown.findViewById(R.id.text11)).getText().toString();
    }

    private static boolean switchShowsOn(MainChangeActivity main) {
        return ((ViewGroup) main.findViewById(R.id.control)).getChildAt(1).getTranslationY() < 0;
    }

    @Test
    public void fromTheNotificationOnOffAndOnAgainDriveTheLedAndTheSwitchAsTheLabelSays() throws Exception {
        CameraManager cameraManager = FlashCamera.install();
        MainChangeActivity main = fromTheNotification("a");
        assertTrue(FlashCamera.lit(cameraManager));
        assertEquals("关灯", label());
        tapTheNotification("a");
        assertFalse(FlashCamera.lit(cameraManager));
        assertFalse(switchShowsOn(main));
        assertEquals("开灯", label());
        tapTheNotification("a");
        assertTrue("the third tap, with the main screen running", FlashCamera.lit(cameraManager));
        assertTrue(switchShowsOn(main));
        assertEquals("关灯", label());
        FlashCamera.forget();
    }

    @Test
    public void withStartLightOffTheTapStillLightsAndTheFlashTabsSwitchSetsTheLabel() throws Exception {
        CameraManager cameraManager = FlashCamera.install();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("settingStartLight", false).commit();
        MainChangeActivity main = fromTheNotification("a");
        assertTrue(FlashCamera.lit(cameraManager));
        assertTrue(switchShowsOn(main));
        FlashFragment flash = (FlashFragment) main.getSupportFragmentManager().getFragments().get(0);
        flash.onSwitchChanged(false);
        assertFalse(FlashCamera.lit(cameraManager));
        assertEquals("开灯", label());
        flash.onSwitchChanged(true);
        assertTrue(FlashCamera.lit(cameraManager));
        assertEquals("关灯", label());
        FlashCamera.forget();
    }

    @Test
    public void policeFromTheNotificationOpensTheFunctionTabsPoliceLight() throws Exception {
        MainChangeActivity main = fromTheNotification("b");
        assertTrue(((RadioButton) main.findViewById(R.id.main_tab_item_function)).isChecked());
        ViewGroup screen = main.findViewById(R.id.more_screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(screen.isShown());
        int colour = ((ColorDrawable) screen.getChildAt(0).getBackground()).getColor();
        assertTrue(Integer.toHexString(colour), colour == Color.RED || colour == Color.BLUE);
    }
}
