package com.teltenex.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.StartActivity;
import com.teltenex.flashlight.service.DownLoadManagerService;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.account.AccountInfo;
import app.account.AccountManager;
import server.MemberServer;
import testing.Await;

/** The splash screen and the main screen's ad strip. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theSplashCountsDownIntoTheMainScreenAndItsPromotionStartsTheDownloadService() throws Exception {
        MemberServer.startShared();
        Application application = RuntimeEnvironment.getApplication();
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        start.get().findViewById(R.id.down_bt).performClick();
        boolean downloadServiceStarted = false;
        for (Intent service : shadowOf(application).getAllStartedServices()) {
            downloadServiceStarted |= service.getComponent() != null
                    && DownLoadManagerService.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(downloadServiceStarted);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        boolean downloadAsked = false;
        for (Intent broadcast : shadowOf(application).getBroadcastIntents()) {
            downloadAsked |= "com.teltenex.flashlight.download".equals(broadcast.getAction());
        }
        assertTrue(downloadAsked);
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(MainChangeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aMemberWhoseVipIsAheadGetsNoAdStrip() throws Exception {
        MemberServer.startShared();
        AccountInfo member = new AccountInfo();
        member.setMemberId("7");
        member.setAccessToken("token-7");
        member.setRemoveAdDay(String.valueOf(System.currentTimeMillis() + 86_400_000L));
        AccountManager accounts = new AccountManager(RuntimeEnvironment.getApplication());
        accounts.saveAccount(member);
        ActivityController<MainChangeActivity> main = Robolectric.buildActivity(MainChangeActivity.class).setup();
        FrameLayout strip = main.get().findViewById(R.id.banner_container);
        // An ad the strip showed before.
        strip.addView(new View(main.get()));

        main.get().findViewById(R.id.main_tab_item_function).performClick();
        assertEquals(View.GONE, strip.getVisibility());

        member.setRemoveAdDay(String.valueOf(System.currentTimeMillis() - 86_400_000L));
        accounts.saveAccount(member);
        main.get().findViewById(R.id.main_tab_item_flash).performClick();
        assertEquals(View.VISIBLE, strip.getVisibility());
        main.pause().stop().destroy();
    }
}
