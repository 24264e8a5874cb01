/*
 * Presents a share sheet with four targets (Weibo, QQ, WeChat chat and WeChat Moments) for a page
 * whose URL, title, summary and image URL arrive as intent extras. Each target view carries an int
 * tag; the shared click listener checks the network and per-target readiness, then dispatchShare
 * routes by tag. WeChat shares first fetch a thumbnail on a ShareImageThread, which stores it in
 * shareBitmap and signals a main-thread handler that sends the request and closes the screen. QQ
 * shares log in through the Tencent SDK first when the session is not valid, with the login result
 * handled both by the login listener and by onActivityResult. A touch outside the sheet closes it.
 */
package com.teltenex.flashlight.activity;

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
import app.common.NetworkUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.tencent.connect.share.QQShare;

public class WebViewShareActivity extends Activity {

    private static final int SHARE_TYPE_WEIBO = 0;
    private static final int SHARE_TYPE_WEIXIN = 1;
    private static final int SHARE_TYPE_WEIXIN_CIRCLE = 2;
    private static final int SHARE_TYPE_QQ = 3;
    private static final int SHARE_TYPE_QZONE = 4;
    /**
     * Intent extra key; when true, QQ shares send only the image instead of title, summary and
     * image.
     */
    public static final String EXTRA_QQ_ONLY_SHARE_PIC = "qq_only_share_pic";
    /**
     * Read as an http(s) URL, as the literal "local" for the bundled logo, or, after
     * prepareImagePath, as "local:" followed by a file path.
     */
    public String shareImageUrl;
    public String shareTitle;
    public String shareSummary;
    /**
     * Defaults to empty, so shareToQq leaves out the targetUrl key when no web URL extra was
     * given.
     */
    String targetUrl = "";
    /**
     * Written by ShareImageThread on its worker thread and read by shareWebpageToWeixin on the
     * main thread after the success message arrives.
     */
    public Bitmap shareBitmap;
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private boolean qqOnlyPic = false;

    private View.OnClickListener shareItemClickListener = new View.OnClickListener() {
        int selectedShareType = -1;
        @Override
        public void onClick(View v) {
            // The network check runs before the tag is read, so an offline tap only shows a toast.
            if(!NetworkUtils.isNetworkAvailable(WebViewShareActivity.this)){
                Toast.makeText(WebViewShareActivity.this,R.string.please_check_network_status,Toast.LENGTH_LONG).show();
                return;
            }
            // The tag is the SHARE_TYPE_ int set in initShareViews; a view without an Integer tag
            // would throw here.
            selectedShareType = (Integer) v.getTag();
            if(!isShareAllowed(selectedShareType)){
                return;
            }
            dispatchShare(selectedShareType);
        }
    };

    /**
     * Only the WeChat types are checked, and isWeixinReady shows its own toast on failure. Every
     * other type, including an unknown one, passes.
     */
    private boolean isShareAllowed(int shareType){
        boolean result = true;

        switch (shareType){
            case SHARE_TYPE_WEIBO:
            case SHARE_TYPE_QQ:
            case SHARE_TYPE_QZONE:
                result = true;
                break;
            case SHARE_TYPE_WEIXIN:
            case SHARE_TYPE_WEIXIN_CIRCLE:
                result = isWeixinReady();
                break;
        }

        return result;
    }

    private void initShareViews(){

        Tencent.setIsPermissionGranted(true);

        // Both SDK handles are created here, so every share path depends on onCreate having called
        // initShareViews.
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this,"com.teltenex.flashlight.fileProvider");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Each of the four layouts must contain children with ids img and txt. The four blocks
        // below differ only in icon, label and tag.
        LinearLayout sinaWeiboLay = findViewById(R.id.sina_weibo);
        LinearLayout qqShareLay = findViewById(R.id.qq_share);
        LinearLayout weixinLay = findViewById(R.id.weixin);
        LinearLayout weixinCircleLay = findViewById(R.id.weixin_circle);

        ImageView image = sinaWeiboLay.findViewById(R.id.img);
        image.setImageResource(R.drawable.share_sina);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView txt = sinaWeiboLay.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        txt.setText(R.string.share_to_sina);
        sinaWeiboLay.setTag(SHARE_TYPE_WEIBO);
        sinaWeiboLay.setOnClickListener(shareItemClickListener);

