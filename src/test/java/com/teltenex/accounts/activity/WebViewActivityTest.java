package com.teltenex.accounts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltenex.flashlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account pages: the page loads when online, the deletion result comes back through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String PAGE = "http://127.0.0.1/memberLogout/logoutPage";

    private WebViewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.urlKey, PAGE)
                .putExtra(WebViewActivity.titleKey, "Delete account");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void onlineTheTitledPageLoadsAndALogoutAnswerEndsWithRESULT_LOGOUT() throws Exception {
        WebViewActivity activity = start();
        WebView web = activity.findViewById(R.id.web_view);

        assertEquals("Delete account", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_content).getVisibility());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        bridge.getClass().getMethod("callAndroidAction", String.class).invoke(bridge, "1");
        assertEquals(WebViewActivity.RESULT_LOGOUT, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheNoNetworkPanelShowsInsteadOfThePage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        WebViewActivity activity = start();

        assertEquals(View.GONE, activity.findViewById(R.id.web_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_content).getVisibility());
    }
}
