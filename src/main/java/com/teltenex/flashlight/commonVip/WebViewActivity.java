/*
 * Shows either a web page or an HTML fragment passed in the launch intent inside a WebView, with a
 * title bar, a progress bar and a layout that replaces the WebView when offline or when the main
 * page fails to load. onCreate copies the intent extras into fields, builds the title bar and,
 * only when the network is available, calls setupWebView. setupWebView installs the clients that
 * swap the WebView and the error layout, route link taps, queue downloads through a service
 * broadcast, and fill the title and share text from the page. Static launch helpers write the same
 * extra keys that onCreate reads. Page scripts reach native code through a JsBridge registered as
 * AndroidWebView.
 */
package com.teltenex.flashlight.commonVip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.FeedBackActivity;
import com.teltenex.flashlight.service.DownLoadManagerService;
import com.teltenex.flashlight.service.DownLoadService;
import com.teltenex.flashlight.share.ShareActivity;
import com.teltenex.flashlight.util.App;
import com.teltenex.flashlight.util.BitmapUtils;
import com.teltenex.flashlight.util.DeviceUtils;

import app.common.NetworkUtils;
import app.common.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity implements View.OnClickListener {

    /**
     * Keys for the extras read in onCreate: launchWithTitle writes the URL and title keys,
     * launchWithShare adds the share flag, and launchWithShareInfo writes all six.
     */
    public static final String URL_KEY = "KEY_URL";
    public static final String TITLE_KEY = "KEY_TITLE";
    public static final String SHARE_KEY = "KEY_SHARE";
    public static final String SHARE_TITLE_KEY = "share_title";
    public static final String SHARE_CONTENT_KEY = "share_content";
    public static final String SHARE_LOGO_KEY = "share_logo";

    /**
     * Title passed in the intent. When it is non-blank it stays in the title bar, because
     * onReceivedTitle only shows page titles while this field is blank.
     */
    String title = "";
    /**
     * Title currently shown in the bar; the share button uses it as the share title when none was
     * given.
     */
    String currentTitle = "";
    String url = "";
    private WebView webView;
    ProgressBar progressBar;
    LinearLayout contentLayout;
    float zoomScale;
    /**
     * Set by the main-frame error callbacks, then read and reset by onPageFinished, so each later
     * load starts with no error recorded.
     */
    private boolean loadError = false;
    private boolean pageOk = true;
    private boolean shareEnabled = false;
    private String shareTitle = "";
    private String shareContent = "";
    private String shareLogo = "";
    private ImageView shareButton;
    private TextView titleView;
    /**
     * Set in onCreate. When the user leaves, result 11 is set only if more than effectTime seconds
     * have passed since this time.
     */
    long startTime = 0;
    int effectTime = 3;
    /**
     * Forwarded unchanged to ShareActivity as task_id; it stays "0" unless the intent carries
     * task_id.
     */
    String taskId = "0";
    boolean navigatingExternal = false;
    private View titleBar;
    boolean isHelp = false;
    String content = "";

    /**
     * Draws the WebView's whole document into an RGB_565 bitmap at 2 bytes per pixel. For example,
     * a 1080 x 5000 picture needs about 10.8 MB. Capturing the part of the page that is off screen
     * relies on enableSlowWholeDocumentDraw being called in onCreate before the WebView exists.
     */
    private Bitmap captureWebView(WebView webView) {
        Picture picture = webView.capturePicture();
        int width = picture.getWidth();
        int height = picture.getHeight();
        // An empty picture (width or height of 0) returns null, so callers must handle null.
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            picture.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Configures the WebView, installs the page, download and chrome clients, and then starts
     * loading. Inline content takes precedence: the url is loaded only when the content extra is
     * blank. Call this only after webView, progressBar, contentLayout and titleView are bound,
     * because the clients use them.
     */
    private void setupWebView(String url) {
        WebSettings settings = webView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Removes interface names that some older platform WebViews register by default, leaving
        // AndroidWebView as the bridge this activity adds for page scripts.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebView");
        webView.setWebViewClient(new WebViewClient() {

            // Set after the first page finishes and never cleared, so a main-frame error that
            // arrives after any page has completed no longer swaps in the error layout.
            boolean pageFinished = false;

            @Override
            public void onPageFinished(WebView webview, String url) {
                super.onPageFinished(webview, url);
                progressBar.setVisibility(View.GONE);
                // Chooses the final layout from loadError: the page is shown only if no error
                // callback fired during this load.
                if (!loadError) {
                    pageOk = true;
                    webView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
                loadError = false;
                pageFinished = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Legacy error callback. ERROR_UNKNOWN is ignored, and any other code before the
                // first finished page hides the WebView and progress bar and shows the error
                // layout.
                if (errorCode != WebViewClient.ERROR_UNKNOWN && !pageFinished) {
                    loadError = true;
                    pageOk = false;
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on subresources such as images or scripts are ignored; only a failure of
                // the main document switches the layout.
                if (!request.isForMainFrame()) {
                    return;
                }
                // getErrorCode is available from API 23 only, so the ERROR_UNKNOWN filter runs
                // only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (error != null && error.getErrorCode() == WebViewClient.ERROR_UNKNOWN)
                        return;
                }
                if (!pageFinished) {
                    loadError = true;
                    pageOk = false;
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load. The main-frame error path then decides
                // whether the error layout appears.
                handler.cancel();
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                zoomScale = newScale;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.endsWith(".apk")) {
                    view.loadUrl(url);
                    return true;
                }
                else if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.contains("taltedex")) {
                        view.loadUrl(url);
                        return true;
                    }
                    if (url.contains("birddudu")) {
                        view.loadUrl(url);
                        return true;
                    }
                    if (url.contains("aisoutv")) {
                        view.loadUrl(url);
                        return true;
                    }
                    navigatingExternal = true;
                    // For other http(s) URLs, getExtra holds the URL of the last touched link or
                    // image. A navigation with no touched element (extra is null) stays in this
                    // WebView. Otherwise the URL opens in a new WebViewActivity, carrying the
                    // share flag and logo when sharing is on.
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (result != null) {
                        String imageUrl = result.getExtra();
                        if (imageUrl == null) {
                            return false;
                        }
                        result.getType();
                        if (shareEnabled) {
                            launchWithShareInfo(App.getContext(), url, "", true, "", "", shareLogo);
                        } else {
                            launchWithTitle(App.getContext(), url, "");
                        }
                        return true;
                    }
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Runs on App's executor so that the sleep below does not block the UI thread. The
                // toast after this call shows at once, before the broadcast is sent.
                App.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // App.downloadServiceStarted is a process-wide flag. Only the first
                        // download starts DownLoadManagerService, as a foreground service on
                        // Android O and later, and waits 700 ms before the flag is set and the
                        // broadcast goes out.
                        if (!App.downloadServiceStarted) {
                            Intent launchIntent = new Intent(WebViewActivity.this,
                                    DownLoadManagerService.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(launchIntent);
                            } else {
                                startService(launchIntent);
                            }
                            try {
                                Thread.sleep(700);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            App.downloadServiceStarted = true;
                        }

                        // The download request is broadcast with the URL and new=yes rather than
                        // passed directly to the service.
                        Intent intent = new Intent(DownLoadService.DOWNLOAD_ACTION);
                        intent.putExtra("downloadUrl", url);
                        intent.putExtra("new", "yes");
                        sendBroadcast(intent);

                    }
                });
                Toast.makeText(WebViewActivity.this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();

            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Fills the share text from the page title only while both share fields are still
                // blank, so it happens at most once and never overrides values from the intent.
                if (shareEnabled && StringUtils.isBlank(shareContent) && StringUtils.isBlank(shareTitle)) {
                    shareTitle = title;
                    shareContent = "我正在看【" + title + "】，分享给你，一起看吧！";
                }

                if (StringUtils.isBlank(WebViewActivity.this.title)) {
                    currentTitle = title;
                    titleView.setText(title);
                }
            }

        });

        // The fragment is wrapped in a page whose CSS makes images full width and sets 15px
        // margins and a 37px font. It is loaded with a null base URL, so relative links in it have
        // nothing to resolve against.
        if (!StringUtils.isBlank(content)) {
            String html = "<html><header><style type=\"text/css\"> img {width:100%;height:auto;}"
                    + "body {margin-right:15px;margin-left:15px;margin-top:15px;"
                    + "font-size:37px;}</style></header>" + content + "</body></html>";
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else if (!StringUtils.isBlank(url)) {
            webView.loadUrl(url);
        }

    }

    /**
     * Packs the share data into the extras ShareActivity reads. Every caller in this class passes
     * type 2.
     */
    private void startShare(String title, String content, String image, String url, int type) {
        Intent data = new Intent();
        data.putExtra("task_id", taskId);
        data.putExtra("image", image);
        data.putExtra("share_type", type);
        data.putExtra("content", content);
        data.putExtra("url", url);
        data.putExtra("title", title);
        // The weibo_content text is the content followed by a fixed phrase and the URL.
        data.putExtra("weibo_content", content + "   点击链接" + url);
        data.putExtra("thumbnail", false);
        data.putExtra("qq_only_share_pic", false);
        data.setClass(this, ShareActivity.class);
        startActivity(data);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the back paths, plays this exit animation.
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    public static void launch(Context context, String url) {
        launchWithTitle(context, url, "");
    }

    public static void launchWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // NEW_TASK lets these helpers start the activity from a non-Activity context, such as the
        // App.getContext() used in shouldOverrideUrlLoading.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        context.startActivity(intent);
    }

    public static void launchWithShare(Context context, String url, String title, boolean enabled) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(SHARE_KEY, enabled);
        context.startActivity(intent);
    }

    public static void launchWithShareInfo(Context context, String url, String title, boolean enabled, String shareTitle, String shareContent, String shareLogo) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(SHARE_KEY, enabled);
        intent.putExtra(SHARE_TITLE_KEY, shareTitle);
        intent.putExtra(SHARE_CONTENT_KEY, shareContent);
        intent.putExtra(SHARE_LOGO_KEY, shareLogo);
        context.startActivity(intent);
    }

    public static void openWithPermissionCheck(final Activity activity, String url, String title, boolean enabled, String shareTitle, String shareContent, String shareLogo) {
        // With no denied permissions, the page opens at once, with share info only when enabled is
        // true. Otherwise a dialog asks for the permissions, and on that path the page is not
        // opened, so the caller has to call again after permissions are granted.
        List<String> needs = BitmapUtils.getDeniedPermissions(activity);
        if (needs.size() == 0) {
            if (enabled) {
                launchWithShareInfo(activity, url, title, enabled, shareTitle, shareContent, shareLogo);
                return;
            } else {
                launchWithTitle(activity, url, title);
                return;
            }
        }
        // 权限弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.alertDialog_1);
        View rootView = activity.getLayoutInflater().inflate(R.layout.delete_layout_4, null);
        rootView.setBackgroundResource(R.drawable.white_circle);
        TextView text = (TextView) rootView.findViewById(R.id.text);
        text.setText("为保证本次活动的公平公正\n请先授予足够的权限才能参与本次活动");
        builder.setView(rootView);
        // The dialog is created before the listeners so that both buttons can dismiss it. Confirm
        // requests the denied permissions first, then dismisses.
        final AlertDialog dialog = builder.create();
        TextView confirm = (TextView) rootView.findViewById(R.id.positive);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //授权
                BitmapUtils.requestPermissions(activity, needs);
                dialog.dismiss();
            }
        });
        View cancle = rootView.findViewById(R.id.negative);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog is widened to 86% of the screen width after show(); for example, 1080 px
            // gives Math.round(928.8) = 929 px.
            layoutParams.width = Math.round(activity.getResources().getDisplayMetrics().widthPixels * 0.86f);
            window.setAttributes(layoutParams);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setStatusBarColor(this, Color.parseColor("#ffffff"), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Must run before any WebView is created; it lets capturePicture draw parts of the
            // document that are off screen.
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        startTime = System.currentTimeMillis();

        // Each extra is read only if present, so missing keys keep the field defaults, such as an
        // effectTime of 3 and a taskId of "0".
        if (getIntent().hasExtra(URL_KEY)) {
            url = getIntent().getStringExtra(URL_KEY);
        }
        if (getIntent().hasExtra(TITLE_KEY)) {
            title = getIntent().getStringExtra(TITLE_KEY);
        }
        if (getIntent().hasExtra("effectTime")) {
            effectTime = getIntent().getIntExtra("effectTime", 3);
        }

        if (getIntent().hasExtra("task_id")) {
            taskId = getIntent().getStringExtra("task_id");
        }

        if (getIntent().hasExtra("isHelp")) {
            isHelp = getIntent().getBooleanExtra("isHelp", false);
        }

        if (getIntent().hasExtra("content")) {
            content = getIntent().getStringExtra("content");
        }

        if (getIntent().hasExtra(SHARE_KEY)) {
            shareEnabled = getIntent().getBooleanExtra(SHARE_KEY, false);
        }
        if (getIntent().hasExtra(SHARE_TITLE_KEY)) {
            shareTitle = getIntent().getStringExtra(SHARE_TITLE_KEY);
        }
        if (getIntent().hasExtra(SHARE_CONTENT_KEY)) {
            shareContent = getIntent().getStringExtra(SHARE_CONTENT_KEY);
        }
        if (getIntent().hasExtra(SHARE_LOGO_KEY)) {
            shareLogo = getIntent().getStringExtra(SHARE_LOGO_KEY);
        }

        shareButton = (ImageView) findViewById(R.id.img_title_right);
        if (shareEnabled) {
            shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        // The help mode is applied after the share setup and overrides it: the same button shows a
        // help icon, and onClick sends it to feedback instead of sharing.
        if (isHelp) {
            shareButton.setOnClickListener(this);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setBackgroundResource(R.drawable.web_help_icon);
        }

        titleBar = findViewById(R.id.title_webview);
        titleBar.findViewById(R.id.return_btn).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        if (!StringUtils.isBlank(title)) {
            currentTitle = title;
            titleView.setText(title);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);// 加载进度条
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setIndeterminate(false);
        webView = (WebView) findViewById(R.id.web_view);
        contentLayout = (LinearLayout) findViewById(R.id.lay_content);
        // When offline, setupWebView is never called, so no clients are installed and nothing
        // loads; only the error layout is shown for the life of this activity.
        if (NetworkUtils.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            setupWebView(url);
        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy and the field is set to null, so no
        // callback may use webView after this point.
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back walks the WebView history first. When there is no history left, the
                // activity closes, and if the time shown exceeds effectTime seconds it sets result
                // 11. For example, with effectTime 3, leaving after 3500 ms sets 11 and leaving
                // after 2000 ms sets no result.
                if (webView.canGoBack()) {
                    navigatingExternal = false;
                    webView.goBack();
                } else {
                    if (System.currentTimeMillis() - startTime > effectTime * 1000) {
                        setResult(11);
                    }
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                if (webView.canGoBack()) {
                    navigatingExternal = false;
                    webView.goBack();
                } else {
                    if (System.currentTimeMillis() - startTime > effectTime * 1000) {
                        setResult(11);
                    }
                    finish();
                }
                break;
            case R.id.img_title_right:
                if (isHelp) {
                    Intent intent = new Intent(this, FeedBackActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    // The share title falls back to the title shown in the bar, and the current
                    // url field is shared, not the page the user has navigated to.
                    if (StringUtils.isBlank(shareTitle)) {
                        shareTitle = currentTitle;
                    }
                    startShare(shareTitle, shareContent, shareLogo, this.url, 2);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one, so it is paired with resumeTimers in onResume.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    public void updateProgress(int percent) {
        // The bar is hidden at 0 and at its max of 100, and shown in between; for example, 45
        // shows a bar that is 45% full, while 100 hides it.
        progressBar.setVisibility(percent == progressBar.getMax() || percent == 0 ? View.INVISIBLE : View.VISIBLE);
        progressBar.setProgress(percent);
    }

    /**
     * Object exposed to page scripts as AndroidWebView. Its methods run on a WebView background
     * thread rather than the UI thread.
     */
    private class JsBridge {

        private Context context;

        public JsBridge(Context ctx) {
            this.context = ctx;
        }

        @JavascriptInterface
        public void callAndroidAction(String arg) {
        }

        /**
         * Opens the native login screen with request code 111 and the same animation that finish
         * uses.
         */
        @JavascriptInterface
        public void gotoNativeLoginPage(String arg) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, 111);
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }

        @JavascriptInterface
        public void invitationCallback(final String inviteInfo) {
            if (!StringUtils.isBlank(inviteInfo)) {
                try {
                    JSONObject json = new JSONObject(inviteInfo);
                    if (json.has("inviteCode") && json.has("link")) {
                        final String inviteCode = json.getString("inviteCode");
                        final String link = json.getString("link");
                        startShare(getResources().getString(R.string.app_name), inviteCode, "", link, 2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void showShareCallback(String inviteInfo) {
            if (!StringUtils.isBlank(inviteInfo) && shareButton != null) {
                // The bridge calls in on its own thread; the button is changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareButton.setBackgroundResource(R.drawable.task_gray_share_bt);
                        shareButton.setVisibility(View.VISIBLE);
                        shareButton.setOnClickListener(WebViewActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Runs on every resource lookup. Each call applies a fresh default Configuration to the shared
     * Resources before returning them, so the font scale stays at its default whatever the system
     * setting.
     */
    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

}
