/*
 * Shows a full-screen share panel that sends a web link, with title, summary and thumbnail, to
 * Weibo, WeChat chat or timeline, or QQ. onCreate reads the link, title, summary, logo address and
 * a picture-only flag from Intent extras, then initViews creates the three SDK clients and tags
 * four buttons with share types handled by one click listener. For Weibo and WeChat, performShare
 * starts an ImageLoadThread that fills the shared thumbBitmap field and then posts to a
 * main-thread Handler that sends the share. For QQ, it logs in first if needed and then builds a
 * Bundle request. Weibo results arrive in onResponse and QQ results in listener callbacks, and
 * these result paths end by calling finish().
 */
package com.taltedex.droidzou.newflashlightrevision.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import qqshare.QqShareClient;

import qqauth.QqAuthClient;
import qqauth.QqUiError;
import qqauth.QqUiListener;

import netutil.NetworkUtil;

/**
 * 网页分享 <br>
 */
public class WebViewShareActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Share type codes; initViews stores them as the buttons' view tags, and canShareType and
     * performShare switch on them.
     */
    public static final int SHARE_TYPE_SINA = 0;
    public static final int SHARE_TYPE_WEIXIN = 1;
    public static final int SHARE_TYPE_WEIXIN_CIRCLE = 2;
    public static final int SHARE_TYPE_QQ = 3;
    public static final int SHARE_TYPE_QQ_AUTH = 4;

    /**
     * Boolean Intent extra; when true, shareToQq sends only the image, without title, summary or
     * request type 1.
     */
    public static final String EXTRA_QQ_ONLY_SHARE_PIC = "qq_only_share_pic";

    /**
     * Message codes that ImageLoadThread posts: MSG_SUCCEEDED to the per-share callback handler,
     * MSG_FAILED to netErrorHandler.
     */
    public static final int MSG_FAILED = -1;
    public static final int MSG_SUCCEEDED = 1;

    // 链接
    public String targetUrl = "";

    // 标题
    public String shareTitle;

    // 简介
    public String shareSummary;

    // 图标地址
    public String imageUrl;

    // qq只分享图片
    public boolean onlyShareQqPic = false;

    // 微信接口
    public IWXAPI wxApi;

    // 新浪微博
    public IWeiboShareAPI weiboApi;

    // QQ
    public QqAuthClient tencentApi;

    // logo图标
    public Bitmap thumbBitmap;

    /**
     * Byte limit the thumbnail JPEG compression loop aims for: 32 * 1024 = 32768 bytes.
     */
    public static final int MAX_THUMB_BYTES = 32 * 1024;

    // 分享监听器
    public View.OnClickListener shareClickListener = new View.OnClickListener() {

        // Holds the type of the last clicked button; it is overwritten from the view tag on every
        // click.
        public int shareType = -1;

        @Override
        public void onClick(View v) {

            // The network check runs before the tag is read, so with no connection nothing is
            // shared and only a long toast appears.
            if (!NetworkUtil.isNetworkAvailable(WebViewShareActivity.this)) {
                Toast.makeText(WebViewShareActivity.this,
                        R.string.please_check_network_status, Toast.LENGTH_LONG).show();
                return;
            }

            // The tag is the Integer set in initViews; unboxing it gives one of the SHARE_TYPE_*
            // codes.
            shareType = (Integer) v.getTag();

            // canShareType shows its own toast when the target app is missing or too old, so this
            // returns silently.
            if (!canShareType(shareType)) {
                return;
            }

            performShare(shareType);

        }
    };

    /**
     * 执行分享<br>
     */
    private void performShare(int shareType) {

        // Stays null for the QQ cases, which need no downloaded thumbnail because the QQ request
        // carries the image address.
        ImageLoadThread imageLoadThread = null;

        switch (shareType) {
            case SHARE_TYPE_SINA:
                // The Handler is built here, during the click on the main thread, so its callback,
                // and therefore shareToSina, runs on the main thread after the worker thread has
                // set thumbBitmap. On a download failure only netErrorHandler is told, and this
                // callback gets nothing.
                imageLoadThread = new ImageLoadThread(WebViewShareActivity.this, imageUrl,
                        new Handler(new Handler.Callback() {

                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == MSG_SUCCEEDED) {
                                    shareToSina(targetUrl);
                                }
                                return true;
                            }
                        }));
                imageLoadThread.start();
                break;
            case SHARE_TYPE_WEIXIN:
                imageLoadThread = new ImageLoadThread(WebViewShareActivity.this, imageUrl,
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == MSG_SUCCEEDED) {
                                    // Same thumbnail-then-share pattern as Weibo; the activity is
                                    // finished right after sendReq because WeChat reports no
                                    // result back to this activity.
                                    shareToWeixin(shareSummary, false);
                                    WebViewShareActivity.this.finish();
                                }
                                return true;
                            }
                        }));
                imageLoadThread.start();
                break;
            case SHARE_TYPE_WEIXIN_CIRCLE:
                imageLoadThread = new ImageLoadThread(WebViewShareActivity.this, imageUrl,
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == MSG_SUCCEEDED) {
                                    // true selects the timeline scene instead of the chat scene
                                    // inside shareToWeixin.
                                    shareToWeixin(shareSummary, true);
                                    WebViewShareActivity.this.finish();
                                }
                                return true;
                            }
                        }));
                imageLoadThread.start();
                break;
            case SHARE_TYPE_QQ:
                // Turns the "local" marker into a "local:" path of a PNG written to app storage,
                // so shareToQq can pass it as a local image; any other value passes through
                // unchanged.
                imageUrl = resolveImagePath(imageUrl);
                if (!tencentApi.isSessionValid()) {
                    // With no valid QQ session, login runs first with this scope list, and the
                    // share only starts from onComplete; an error or cancel closes the panel.
                    tencentApi.login(WebViewShareActivity.this,
                            "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
                            new QqUiListener() {

                                @Override
                                public void onComplete(Object response) {
                                    shareToQq();
                                }

                                @Override
                                public void onError(QqUiError error) {
                                    WebViewShareActivity.this.finish();
                                }

                                @Override
                                public void onCancel() {
                                    WebViewShareActivity.this.finish();
                                }
                            });
                } else {
                    shareToQq();
                }
                // return rather than break: the QQ path must not fall into the finish() that
                // follows the Qzone case, because shareToQq finishes the activity itself from its
                // listener.
                return;
            case SHARE_TYPE_QQ_AUTH:
                if (!tencentApi.isSessionValid()) {
                    tencentApi.login(WebViewShareActivity.this,
                            "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
                            new QqUiListener() {

                                @Override
                                public void onComplete(Object response) {
                                    shareToQzone();
                                }

                                @Override
                                public void onError(QqUiError error) {
                                    WebViewShareActivity.this.finish();
                                }

                                @Override
                                public void onCancel() {
                                    WebViewShareActivity.this.finish();
                                }
                            });
                } else {
                    shareToQzone();
                }
                // Runs right after login or shareToQzone is started, without waiting for their
                // callbacks.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        // The Weibo client is registered, and the launching Intent is passed to
        // handleWeiboResponse, so a Weibo result carried by that Intent reaches onResponse.
        weiboApi = WeiboShareSDK.createWeiboAPI(WebViewShareActivity.this, "1474621268");
        weiboApi.registerApp();
        weiboApi.handleWeiboResponse(getIntent(), this);

        tencentApi = QqAuthClient.create("1106054281", this);
        wxApi = WXAPIFactory.createWXAPI(this, "wx4c8bfefdd1992884");

        // Each of the four buttons is a layout holding an "img" and a "txt" child; each one gets
        // an icon, a visible label, its share type as a tag, and the shared click listener.
        LinearLayout btnSinaWeibo = (LinearLayout) findViewById(R.id.sina_weibo);
        LinearLayout btnQqShare = (LinearLayout) findViewById(R.id.qq_share);
        LinearLayout btnWeixinShare = (LinearLayout) findViewById(R.id.weixin);
        LinearLayout btnWeixinCircle = (LinearLayout) findViewById(R.id.weixin_circle);

        ImageView imgSina = (ImageView) btnSinaWeibo.findViewById(R.id.img);
        imgSina.setImageResource(R.drawable.share_sina);
        imgSina.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView txtSina = (TextView) btnSinaWeibo.findViewById(R.id.txt);
        txtSina.setVisibility(View.VISIBLE);
        txtSina.setText(R.string.share_to_sina);

        btnSinaWeibo.setTag(SHARE_TYPE_SINA);
        btnSinaWeibo.setOnClickListener(shareClickListener);

        ImageView imgQQ = (ImageView) btnQqShare.findViewById(R.id.img);
        imgQQ.setImageResource(R.drawable.share_qq);
        imgQQ.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView txtQQ = (TextView) btnQqShare.findViewById(R.id.txt);
        txtQQ.setVisibility(View.VISIBLE);
        txtQQ.setText(R.string.share_to_qq);

        btnQqShare.setTag(SHARE_TYPE_QQ);
        btnQqShare.setOnClickListener(shareClickListener);

        ImageView imgWeixin = (ImageView) btnWeixinShare.findViewById(R.id.img);
        imgWeixin.setImageResource(R.drawable.share_wx);
        imgWeixin.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView txtWeixin = (TextView) btnWeixinShare.findViewById(R.id.txt);
        txtWeixin.setVisibility(View.VISIBLE);
        txtWeixin.setText(R.string.share_to_weixin);

        btnWeixinShare.setTag(SHARE_TYPE_WEIXIN);
        btnWeixinShare.setOnClickListener(shareClickListener);

        ImageView imgWeixinCircle = (ImageView) btnWeixinCircle.findViewById(R.id.img);
        imgWeixinCircle.setImageResource(R.drawable.share_wx_circle);
        imgWeixinCircle.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView txtWeixinCircle = (TextView) btnWeixinCircle.findViewById(R.id.txt);
        txtWeixinCircle.setVisibility(View.VISIBLE);
        txtWeixinCircle.setText(R.string.share_to_circle);

        btnWeixinCircle.setTag(SHARE_TYPE_WEIXIN_CIRCLE);
        btnWeixinCircle.setOnClickListener(shareClickListener);
    }

    /**
     * 分享到QQ
     */
    private void shareToQq() {
        // Builds the request Bundle for QqShareClient. In picture-only mode it holds request type
        // 5 and one image key. Otherwise it holds request type 1, title and summary, plus an image
        // key only when imageUrl is non-empty.
        Bundle params = new Bundle();
        if (onlyShareQqPic) {
            params.putInt("req_type", 5);
            // A "local:" prefix marks a file path made by resolveImagePath; substring(6) removes
            // those six characters, so "local:/x/share_logo.png" is sent as imageLocalUrl
            // "/x/share_logo.png".
            if (imageUrl != null && imageUrl.startsWith("local:")) {
                params.putString("imageLocalUrl", imageUrl.substring(6));
            } else {
                params.putString("imageUrl", imageUrl);
            }
        } else {
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareSummary);

            if (!TextUtils.isEmpty(imageUrl)) {
                if (imageUrl.startsWith("local:")) {
                    params.putString("imageLocalUrl", imageUrl.substring(6));
                } else {
                    params.putString("imageUrl", imageUrl);
                }
            }
        }

        // The link key is left out entirely when targetUrl is empty, which is its default when the
        // launching Intent has no web URL extra.
        if (!TextUtils.isEmpty(targetUrl)) {
            params.putString("targetUrl", targetUrl);
        }

        params.putString("appName", getString(com.qq.e.R.string.app_name));

        // A new QqAuthClient is created with the same app id as tencentApi, and its token is
        // passed to the share client.
        QqAuthClient mTencent = QqAuthClient.create("1106054281", this);
        QqShareClient mQQShare = new QqShareClient(WebViewShareActivity.this, mTencent.getToken());
        // Every outcome closes the panel; success and error also show a short toast.
        mQQShare.share(WebViewShareActivity.this, params, new QqUiListener() {
            @Override
            public void onCancel() {
                WebViewShareActivity.this.finish();
            }

            @Override
            public void onComplete(Object doResp) {
                Toast.makeText(WebViewShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                WebViewShareActivity.this.finish();
            }

            @Override
            public void onError(QqUiError error) {
                Toast.makeText(WebViewShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                WebViewShareActivity.this.finish();

            }
        });
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone() {
        // Qzone request with the same title, summary and image keys as the QQ link share, plus
        // cflag 0x01, and with no checks for empty values.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("imageUrl", imageUrl);
        params.putString("summary", shareSummary);
        params.putString("appName", getString(com.qq.e.R.string.app_name));
        params.putInt("cflag", 0x01);

        QqAuthClient mTencent = QqAuthClient.create("1106054281", this);
        QqShareClient mQQShare = new QqShareClient(WebViewShareActivity.this, mTencent.getToken());
        // The callbacks do nothing; closing the panel is left to the finish() call in
        // performShare.
        mQQShare.share(WebViewShareActivity.this, params, new QqUiListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object doResp) {
            }

            @Override
            public void onError(QqUiError error) {
            }
        });
    }

    /**
     * 分享到微信
     */
    private void shareToWeixin(String text, boolean timeLine) {
        // finish() only marks the activity to close; the method goes on to build and send the
        // request below.
        if (!isWeixinAvailable()) {
            finish();
        }

        // The thumbnail is whatever ImageLoadThread last stored in thumbBitmap, so this must run
        // only after MSG_SUCCEEDED arrives.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = text;

        msg.setThumbImage(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "url:" + System.currentTimeMillis(); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // The timeLine flag picks the share scene: timeline for SHARE_TYPE_WEIXIN_CIRCLE, chat
        // session for SHARE_TYPE_WEIXIN.
        req.scene = timeLine ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    /**
     * 目标分享平台可用
     */
    private boolean canShareType(int type) {
        // Returns false only for Weibo or WeChat when the check fails, and each check shows its
        // own toast. QQ, QQ_AUTH and unknown codes fall through to true.
        switch (type) {
            case SHARE_TYPE_SINA:
                return isSinaAvailable();
            case SHARE_TYPE_QQ:
                break;
            case SHARE_TYPE_WEIXIN:
            case SHARE_TYPE_WEIXIN_CIRCLE:
                return isWeixinAvailable();
            default:
                break;
        }

        return true;
    }

    /**
     * 判断新浪微博是否可用
     */
    public boolean isSinaAvailable() {

        // Lazily repeats the initViews setup if weiboApi is still null, so the install check below
        // has a client to query.
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(WebViewShareActivity.this, "1474621268");
            weiboApi.registerApp();
            weiboApi.handleWeiboResponse(getIntent(), WebViewShareActivity.this);
        }

        if (weiboApi != null && !weiboApi.isWeiboAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_sina, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 分享到新浪
     */
    public void shareToSina(String url) {

        // The install check is repeated here because this runs later, from the thumbnail callback.
        if (!weiboApi.isWeiboAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_sina, Toast.LENGTH_SHORT).show();
            return;
        }

        // 判断是否支持分享
        if (weiboApi.isWeiboAppSupportAPI()) {
            int supportApi = weiboApi.getWeiboAppSupportAPI();
            // The installed Weibo app's API level decides the message form: at 10351 or above, a
            // multi-message of text plus optional image; below that, a single webpage object.
            if (supportApi >= 10351) {
                // 支持多条内容的分享
                shareToSinaMultiMessage(url);
            } else {
                shareToSinaWebpage(url);
            }
        } else {
            // An installed Weibo app without SDK support gets a long toast, and the panel closes.
            Toast.makeText(this, R.string.installed_no_support_sdk, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 构造图片分享
     */
    private ImageObject buildSinaImageObject() {
        ImageObject imageObject = new ImageObject();
        // Wraps the thumbnail made by ImageLoadThread; it is only called when thumbBitmap is
        // non-null.
        imageObject.setImageObject(thumbBitmap);
        return imageObject;
    }

    /**
     * 分享到新浪(多条内容)
     */
    private void shareToSinaMultiMessage(String url) {
        // Text is always set; the image is added only when a thumbnail exists. The transaction is
        // the current time in milliseconds.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
        weiboMessage.textObject = buildSinaTextObject(url);

        if (thumbBitmap != null) {
            weiboMessage.imageObject = buildSinaImageObject();
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        weiboApi.sendRequest(WebViewShareActivity.this, request);
    }

    /**
     * 构造文本分享
     */
    private TextObject buildSinaTextObject(String url) {
        TextObject textObject = new TextObject();
        textObject.title = shareTitle;
        // Summary and link are joined with no separator; for example, summary "Hi" and url "u"
        // give "Hiu".
        textObject.text = shareSummary + url;
        return textObject;
    }

    /**
     * 分享到新浪
     */
    private void shareToSinaWebpage(String text) {
        // The parameter receives the link from shareToSina and is used as the webpage's action
        // URL. identify gets a fresh random UUID for each share.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.setThumbImage(thumbBitmap);
        mediaObject.title = shareTitle;
        mediaObject.actionUrl = text;
        mediaObject.description = shareSummary;
        mediaObject.identify = UUID.randomUUID().toString();
        // Default text is a fixed prefix plus the app name string.
        mediaObject.defaultText = "来自" + getString(com.qq.e.R.string.app_name);

        WeiboMessage msg = new WeiboMessage();
        msg.mediaObject = mediaObject;

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = msg;

        // 3. 发送请求消息到微博，唤起微博分享界面
        weiboApi.sendRequest(this, request);
    }

    /**
     * 判断微信是否可用
     */
    private boolean isWeixinAvailable() {
        // Two checks in order: WeChat installed, then its support API at least 0x22000001; each
        // failure shows its own toast and returns false.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
            return false;
        } else if (wxApi.getWXAppSupportAPI() < 0x22000001) {
            Toast.makeText(this, R.string.installed_wx_no_support_api, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 解析路径
     */
    public String resolveImagePath(String p) {
        // Only the exact string "local" is rewritten. The bundled share_logo drawable is written
        // once as a PNG at quality 100 into the app's external files folder, and later calls reuse
        // the existing file. If writing fails it returns "", which makes shareToQq skip the image
        // key in link mode.
        String imgPath = "";
        if ("local".equals(p)) {
            imgPath = getExternalFilesDir(null) + File.separator + "share_logo.png";
            if (!new File(imgPath).exists()) {
                BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.share_logo);
                try {
                    // 保存本地
                    OutputStream stream = new FileOutputStream(imgPath);
                    d.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
            // Adds the "local:" marker that shareToQq checks for and strips off.
            imgPath = "local:" + imgPath;
        } else {
            imgPath = p;
        }

        return imgPath;
    }

    /**
     * 加载分享图标<br>
     */
    public class ImageLoadThread extends Thread {

        /**
         * Non-static inner thread, so it writes the activity's thumbBitmap field and uses the
         * activity's getResources and netErrorHandler directly.
         */
        public Context context;

        /**
         * Shadows the activity's imageUrl; performShare passes the value it had when the click
         * happened.
         */
        public String imageUrl;

        public Handler callbackHandler;

        public ImageLoadThread(Context context, String imageUrl, Handler callbackHandler) {
            this.context = context;
            this.imageUrl = imageUrl;
            this.callbackHandler = callbackHandler;
        }

        @Override
        public void run() {

            // The "local" logo is decoded from resources and flattened onto white with no network
            // access, then success is posted at once.
            if ("local".equals(imageUrl)) {
                thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                thumbBitmap = flattenOnWhite(context, thumbBitmap);
                callbackHandler.sendEmptyMessage(MSG_SUCCEEDED);
            } else {
                try {
                    URL newurl = new URL(imageUrl);
                    // Downloads the logo over HTTP with a 6-second connect timeout and no cache;
                    // any exception, including a failed decode, goes to the catch block below.
                    HttpURLConnection conn = (HttpURLConnection) newurl.openConnection();
                    conn.setConnectTimeout(6000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    InputStream is = conn.getInputStream();

                    Bitmap bitmap = BitmapFactory.decodeStream(is);

                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // 首次尝试质量100进行压缩
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                    // Quality values tried: 100 first, then 100 again in the loop, then 90, 80 and
                    // so on down to 20. After the quality-20 attempt options becomes 10, and if
                    // the result is still over 32768 bytes the loop stops and keeps that last
                    // output.
                    int options = 100;
                    // 缩略图限制在32kb内
                    while (output.toByteArray().length > MAX_THUMB_BYTES) {
                        if (options != 10) {
                            output.reset();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
                            options -= 10;
                        } else {
                            break;
                        }
                    }

                    // The decoded full-size bitmap is recycled once its compressed bytes exist;
                    // the thumbnail is decoded again from those bytes.
                    bitmap.recycle();
                    byte[] b = output.toByteArray();
                    output.close();

                    thumbBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                    callbackHandler.sendEmptyMessage(MSG_SUCCEEDED);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failure goes to the activity's netErrorHandler, which shows a toast; the
                    // per-share callback gets no message, so that share is not sent.
                    netErrorHandler.sendEmptyMessage(MSG_FAILED);
                }
            }
        }
    };

    /**
     * 设置JPEG缩略图背景色为白色<br>
     */
    public static Bitmap flattenOnWhite(Context context, Bitmap in) {
        // Draws the input onto a new ARGB_8888 bitmap of the same size filled with white, so
        // transparent pixels come out white. The input is recycled, so callers must use only the
        // returned bitmap, as ImageLoadThread does by reassigning thumbBitmap.
        int w = in.getWidth();
        int h = in.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        int white = context.getResources().getColor(android.R.color.white);
        c.drawColor(white);
        c.drawBitmap(in, 0f, 0f, new Paint());
        // reclaim the memory associated with original
        in.recycle();
        return out;
    }

    @Override
    public void onBackPressed() {
        // Closes the panel with custom enter and return animations; onTouchEvent also uses this
        // for taps outside the content.
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen flags are set before setContentView, so the panel layout is inflated into a
        // window that is already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_share_web_view);

        Intent intent = getIntent();

        // Each extra is read only when present, so missing extras keep the field defaults: "" for
        // targetUrl, false for the picture-only flag, and null for title, summary and imageUrl.
        if (intent.hasExtra(EXTRA_QQ_ONLY_SHARE_PIC)) {
            onlyShareQqPic = getIntent().getBooleanExtra(EXTRA_QQ_ONLY_SHARE_PIC, false);
        }

        if (intent.hasExtra(CommonShareActivity.WEB_EXTRA_WEB_URL)) {
            targetUrl = intent.getStringExtra(CommonShareActivity.WEB_EXTRA_WEB_URL);
        }

        if (intent.hasExtra(CommonShareActivity.WEB_EXTRA_TITLE)) {
            shareTitle = intent.getStringExtra(CommonShareActivity.WEB_EXTRA_TITLE);
        }

        if (intent.hasExtra(CommonShareActivity.WEB_EXTRA_CONTENT)) {
            shareSummary = intent.getStringExtra(CommonShareActivity.WEB_EXTRA_CONTENT);
        }

        if (intent.hasExtra(CommonShareActivity.WEB_EXTRA_LOGO_URL)) {
            imageUrl = intent.getStringExtra(CommonShareActivity.WEB_EXTRA_LOGO_URL);
        }

        // Must come after the extras are read and the layout is set, because it looks up the
        // button views and passes the current Intent to the Weibo handler.
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the QQ SDK; a completed result starts shareToQq, and an error
        // or cancel closes the panel.
        QqAuthClient.handleActivityResult(requestCode, resultCode, data, new QqUiListener() {
            @Override
            public void onComplete(Object response) {
                shareToQq();
            }

            @Override
            public void onError(QqUiError e) {
                WebViewShareActivity.this.finish();
            }

            @Override
            public void onCancel() {
                WebViewShareActivity.this.finish();
            }
        });
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        Toast toast = null;
        // Maps the Weibo error code to a success, cancel or failure toast; other codes, and a null
        // response, show nothing.
        if (null != baseResp) {
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    toast = Toast.makeText(this, R.string.errcode_success, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    toast = Toast.makeText(this, getString(R.string.errcode_cancel),
                            Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    toast = Toast.makeText(this, R.string.errcode_fail, Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                default:
                    break;
            }
        }
        // Runs for every response, null included, so any Weibo result closes the panel.
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the one in isSinaAvailable, see the
        // Intent that returned from Weibo.
        setIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        weiboApi.handleWeiboResponse(intent, this);
    }

    /**
     * Reused across touches so no new Rect is allocated for each touch-down.
     */
    public Rect contentRect = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On touch-down, the visible area of the "global" content view is read into contentRect; a
        // touch point outside it closes the panel the same way as the back key.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (contentRect == null) {
                contentRect = new Rect();
            }

            View globalView = findViewById(R.id.global);

            globalView.getGlobalVisibleRect(contentRect);

            if (!contentRect.contains((int) event.getX(), (int) event.getY())) {
                onBackPressed();
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Created when the activity is constructed on the main thread, so the failure toast runs there
     * even though ImageLoadThread sends from its worker thread.
     */
    public Handler netErrorHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_FAILED) {
                Toast.makeText(WebViewShareActivity.this, getString(R.string.share_fail_net),
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });
}
