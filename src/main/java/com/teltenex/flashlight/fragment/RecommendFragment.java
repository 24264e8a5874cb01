/*
 * Hosts a WebView that loads the app list page, adding a titled toolbar and share menu when the
 * adhot entry is checked. initWebView reads that entry, sets up the toolbar or removes its space,
 * configures the WebView and starts loading. The ad fields it fills are later used by the share
 * menu and passed to AdWebViewClient. Page downloads are handed to a download service by
 * broadcast, and the WebView is paused, resumed and destroyed along with the fragment.
 */
package com.teltenex.flashlight.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.CommonShareActivity;
import com.teltenex.flashlight.activity.MainChangeActivity;
import com.teltenex.flashlight.activity.WebViewShareActivity;
import com.teltenex.flashlight.service.DownLoadManagerService;
import com.teltenex.flashlight.service.DownLoadService;
import com.teltenex.flashlight.util.AdItemFinder;
import com.teltenex.flashlight.util.App;
import com.teltenex.flashlight.util.BitmapUtils;
import app.common.NetworkUtils;
import com.teltenex.flashlight.util.ToastUtils;
import com.teltenex.flashlight.widget.AdWebViewClient;

import app.event.AppConstants;
import app.event.DialogConfig;

public class RecommendFragment extends Fragment implements DownloadListener, View.OnClickListener {

    private View rootView;
    private WebView webView;

    /**
     * Filled from the adhot entry in initWebView; all four stay false or null when that entry is
     * missing or unchecked.
     */
    public boolean hasAdHot;
    public String adTitle;
    public String adUrl;
    public String adImageUrl;

    private void initWebView() {
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webView = (WebView) rootView.findViewById(R.id.web_view);

        View reLoadBtn = rootView.findViewById(R.id.reload);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // A checked entry makes the toolbar the action bar and enables the share menu. Its summary
        // becomes the title, hint the content link and tip the logo link.
        DialogConfig toolbarAd = AdItemFinder.findByType(MainChangeActivity.pendingMessages, "adhot");
        if (null != toolbarAd && toolbarAd.checked) {
            hasAdHot = true;
            adTitle = toolbarAd.summary;
            adUrl = toolbarAd.hint;
            adImageUrl = toolbarAd.tip;

            toolbar.setTitle(adTitle);
            toolbar.setTitleTextColor(0xFF3B3B3B);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            setHasOptionsMenu(true);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            // Without the toolbar, the top margins of the WebView, reload button and progress bar
            // drop to 0 so the page starts at the top. The params are edited in place before the
            // first layout.
            toolbar.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin = 0;
            FrameLayout.LayoutParams reBtnParams = (FrameLayout.LayoutParams) reLoadBtn.getLayoutParams();
            reBtnParams.topMargin = 0;
            FrameLayout.LayoutParams pbParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
            pbParams.topMargin = 0;
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // Offline, cached pages are used even when stale, so something can still be shown.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setDownloadListener(this);

        // Removes interface objects that some WebView versions inject, since JavaScript is enabled
        // above.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again, so the bar reappears for
                // each new load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility())
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The client receives the reload button and this fragment, whose onClick handles that
        // button, along with the ad fields.
        webView.setWebViewClient(new AdWebViewClient(getContext(), reLoadBtn, this, hasAdHot, adTitle, adUrl, adImageUrl));
        webView.loadUrl(AppConstants.getAppListUrl());
        // Only shows a toast when offline; loading has already started by this point.
        checkNetwork();
    }

    private void checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShortToast(getContext(), "您的网络开小差啦 ~=~");
        }
    }

    /**
     * Restarts loading the app list page; the view must already have been created.
     */
    public void reloadPage() {
        webView.loadUrl(AppConstants.getAppListUrl());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload) {
            ToastUtils.showShortToast(getContext(), "小助手正在努力刷新中...");
            webView.loadUrl(AppConstants.getAppListUrl());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.share_menu, menu);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.web_share);
        // The share icon is scaled to a 22dp square, which is 66 px per side at density 3.
        int iconWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()));
        menu.findItem(R.id.action_share).setIcon(new BitmapDrawable(getResources(), BitmapUtils.scaleBitmap(bitmap, iconWidth, iconWidth)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_recommend, container, false);

        initWebView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Captures the application context because the background task can outlive the fragment.
        final Context appContext = getContext().getApplicationContext();
        App.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts the service once per process, tracked by App.downloadServiceStarted; from
                // Android O on it must start as a foreground service. The 700 ms sleep gives the
                // service time to start before the first broadcast.
                if (!App.downloadServiceStarted) {
                    Intent DownManagerIntent = new Intent(appContext, DownLoadManagerService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        appContext.startForegroundService(DownManagerIntent);
                    } else {
                        appContext.startService(DownManagerIntent);
                    }
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    App.downloadServiceStarted = true;
                }
                // The broadcast is limited to this app's package and carries the URL plus the flag
                // new=yes.
                Intent broadcast = new Intent(DownLoadService.DOWNLOAD_ACTION);
                broadcast.setPackage(appContext.getPackageName());
                broadcast.putExtra("downloadUrl", url);
                broadcast.putExtra("new", "yes");
                appContext.sendBroadcast(broadcast);
            }
        });
        // The toast shows immediately, before the background task has run.
        Toast.makeText(getContext(), getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item exists only when the ad toolbar enabled the options menu, so the ad
        // fields are filled whenever it is tapped.
        if (item.getItemId() == R.id.action_share) {
            Intent intent = new Intent();
            intent.setClass(getContext(), WebViewShareActivity.class);
            intent.putExtra(CommonShareActivity.EXTRA_TITLE, adTitle);
            intent.putExtra(CommonShareActivity.EXTRA_CONTENT, adUrl);
            intent.putExtra(CommonShareActivity.EXTRA_LOGO_URL, adImageUrl);
            intent.putExtra(CommonShareActivity.EXTRA_WEB_URL, webView.getUrl());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers acts on every WebView in the process, not just this one; resumeTimers in
        // onResume undoes it.
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }
}