        image = qqShareLay.findViewById(R.id.img);
        image.setImageResource(R.drawable.share_qq);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        txt = qqShareLay.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        txt.setText(R.string.share_to_qq);
        qqShareLay.setTag(SHARE_TYPE_QQ);
        qqShareLay.setOnClickListener(shareItemClickListener);

        image = weixinLay.findViewById(R.id.img);
        image.setImageResource(R.drawable.share_wx);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        txt = weixinLay.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        txt.setText(R.string.share_to_weixin);
        weixinLay.setTag(SHARE_TYPE_WEIXIN);
        weixinLay.setOnClickListener(shareItemClickListener);

        image = weixinCircleLay.findViewById(R.id.img);
        image.setImageResource(R.drawable.share_wx_circle);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        txt = weixinCircleLay.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        txt.setText(R.string.share_to_circle);
        weixinCircleLay.setTag(SHARE_TYPE_WEIXIN_CIRCLE);
        weixinCircleLay.setOnClickListener(shareItemClickListener);
    }

    /**
     * In qqOnlyPic mode only the image is sent, with its own req_type. Otherwise title and
     * summary are sent and the image is optional. Success and error both show a toast and close
     * the screen, and cancel closes it silently.
     */
    private void shareToQq(){
        Bundle params = new Bundle();
        if (qqOnlyPic) {
            params.putInt("req_type", 5);
            // A "local:" prefix marks a file on the device. The prefix is removed and the rest
            // goes under imageLocalUrl, so "local:/x/share_logo.png" becomes "/x/share_logo.png".
            // Any other value, including null, goes under imageUrl.
            if (shareImageUrl != null && shareImageUrl.startsWith("local:")) {
                params.putString("imageLocalUrl", shareImageUrl.substring("local:".length()));
            } else {
                params.putString("imageUrl", shareImageUrl);
            }
        }
        else {
            params.putInt("req_type", 1);
            params.putString("title", shareTitle);
            params.putString("summary", shareSummary);
            if (!TextUtils.isEmpty(shareImageUrl)) {
                String key = "imageUrl";
                String value = shareImageUrl;
                if (value.startsWith("local:")) {
                    key = "imageLocalUrl";
                    value = value.substring("local:".length());
                }
                params.putString(key, value);
            }
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            params.putString("targetUrl", targetUrl);
        }
        params.putString("appName", getString(R.string.app_name));
        // Uses the token of tencentApi, so a login completed through that instance in
        // dispatchShare carries over to this share.
        QQShare qqShare = new QQShare(this, tencentApi.getQQToken());
        qqShare.shareToQQ(this, params, new IUiListener(){
            @Override
            public void onComplete(Object o) {
                Toast.makeText(WebViewShareActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(UiError e) {
                Toast.makeText(WebViewShareActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    private void shareWebpageToWeixin(String content,boolean isFriendCircle){
        if(!isWeixinReady()){
            finish();
        }
        WXWebpageObject obj = new  WXWebpageObject();
        obj.webpageUrl = targetUrl;

        WXMediaMessage msg = new WXMediaMessage(obj);
        msg.title = shareTitle;
        msg.description = content;
        // shareBitmap was filled by ShareImageThread before its success message triggered this
        // call.
        msg.setThumbImage(shareBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives requests sent in different milliseconds different transaction ids.
        req.transaction = "url:" + System.currentTimeMillis();
        req.message = msg;
        // Moments (timeline) when isFriendCircle is true, a chat session otherwise.
        req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private void dispatchShare(int shareType){
        // Only the WeChat cases create a thread, which is started after the switch. Its Handler is
        // built here on the main thread, so the success callback runs there.
        Thread theThread = null;
        switch (shareType){
            // Weibo has no action here, so tapping it does nothing beyond the network check.
            case SHARE_TYPE_WEIBO:
                break;
            case SHARE_TYPE_WEIXIN:
                theThread = new ShareImageThread(this, shareImageUrl,
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                // Only success is handled here. Failures go to failHandler, which
                                // shows a toast and leaves the screen open.
                                if (msg.what == MSG_SHARE_OK) {
                                    shareWebpageToWeixin(shareSummary,false);
                                    finish();
                                }
                                return true;
                            }
                        }));
                break;
            case SHARE_TYPE_WEIXIN_CIRCLE:
                theThread = new ShareImageThread(this, shareImageUrl,
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.what == MSG_SHARE_OK) {
                                    shareWebpageToWeixin(shareSummary,true);
                                    finish();
                                }
                                return true;
                            }
                        }));
                break;
            case SHARE_TYPE_QQ:

                // Turns the literal "local" into "local:<path>" for the logo file, so shareToQq
                // sends it as imageLocalUrl. A failed write yields an empty string, which the
                // title-and-summary branch of shareToQq skips.
                shareImageUrl = prepareImagePath(shareImageUrl);
                // Without a valid session the share waits for login; the comma-separated string is
                // the scope list passed to login.
                if(!tencentApi.isSessionValid()){
                    tencentApi.login(this,
                            "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
                            new IUiListener(){
                                @Override
                                public void onComplete(Object o) {
                                    shareToQq();
                                }

                                @Override
                                public void onError(UiError e) {
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }

                                @Override
                                public void onWarning(int i) {

                                }
                            });
                }else{
                    shareToQq();
                }
                break;
            case SHARE_TYPE_QZONE:
                if(!tencentApi.isSessionValid()){
                    tencentApi.login(this,
                            "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
                            new IUiListener(){
                                @Override
                                public void onComplete(Object o) {
                                    shareToQzone();
                                }

                                @Override
                                public void onError(UiError e) {
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }

                                @Override
                                public void onWarning(int i) {

                                }
                            });
                }else{
                    shareToQzone();
                }
                finish();
                break;
        }
        if(theThread != null){
            theThread.start();
        }
    }

    /**
     * Sends title, image URL and summary through a second Tencent instance rather than tencentApi.
     * shareImageUrl goes out as is, without the "local:" handling of shareToQq, and every callback
     * is empty, so no toast or finish follows.
     */
    private void shareToQzone(){
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title" , shareTitle );
        params.putString("imageUrl", shareImageUrl);
        params.putString("summary", shareSummary);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("cflag", 0x01);

        Tencent qzoneShareInstance = Tencent.createInstance("YOUR_QQ_APP_ID",this);
        QQShare qqShareManager = new QQShare(this, qzoneShareInstance.getQQToken());
        qqShareManager.shareToQQ(this, params, new IUiListener(){
            @Override
            public void onComplete(Object o) {}

            @Override
            public void onError(UiError e) {}

            @Override
            public void onCancel() {}

            @Override
            public void onWarning(int i) {}
        });
    }

    /**
     * Fails with a toast if WeChat is not installed, or if the API level it reports is below
     * 0x22000001. The install check runs first, so at most one toast appears.
     */
    private boolean isWeixinReady() {
        boolean canShare = true;
        int res = 0;
        if (!wxApi.isWXAppInstalled()) {
            canShare = false;
            res = R.string.not_installed_wx;
        }
        else if (wxApi.getWXAppSupportAPI() < 0x22000001) {
            canShare = false;
            res = R.string.installed_wx_no_support_api;
        }
        if (!canShare) {
            Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
        }
        return canShare;
    }

    /**
     * Only the literal "local" is rewritten. The bundled share_logo drawable is written once as a
     * PNG named share_logo.png in the app's external files dir and reused afterwards, and the
     * result is "local:" plus that path. Other values come back unchanged, and a failed write
     * returns an empty string.
     */
    public String prepareImagePath(String imgPath) {
        if("local".equals(imgPath)){
            String fileName = getExternalFilesDir(null) + File.separator + "share_logo.png";
            File imgFile = new  File(fileName);
            if(!imgFile.exists()){
                BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(R.drawable.share_logo);
                try{
                    FileOutputStream out2File = new FileOutputStream(fileName);
                    drawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out2File);
                    out2File.close();
                }catch(Exception e){
                    e.printStackTrace();
                    return "";
                }
            }
            imgPath = "local:" + fileName;
        }

        return imgPath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the login result to the Tencent SDK together with a listener that continues with
        // shareToQq on completion and closes the screen on error or cancel.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener(){

            @Override
            public void onComplete(Object o) {
                shareToQq();
            }

            @Override
            public void onError(UiError e) {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    public static final int MSG_SHARE_OK = 1;
    public static final int MSG_SHARE_FAILED = -1;
    /**
     * Byte limit for the JPEG thumbnail, used by the quality loop in ShareImageThread.
     */
    public static final int MAX_THUMB_BYTES = 32768;
    /**
     * Allocated on the first touch-down and reused by onTouchEvent afterwards.
     */
    private Rect visibleRect = null;

    /**
     * Draws input over an opaque white canvas of the same size, so transparent pixels come out
     * white, then recycles input. The caller must not use the passed bitmap afterwards.
     */
    public static Bitmap addWhiteBackground(Context context, Bitmap input) {
        Bitmap result = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawColor(context.getResources().getColor(android.R.color.white));

        Paint paint = new Paint();
        canvas.drawBitmap(input, 0, 0, paint);
        input.recycle();
        return result;
    }

    /**
     * An inner class, so it writes the outer shareBitmap directly. It reports success to the
     * resultHandler it was given and failure to the activity's failHandler.
     */
    public class ShareImageThread extends Thread{
        public ShareImageThread(Context context, String url, Handler handler){
            this.context = context;
            imageUrl = url;
            resultHandler = handler;
        }

        private Context context;
        private String imageUrl;
        private Handler resultHandler;

        @Override
        public void run() {
            // Compares against the raw "local" value. The bundled logo is decoded and backed with
            // white without any network access.
            if("local".equals(imageUrl)){
                shareBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                shareBitmap = addWhiteBackground(context, shareBitmap);
                resultHandler.sendEmptyMessage(MSG_SHARE_OK);
                return ;
            }
            HttpURLConnection conn = null;
            try {

                URL imgUrl = new URL(imageUrl);
                conn = (HttpURLConnection) (imgUrl.openConnection());
                // Only the connect timeout is set, to 6 seconds; reading the body has no timeout
                // of its own here.
                conn.setConnectTimeout(6 * 1000);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.connect();

                InputStream is = conn.getInputStream();
                // decodeStream returns null for undecodable data; the compress call then throws,
                // and the catch reports failure.
                Bitmap srcImage = BitmapFactory.decodeStream(is);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                srcImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // 微信缩略图不能超过 32KB，超过时逐步降低 JPEG 质量重新压缩
                int quality = 100;
                // Each pass re-encodes at the current quality and then lowers it by 10, so the
                // passes use 100, 90 and so on down to 20, and the loop stops when quality reaches
                // 10. If quality 20 is still over 32768 bytes, that larger result is kept.
                while (baos.toByteArray().length > MAX_THUMB_BYTES
                        && quality != 10) {
                    baos.reset();
                    srcImage.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    quality -= 10;
                }
                srcImage.recycle();

                byte[] thumbBytes = baos.toByteArray();
                baos.close();

                // The thumbnail is decoded back from the compressed bytes, so shareBitmap carries
                // the JPEG's reduced quality.
                shareBitmap = BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
                resultHandler.sendEmptyMessage(MSG_SHARE_OK);
            } catch (Exception e) {
                e.printStackTrace();
                failHandler.sendEmptyMessage(MSG_SHARE_FAILED);
            }
        }
    }
    /**
     * Built while the activity instance is constructed on the main thread, so the failure toast
     * runs there even though the message comes from the worker thread.
     */
    private Handler failHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SHARE_FAILED) {
                Toast.makeText(WebViewShareActivity.this, getString(R.string.share_fail_net), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_web_view);

        Intent intent = getIntent();

        // Each extra is read only if present, so missing ones leave the field defaults: targetUrl
        // empty, the others null.
        if(intent.hasExtra(EXTRA_QQ_ONLY_SHARE_PIC)){
            qqOnlyPic = getIntent().getBooleanExtra(EXTRA_QQ_ONLY_SHARE_PIC, false);
        }
        
        if(intent.hasExtra(CommonShareActivity.EXTRA_WEB_URL)){
            targetUrl = intent.getStringExtra(CommonShareActivity.EXTRA_WEB_URL);
        }
        if(intent.hasExtra(CommonShareActivity.EXTRA_TITLE)){
            shareTitle = intent.getStringExtra(CommonShareActivity.EXTRA_TITLE);
        }
        if(intent.hasExtra(CommonShareActivity.EXTRA_CONTENT)){
            shareSummary = intent.getStringExtra(CommonShareActivity.EXTRA_CONTENT);
        }
        if(intent.hasExtra(CommonShareActivity.EXTRA_LOGO_URL)){
            shareImageUrl = intent.getStringExtra(CommonShareActivity.EXTRA_LOGO_URL);
        }
        initShareViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (visibleRect == null) {
                visibleRect = new Rect();
            }
            View layout = findViewById(R.id.global);
            layout.getGlobalVisibleRect(visibleRect);
            // A touch-down outside the on-screen bounds of the global view closes the screen the
            // same way as back; other touches fall through to the default handling.
            if (!visibleRect.contains((int) event.getX(), (int) event.getY())) {
                onBackPressed();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
