/*
 * Handles page events and link clicks for an ad WebView. When a load fails while the device is
 * offline, a retry view is shown. Once the page has finished with the retry view hidden, http and
 * https links open in ADActivityTwo along with the share settings. Any other scheme is handed to
 * an external app through an ACTION_VIEW intent, with a toast for the WeChat and Alipay pay
 * schemes when no app can take them. pageLoaded and pageLoading are set by the page callbacks and
 * read by the error and link paths.
 */
package com.teltenex.flashlight.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.ADActivityTwo;
import com.teltenex.flashlight.activity.CommonShareActivity;
import app.common.NetworkUtils;
import com.teltenex.flashlight.util.ToastUtils;

public class AdWebViewClient extends WebViewClient {
    public String shareTitle;
    public String shareDescription;
    public String shareImageUrl;
    public boolean shareEnabled;// 是否打开分享
    /**
     * Set true when a page first finishes and not reset anywhere in this class.
     */
    private boolean pageLoaded;
    private boolean pageLoading;
    private View retryView;
    private Context context;
    private View.OnClickListener retryListener;

    public AdWebViewClient(Context context, View retryView, View.OnClickListener retryListener, boolean shareEnabled, String shareTitle, String shareDescription, String shareImageUrl) {
        this.context = context;
        this.retryView = retryView;
        this.retryListener = retryListener;
        this.shareEnabled = shareEnabled;
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;
        this.shareImageUrl = shareImageUrl;
    }

    /**
     * Acts only when the network is unavailable; other load errors leave the retry view untouched.
     * Clearing pageLoading stops the following onPageFinished from hiding the retry view again.
     */
    private void showLoadError() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showShortToast(context, "小豆豆加载失败");
            retryView.setVisibility(View.VISIBLE);
            retryView.setOnClickListener(retryListener);
            pageLoading = false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // From here on the WebView may load network images, whatever the setting was before.
        view.getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
        pageLoaded = true;
        // Hides the retry view only if no offline error has cleared pageLoading since the page
        // started.
        if (pageLoading) {
            retryView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageLoading = true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        showLoadError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        /* 启动微信/支付宝支付 */
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Only when the retry view is INVISIBLE, as onPageFinished sets it, is the link opened
            // in a new activity. In every other case false lets the WebView load the link in
            // place.
            if (pageLoaded && retryView.getVisibility() == View.INVISIBLE) {
                Intent intent = new Intent(context, ADActivityTwo.class);
                intent.putExtra(CommonShareActivity.EXTRA_SHARE_FLAG, shareEnabled);
                intent.putExtra(CommonShareActivity.EXTRA_TITLE, shareTitle);
                intent.putExtra(CommonShareActivity.EXTRA_CONTENT, shareDescription);
                intent.putExtra(CommonShareActivity.EXTRA_WEB_URL, shareImageUrl);
                intent.putExtra("url", url);
                // The transition call right after this casts context to Activity, so a
                // non-Activity context throws ClassCastException there.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                return true;
            }
            return false;
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector leaves resolution to action, category and URL alone.
            intent.setComponent(null);
            intent.setSelector(null);
            if (url.startsWith("weixin://wap/pay?")) { //微信
                try {
                    // startActivity throws when no app handles the URL, which leads to the install
                    // toast.
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 未安装微信
                    Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) { //支付宝
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 未安装支付宝
                    Toast.makeText(context, "请安装支付宝客户端", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            //其他如邮件等
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every non-http URL returns true, so the WebView never tries to load such schemes
            // itself, even when no app was found.
            return true;
        }
    }
}
