/*
 * Shows a full-screen, untitled dialog holding a JavaScript-enabled WebView with a centered
 * loading spinner over it. The views are built in onCreate, so loadUrl does nothing before the
 * dialog has been created. setMessage must be called before that point for its label to appear.
 * WebView callbacks go to an inner client that hides the spinner when a page finishes and forwards
 * four callbacks to the caller's client, which is replaced by a plain WebViewClient when null.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.DeviceUtils;

public class WebLoadDialog extends Dialog {
    private WebViewClient userClient;

    public WebLoadDialog(Context context, String url, WebViewClient client) {
        super(context, android.R.style.Theme_NoTitleBar);
        this.url = url;
        this.userClient = client;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout content = new RelativeLayout(getContext());
        content.setBackgroundColor(Color.WHITE);
        // The loading view is added after the WebView, so the RelativeLayout draws it on top.
        addWebView(content);
        addLoadingView(content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(content, params);
    }

    private void addWebView(RelativeLayout content) {
        this.webView = new WebView(getContext());
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        DialogWebViewClient webViewClient = new DialogWebViewClient();
        // Filled in before any page loads, so DialogWebViewClient's forwarding never meets a null
        // client; the default client lets the WebView load every URL itself.
        if (userClient == null) {
            userClient = new WebViewClient();
        }
        this.webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        content.addView(this.webView, params);
    }

    private void addLoadingView(RelativeLayout content) {
        Context context = getContext();

        this.loadingView = new LinearLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        // The spinner is a fixed 30 dp square, converted to pixels for this display.
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(context, 30.0F), DeviceUtils.dpToPx(context, 30.0F));
        this.loadingView.addView(progressBar, progressBarParams);
        if (this.message != null) {
            TextView msg = new TextView(context);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.leftMargin = DeviceUtils.dpToPx(context, 5.0F);
            labelParams.gravity = Gravity.CENTER_VERTICAL;
            msg.setText(this.message);
            this.loadingView.addView(msg, labelParams);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The spinner and optional label form one row, centered in the dialog.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(this.loadingView, params);
    }

    private void setLoadingVisible(boolean visible) {
        if (this.loadingView != null)
            this.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void loadUrl() {
        if (this.webView != null)
            this.webView.loadUrl(this.url);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void dismiss() {
        try {
            // Any exception from super.dismiss is caught and dropped, so callers never see it
            // fail.
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Only the four overridden callbacks are forwarded; all others keep WebViewClient's default
     * behaviour and never reach the caller's client.
     */
    private class DialogWebViewClient extends WebViewClient {
        private DialogWebViewClient() {
        }

        public void onPageFinished(WebView view, String url) {
            // The spinner is hidden before forwarding, and onPageStarted never shows it again, so
            // it appears only until the first page finishes.
            setLoadingVisible(false);
            WebLoadDialog.this.userClient.onPageFinished(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebLoadDialog.this.userClient.onPageStarted(view, url, favicon);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WebLoadDialog.this.userClient.onReceivedError(view, errorCode, description, failingUrl);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the caller's answer lets that client take over a navigation by returning
            // true.
            return WebLoadDialog.this.userClient.shouldOverrideUrlLoading(view, url);
        }
    }

    private WebView webView;

    private String url;

    private LinearLayout loadingView;

    private String message;
}
