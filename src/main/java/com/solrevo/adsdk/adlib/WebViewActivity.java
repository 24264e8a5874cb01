/*
 * An activity that shows one page in an AWebView. onCreate reads the target URL and title from the
 * launching intent, binds the layout views, then installs a WebViewClient and starts the load. The
 * client keeps http and https navigation inside the view, and hands other schemes to an app that
 * can resolve them before closing. A chrome client, set when a web link is intercepted, drives the
 * progress bar. Back presses step through the view's history before leaving, and onDestroy
 * detaches and clears the view.
 */
package com.solrevo.adsdk.adlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrevo.adsdk.R;

import java.net.URLEncoder;

import core.AdHelper;
import core.IntentResolver;

public class WebViewActivity extends Activity {

    public LinearLayout backLayout;
    public TextView titleView;
    public LinearLayout contentLayout;
    public AWebView webView;
    public ProgressBar progressBar;
    public Activity activity;

    public String url;
    public String title;

    /**
     * Reads the "url" and "title" extras. Without an intent, both stay null.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");

            // URLs with this one shop prefix are wrapped: the whole original URL is form-encoded
            // and passed as the "to" parameter of a login endpoint. For example, "?a=1" inside the
            // URL becomes "%3Fa%3D1".
            if (url.startsWith("https://m.xiaomiyoupin.com/")) {
                String to= URLEncoder.encode(url);
                url = "https://cpsapi.xiaomiyoupin.com/cps/login?source=SOURCE_ID&feedback=SOURCE_ID&to="+to;
            }

            title = intent.getStringExtra("title");
        }
    }

    /**
     * Binds views from tm_activity_webview, so it must run after setContentView and before
     * loadWebPage, which uses titleView and webView.
     */
    private void initViews() {
        // Stored for getActivity, which the client callbacks use to start activities and to
        // finish.
        activity = this;
        progressBar = findViewById(R.id.tm_progressBarLoading);
        webView = findViewById(R.id.tm_webView);
        titleView = findViewById(R.id.tm_tv_title_center);
        backLayout = (LinearLayout) findViewById(R.id.tm_left_ll);
        contentLayout = (LinearLayout) findViewById(R.id.tm_content);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadWebPage() {

        // The intent's title shows first. onPageFinished replaces it with the page's own title
        // when that is non-empty.
        titleView.setText(title);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            // Returns true on almost every path, so the view never loads a link on its own. Web
            // links are loaded explicitly with loadUrl instead. Other schemes, for example "tel",
            // launch only if IntentResolver.canHandle agrees, in a new cleared task, after which
            // this activity finishes; otherwise the link is ignored. A web URL ending ".apk" is
            // sent to an ACTION_VIEW intent, and returning false also lets the view proceed with
            // it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    String scheme = intent.getScheme();
                    if (!scheme.equalsIgnoreCase("HTTP") && !scheme.equalsIgnoreCase("HTTPS")) {
                        if (IntentResolver.canHandle(WebViewActivity.this, intent)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity(WebViewActivity.this).startActivity(intent);
                            getActivity(WebViewActivity.this).finish();
                        }
                        return true;
                    } else {
                        if (url.endsWith(".apk")) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getActivity(WebViewActivity.this).startActivity(intent);
                            return false;
                        } else {
                            view.loadUrl(url);
                            // The chrome client, and with it progress updates, is set each time a
                            // web link is intercepted here.
                            view.setWebChromeClient(new WebChromeClientImpl());
                        }

                    }
                } catch (Throwable e) {
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Network images are re-enabled after every finished page.
                    view.getSettings().setBlockNetworkImage(false);

                    String title = view.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                } catch (Throwable e) {
                }
            }
        });
        webView.loadUrl(url);
        // Runs after the load has been started and receives this activity.
        AdHelper.attach(WebViewActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_webview);
        parseIntent();
        initViews();
        loadWebPage();
    }

    @Override
    public void onDestroy() {
        try {
            // Detaches the view from its container first, then lets destroyWebView clear its
            // state.
            contentLayout.removeView(webView);
            if (webView != null) {
                webView.destroyWebView();
            }
            super.onDestroy();
        } catch (Throwable e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the view's history first. Only when there is none does the activity
        // handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static Activity getActivity(WebViewActivity activity) {
        return activity.activity;
    }

    public static TextView getTitleView(WebViewActivity activity) {
        return activity.titleView;
    }

    public static ProgressBar getProgressBar(WebViewActivity activity) {
        return activity.progressBar;
    }

    /**
     * Returning true from the file chooser and prompt callbacks tells the WebView they are handled
     * here, so no default chooser or prompt dialog appears.
     */
    public class WebChromeClientImpl extends WebChromeClient {
        public WebChromeClientImpl() {
            super();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (getProgressBar(WebViewActivity.this) != null) {
                getProgressBar(WebViewActivity.this).setProgress(newProgress);
                // The bar is hidden at 100, and nothing here shows it again.
                if (newProgress == 100) {
                    getProgressBar(WebViewActivity.this).setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
