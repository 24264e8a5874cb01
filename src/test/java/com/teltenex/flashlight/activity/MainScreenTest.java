package com.teltenex.flashlight.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.StartActivity;
import com.teltenex.flashlight.commonVip.BuyMemberActivity;
import com.teltenex.flashlight.commonVip.MyFragment;
import com.teltenex.flashlight.commonVip.WebViewActivity;
import com.teltenex.flashlight.service.DownLoadManagerService;
import com.teltenex.flashlight.util.HolidayImageStore;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.account.AccountInfo;
import app.account.AccountManager;
import server.MemberServer;
import testing.Await;
import testing.Members;

/** The splash screen, the main screen's ad strip and its picture config. */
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

    @Test
    @SuppressWarnings("unchecked")
    public void theVendorConfigBringsTheRecommendTabAndThePictureConfigItsTabIconsVipBannersAndGameIcon() throws Exception {
        MemberServer server = MemberServer.startShared();
        Application application = RuntimeEnvironment.getApplication();
        ActivityController<MainChangeActivity> main = startMainScreen();
        MainChangeActivity screen = main.get();
        Await.until(() -> screen.findViewById(R.id.main_tab_item_recommend).getVisibility() == View.VISIBLE);
        // the recommend tab's app wall: the vendor stand-in's page of its apps
        screen.findViewById(R.id.main_tab_item_recommend).performClick();
        Await.until(() -> screen.findViewById(R.id.web_view) != null);
        String wall = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/ddn_app/selectAppList?aidx=7", wall);
        try (InputStream page = new URL(wall).openStream()) {
            String apps = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(apps, apps.contains("豆豆指南针</a>") && apps.contains("/ddn_app/apk/com.teltenex.compass.apk"));
        }
        ViewPager banners = screen.findViewById(R.id.vip_pager);
        Await.until(() -> banners.getVisibility() == View.VISIBLE);
        RadioButton flashTab = screen.findViewById(R.id.main_tab_item_flash);
        // The stand-in's icon, scaled to 22dp (the tab's own is 24).
        Await.until(() -> flashTab.getCompoundDrawables()[1].getIntrinsicHeight() == 22);

        banners.findViewById(R.id.vip_add).performClick();
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(111, login.requestCode);
        MyFragment.buyAfterLogin = false;
        Members.login(application, "13800001414", "secret14");
        banners.findViewById(R.id.vip_add).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BuyMemberActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals(11, buy.requestCode);

        View gameIcon = screen.findViewById(R.id.game_icon);
        Await.until(() -> gameIcon.getVisibility() == View.VISIBLE);
        gameIcon.performClick();
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/pic/game.html", game.getStringExtra(WebViewActivity.URL_KEY));
        main.pause().stop().destroy();

        // Without is_recommend the tab stays hidden; the banners still come.
        MemberServer.Route doWhat = server.routeOf("/ddn_app/doWhat");
        server.route("/ddn_app/doWhat", request -> {
            Map<String, Object> answer = (Map<String, Object>) doWhat.handle(request);
            answer.put("is_recommend", 0);
            return answer;
        });
        try {
            main = startMainScreen();
            ViewPager laterBanners = main.get().findViewById(R.id.vip_pager);
            Await.until(() -> laterBanners.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.get().findViewById(R.id.main_tab_item_recommend).getVisibility());
            main.pause().stop().destroy();
        } finally {
            server.route("/ddn_app/doWhat", doWhat);
        }
    }

    /** The splash counts down into the main screen, started as it asks, with no picture config kept from before. */
    private static ActivityController<MainChangeActivity> startMainScreen() {
        HolidayImageStore.getInstance(RuntimeEnvironment.getApplication()).setImage("");
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        start.pause().stop().destroy();
        return Robolectric.buildActivity(MainChangeActivity.class, next).setup();
    }
}
