package com.solrevo.adsdk.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.solrevo.adsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

/** The SolreVo ad landing page: the shop link it rewrites, the links the page follows. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static ActivityController<WebViewActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url)
                .putExtra("title", "Offer");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    @Test
    public void aShopLinkOpensThroughTheCpsLoginAndThePageFollowsItsLinks() throws Exception {
        String shop = "https://m.xiaomiyoupin.com/detail?gid=1";
        ActivityController<WebViewActivity> landing = open(shop);
        WebViewActivity activity = landing.get();
        AWebView web = activity.findViewById(R.id.tm_webView);
        ShadowWebView page = shadowOf(web);

        assertEquals("Offer", ((TextView) activity.findViewById(R.id.tm_tv_title_center)).getText().toString());
        assertEquals("https://cpsapi.xiaomiyoupin.com/cps/login?source=SOURCE_ID&feedback=SOURCE_ID&to="
                + URLEncoder.encode(shop, "UTF-8"), page.getLastLoadedUrl());
        assertTrue(page.getJavascriptInterface("solrevo") instanceof AWebView.JsBridge);

        String next = "https://m.xiaomiyoupin.com/cart";
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, next));
        assertEquals(next, page.getLastLoadedUrl());
        page.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, activity.findViewById(R.id.tm_progressBarLoading).getVisibility());

        landing.destroy();
        assertTrue(page.wasDestroyCalled());
    }

    @Test
    public void anAppLinkOpensItsAppOnlyWhenOneIsInstalled() {
        WebViewActivity activity = open("https://ad.solrevo.example/landing").get();
        AWebView web = activity.findViewById(R.id.tm_webView);
        assertEquals("https://ad.solrevo.example/landing", shadowOf(web).getLastLoadedUrl());

        String appLink = "shopapp://item/1";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, appLink));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        ResolveInfo shopApp = new ResolveInfo();
        shopApp.activityInfo = new ActivityInfo();
        shopApp.activityInfo.packageName = "com.shop.app";
        shopApp.activityInfo.name = "com.shop.app.ItemActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, shopApp);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, appLink);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(appLink), started.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());
        assertTrue(activity.isFinishing());
    }
}
