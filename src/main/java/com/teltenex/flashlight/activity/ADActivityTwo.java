/*
 * Opens the address given in the intent's "url" extra in a full-screen WebView, using the same
 * layout and progress bar handling as ADActivity. Unlike ADActivity it loads images right away,
 * turns file access off, uses a plain WebViewClient and has no default URL. It sends downloads out
 * through ADActivity's broadcast action, so the same receivers handle them.
 */
package com.teltenex.flashlight.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.ADActivity;

/**
 * 广告地址跳转界面;
 */

public class ADActivityTwo extends AppCompatActivity implements DownloadListener {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Images load together with the page, so no later unblocking step is needed here.
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        // File access is turned off here, while ADActivity turns it on.
        webSettings.setAllowFileAccess(false);
        webView.setDownloadListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //如果进度已完成，则将进度条隐藏，否则显示进度条且显示当前加载进度
                if (newProgress == 100){
                    progressBar.setVisibility(View.INVISIBLE);
                }else {
                    if (View.INVISIBLE == progressBar.getVisibility()){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView, and no hook runs when a
        // page finishes.
        webView.setWebViewClient(new WebViewClient());

        Intent intent = getIntent();
        // There is no default here, so the caller must supply the "url" extra.
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Uses the action constant from ADActivity and the same extras, so a download started here
        // goes to the same receivers; only the toast text differs.
        Intent intent = new Intent(ADActivity.DOWNLOAD_URL_ACTION);
        intent.putExtra("downloadUrl", url );
        intent.putExtra("new" , "yes");
        sendBroadcast(intent);
        Toast.makeText(this, "应用已添加到下载队列中", Toast.LENGTH_SHORT).show();
    }

}
