/*
 * Shows a chooser of share targets and sends the intent's title, content, image or link to the
 * chosen app: Sina Weibo, QQ, WeChat friends or WeChat Moments. onCreate reads the extras into
 * fields, creates the QQ and WeChat API objects, then tags each target layout with its constant
 * and wires it to a click listener that ends in shareToTarget. The share paths all read the same
 * fields; shareBitmap is loaded lazily from imagePath and recycled in onDestroy. A non-empty task
 * id turns WeChat shares into webpage shares and lets a successful share report the task as
 * finished. QQ results come back through onActivityResult to listener objects, and a touch outside
 * the chooser closes it.
 */
package com.taltedex.droidzou.newflashlightrevision.share;

import util.StringUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import qqshare.QQShare;

import org.json.JSONObject;

import qq.IUiListener;
import qq.Tencent;
import qq.UiError;

import task.ScoreQueryTask;

import callback.WithdrawCallback;

public class ShareActivity extends WBEntryActivity {

    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_WEIBO_CONTENT = "weibo_content";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_IS_EVENT = "isEvent";
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_PURPOSE = "purpose";
    //缩略图
    public static final String EXTRA_THUMBNAIL = "thumbnail";
    //QQ只分享图片
    public static final String EXTRA_QQ_ONLY_SHARE_PIC = "qq_only_share_pic";
    // 表示城市ID
    public static final String EXTRA_CITY_ID = "city_id";
    // SINA WEIBO
    public static final int SHARE_SINA = 0;
    // WEIXIN
    public static final int SHARE_WEIXIN = 1;
    // WEIXIN CIRCLE
    public static final int SHARE_WEIXIN_CIRCLE = 2;
    //QQ
    public static final int SHARE_QQ = 3;
    //QZONE
    public static final int SHARE_QZONE = 4;
    //微信api
    public IWXAPI wxApi;
    public Tencent tencent;
    public String imagePath;
    public Bitmap shareBitmap;
    public String title;
    public String content;
    @SuppressWarnings("unused")
    public LinearLayoutManager layoutManager;
    @SuppressWarnings("unused")
    public Dialog dialog;
    /**
     * Only the initializer sets this in the class.
     */
    public int pendingAction = 0;
    public boolean noTitle = false;
    public boolean qqOnlyPic = false;
    /**
     * Nothing in the class assigns this after its null initializer, so the onCreate fallback that
     * reads it yields false.
     */
    public String defaultEventId = null;
    public boolean isEventShare = false;
    /**
     * Set from the "task_id" extra; when non-empty, WeChat shares send targetUrl as a webpage and
     * a completed share calls finishTask.
     */
    public String taskId = "";
    public String targetUrl = "";
    /**
     * Used as the prefix of every WeChat transaction id.
     */
    public String transactionPrefix;
    public LinearLayout sinaWeiboLayout;
    public LinearLayout qqShareLayout;
    public LinearLayout weixinLayout;
    public LinearLayout weixinCircleLayout;
    /**
     * Created on the first touch and reused for each later ACTION_DOWN.
     */
    public Rect touchBounds = null;
    /**
     * -1 until a target is clicked; ShareTargetClickListener stores the tapped view's tag here
     * before reading it back.
     */
    public int selectedTarget = -1;

    public int getSelectedTarget() {
        return selectedTarget;
    }

    public void setSelectedTarget(int selectedTarget) {
        this.selectedTarget = selectedTarget;
    }

    /**
     * Static bridges that let the separate listener classes reach the activity's private
     * task-finish and QQ-share methods.
     */
    public static void notifyTaskFinished(ShareActivity activity) {
        activity.broadcastTaskFinish();
    }

    public static void launchQqShare(ShareActivity activity) {
        activity.sendQqShare();
    }

    /**
     * Copies the bitmap onto a new ARGB_8888 bitmap of the same size filled with white, so
     * transparent pixels end up white in the result; the source bitmap is not changed.
     */
    public static Bitmap withWhiteBackground(Context context, Bitmap bitmap) {
        Bitmap b2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b2);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));//这句一定要在drawBitmap之前。
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        return b2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources turn off the open transition; onPause does the same for the
        // exit.
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        setContentView(R.layout.share_layout);
        if (intent.hasExtra(EXTRA_IMAGE)) {
            imagePath = intent.getStringExtra(EXTRA_IMAGE);
        }
        if (intent.hasExtra("task_id")) {
            taskId = intent.getStringExtra("task_id");
        }
        if (intent.hasExtra(EXTRA_URL)) {
            targetUrl = intent.getStringExtra(EXTRA_URL);
        }
        if (intent.hasExtra(EXTRA_IS_EVENT)) {
            isEventShare = intent.getBooleanExtra(EXTRA_IS_EVENT, false);
        } else {
            isEventShare = defaultEventId != null;
        }
        // The QQ image-only mode stays false unless the extra is present.
        if (getIntent().hasExtra(EXTRA_QQ_ONLY_SHARE_PIC)) {
            qqOnlyPic = getIntent().getBooleanExtra(EXTRA_QQ_ONLY_SHARE_PIC, false);
        }
        // Both may be null; a null content makes shareToTarget show the network toast and do
        // nothing else.
        title = intent.getStringExtra(EXTRA_TITLE);
        content = intent.getStringExtra(EXTRA_CONTENT);
        // The SDK objects must exist before any click can reach the share code.
        initSdks();
        initViews();
    }

    private void initSdks() {
        //初始化QQ分享SDK
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        //初始化微信Api
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    private void initViews() {

        sinaWeiboLayout = findViewById(R.id.sina_weibo);
        qqShareLayout = findViewById(R.id.qq_share);
        // An event share hides Weibo and QQ, leaving only the two WeChat entries, and sets the
        // parent row's weight sum to 0.5.
        if (isEventShare) {
            ((LinearLayout) sinaWeiboLayout.getParent()).setWeightSum(0.5f);
            sinaWeiboLayout.setVisibility(View.GONE);
            qqShareLayout.setVisibility(View.GONE);
        }
        weixinLayout = findViewById(R.id.weixin);
        weixinCircleLayout = findViewById(R.id.weixin_circle);
        ImageView img = sinaWeiboLayout.findViewById(R.id.img);
        img.setImageResource(R.drawable.share_sina);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        TextView txt = sinaWeiboLayout.findViewById(R.id.txt);
        txt.setText(R.string.share_to_sina);
        // The tag is the target constant that ShareTargetClickListener unboxes and passes to
        // shareToTarget.
        sinaWeiboLayout.setTag(SHARE_SINA);
        sinaWeiboLayout.setOnClickListener(shareClickListener);
        img = qqShareLayout.findViewById(R.id.img);
        img.setImageResource(R.drawable.share_qq);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        txt = qqShareLayout.findViewById(R.id.txt);
        txt.setText(R.string.share_to_qq);
        qqShareLayout.setTag(SHARE_QQ);
        qqShareLayout.setOnClickListener(shareClickListener);
        img = weixinLayout.findViewById(R.id.img);
        img.setImageResource(R.drawable.share_wx);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        txt = weixinLayout.findViewById(R.id.txt);
        txt.setText(R.string.share_to_weixin);
        weixinLayout.setTag(SHARE_WEIXIN);
        weixinLayout.setOnClickListener(shareClickListener);
        img = weixinCircleLayout.findViewById(R.id.img);
        img.setImageResource(R.drawable.share_wx_circle);
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        txt = weixinCircleLayout.findViewById(R.id.txt);
        txt.setText(R.string.share_to_circle);
        weixinCircleLayout.setTag(SHARE_WEIXIN_CIRCLE);
        weixinCircleLayout.setOnClickListener(shareClickListener);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchBounds == null) {
                touchBounds = new Rect();
            }
            // Recomputed on every press, so the bounds follow the chooser's current position on
            // screen.
            findViewById(R.id.global).getGlobalVisibleRect(touchBounds);
            if (!touchBounds.contains((int) event.getX(), (int) event.getY())) {
                finish();
                // The touch is consumed and the activity closes; other actions fall through to the
                // default handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private String buildTransactionId(String type) {
        // EXTRA_PURPOSE is the non-empty constant "purpose", so the first branch is always taken
        // and the id is transactionPrefix followed by the current millisecond time; the type
        // argument only matters on the other branches.
        return !StringUtils.isEmpty(EXTRA_PURPOSE) ? transactionPrefix + System.currentTimeMillis() : type == null ? String.valueOf(System
                .currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareWeixinMessage(String content, Bitmap bitmap, boolean isTimeline) {
        WXMediaMessage msg = new WXMediaMessage();
        String key = "text";
        // With noTitle at its default false, every WeChat message gets the title; Moments gets it
        // regardless of noTitle.
        if (isTimeline || !noTitle) {
            msg.title = title;
        }
        msg.description = content;
        // A bitmap makes an image message with a compressed thumbnail; without one, the content
        // goes out as a text message.
        if (bitmap != null) {
            msg.mediaObject = new WXImageObject(bitmap);
            //缩略图
            msg.thumbData = compressThumbnail(bitmap);
            key = "img";
        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = content;
            msg.mediaObject = textObj;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId(key);
        req.message = msg;
        // Moments posts to the timeline scene, anything else to a chat session.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private void shareWebpageToWeixin(String content, String url, boolean isTimeline) {
        // With no image path a white-backed logo becomes the thumbnail; otherwise the image at
        // imagePath is loaded if shareBitmap is not yet set.
        if (StringUtils.isEmpty(imagePath)) {
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
            bm = withWhiteBackground(this, bm);
            shareBitmap = bm;
        } else if (shareBitmap == null) {
            shareBitmap = BitmapFactory.decodeFile(imagePath);
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Moments uses the content as the title, while a chat share uses the activity's title.
        if (isTimeline) {
            msg.title = content;
        } else {
            msg.title = title;
        }
        msg.description = content;
        //缩略图
        msg.thumbData = compressThumbnail(shareBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
        // Reached only from the task-id path in shareToTarget, so the task is reported as finished
        // as soon as the request is sent, without waiting for a WeChat reply.
        broadcastTaskFinish();
    }

    private void shareWeixinWithBitmap(String content, boolean isTimeline) {
        // Shares only a live bitmap, loaded from imagePath when not yet set; a recycled or missing
        // one closes the chooser with nothing sent.
        if (shareBitmap == null && !StringUtils.isEmpty(imagePath)) {
            shareBitmap = BitmapFactory.decodeFile(imagePath);
        }
        // isWeixinInstalled also shows the not-installed toast when it returns false.
        if (isWeixinInstalled() && shareBitmap != null && !shareBitmap.isRecycled()) {
            shareWeixinMessage(content, shareBitmap, isTimeline);
        } else {
            finish();
        }
    }

    /**
     * Without a task id, nothing is reported.
     */
    private void broadcastTaskFinish() {
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        ScoreQueryTask task = new ScoreQueryTask(this);
        task.finishTask(taskId, new WithdrawCallback() {
            @Override
            public void onSuccess() {
                // The broadcast goes out only when the task service reports success; failures are
                // ignored.
                Intent intent = new Intent("com.teltenex.newflashlightrevision.action.task.finish");
                sendBroadcast(intent);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /*
     * 分享按钮点击事件监听
     */
    public View.OnClickListener shareClickListener = new ShareTargetClickListener(this);

    /**
     * QQ, QZone and unknown types are always reported as available; only WeChat and Weibo are
     * checked, and a failed WeChat check shows its own toast.
     */
    protected boolean isTargetAvailable(int type) {
        boolean isAvailable = true;
        switch (type) {
            case SHARE_WEIXIN:
            case SHARE_WEIXIN_CIRCLE:
                isAvailable = isWeixinInstalled();
                break;
            case SHARE_SINA:
                isAvailable = isWeiboAvailable();
                break;
            default:
                break;
        }
        return isAvailable;
    }

    /**
     * 缩放并压缩图片，直到小于 32000 字节
     */
    private byte[] compressThumbnail(Bitmap bitmap) {
        // 原图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 设置图片的新宽高
        int newWidth = 150;
        // The height keeps the aspect ratio in integer math, for example 600x400 gives 150x100.
        int newHeight = height * newWidth / width;

        // 新的图片
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        ByteArrayOutputStream outputStream = null;
        // Quality drops by 10 from 90 until the JPEG is under 32000 bytes; if it never gets there,
        // the quality-10 result is returned after nine tries.
        int quality = 90;
        byte[] result = null;
        while (quality > 0) {
            outputStream = new ByteArrayOutputStream();
            newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            result = outputStream.toByteArray();
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result.length < 32 * 1000) {
                break;
            }
            quality -= 10;
        }
        // Only the scaled copy is recycled here; the caller's bitmap is left to its owner.
        newBitmap.recycle();
        return result;
    }

    /**
     * 新浪微博分享相关
     */
    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject createImageObject() {
        // In this class shareBitmap is only loaded by the WeChat paths, so on the Weibo path it
        // can still be null here.
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareBitmap);
        return imageObject;
    }

    void shareToTarget(int type) {
        // A null content is handled like a missing network: a toast appears and the chooser stays
        // open.
        if (content == null) {
            Toast.makeText(ShareActivity.this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }
        String statEventId = null;
        switch (type) {
            case SHARE_SINA:
                // The Weibo and QQ paths leave the activity open so that their SDK callbacks can
                // still close it; their stat event is logged after the switch.
                this.weiboClickListener.onClick(null);
                statEventId = "新浪微博分享";
                break;
            case SHARE_WEIXIN:
                // With a task id, WeChat shares send the target link as a webpage; without one,
                // they send the image.
                if (!StringUtils.isEmpty(taskId)) {
                    shareWebpageToWeixin(content, targetUrl, false);
                } else {
                    shareWeixinWithBitmap(content, false);
                }
                statEventId = "微信好友分享";
                StatService.onEvent(this, "ShareActivity", statEventId, 1);
                // WeChat paths log their event and close the chooser at once, because the send is
                // fire-and-forget from here.
                finish();
                return;
            case SHARE_WEIXIN_CIRCLE:
                if (!StringUtils.isEmpty(taskId)) {
                    shareWebpageToWeixin(content, targetUrl, true);
                } else {
                    shareWeixinWithBitmap(content, true);
                }
                statEventId = "朋友圈分享";
                StatService.onEvent(this, "ShareActivity", statEventId, 1);
                finish();
                return;
            case SHARE_QQ:
                this.qqClickListener.onClick(null);
                statEventId = "QQ分享";
                break;
            case SHARE_QZONE:
                this.qzoneClickListener.onClick(null);
                // QZone closes the chooser immediately and logs no stat event.
                finish();
                return;
            default:
                break;
        }

        if (statEventId != null)
            StatService.onEvent(this, "ShareActivity", statEventId, 1);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        // The Weibo-specific text extra wins; the title is the fallback.
        String text = getIntent().getStringExtra(EXTRA_WEIBO_CONTENT);
        textObject.text = text == null ? title : text;
        return textObject;
    }

    private void sendWeiboMultiMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Text is attached only when non-empty and the image only when a bitmap is loaded, so the
        // message can carry either one or both.
        if (!StringUtils.isEmpty(createTextObject().text)) {
            weiboMessage.textObject = createTextObject();
        }
        if (shareBitmap != null) {
            weiboMessage.imageObject = createImageObject();
        }

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // Weibo transactions are plain millisecond times, unlike the WeChat ids.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        shareApi.sendRequest(this, request);
    }

    private void sendWeiboSingleMessage() {

        // The older single-message form carries only the image, so the text is dropped on this
        // path.
        WeiboMessage weiboMessage = new WeiboMessage();

        ImageObject imageObject = createImageObject();
        weiboMessage.mediaObject = imageObject;

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        shareApi.sendRequest(this, request);
    }

    private void checkWeiboAndShare() {
        // When Weibo is not installed, a toast appears and the chooser stays open.
        if (!shareApi.isWeiboAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_sina, Toast.LENGTH_SHORT).show();
            return;
        }
        if (shareApi.isWeiboAppSupportAPI()) {
            int supportApi = shareApi.getWeiboAppSupportAPI();
            // Weibo apps reporting an API level of 10351 or higher get the text-plus-image
            // message; lower levels get the image-only one.
            if (supportApi >= 10351) {
                sendWeiboMultiMessage();
            } else {
                sendWeiboSingleMessage();
            }
        } else {
            Toast.makeText(this, R.string.installed_no_support_sdk, Toast.LENGTH_LONG)
                    .show();
            // An installed app without SDK support shows a toast and closes the chooser.
            finish();
        }
    }

    /**
     * 新浪相关类、方法结束
     */


    /**
     * 微信分享相关
     */

    private boolean isWeixinInstalled() {
        // Callers rely on this side effect: a false result has already shown the not-installed
        // toast.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
/**
 * 微信分享相关结束
 */


    /**
     * QQ分享相关
     */

    private void sendQqShare() {
        final Bundle params = new Bundle();
        // req_type 1 sends a text-and-link share built from the title and content; in image-only
        // mode, req_type 5 sends only the local image at imagePath.
        if (!qqOnlyPic) {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
        } else {
            params.putInt("req_type", 5);
            params.putString("imageLocalUrl", imagePath);
        }
        if (!StringUtils.isEmpty(targetUrl)) {
            params.putString("targetUrl", targetUrl);
        }
        params.putString("appName", getString(com.qq.e.R.string.app_name));
        // A new Tencent instance is created for each share instead of using the field set in
        // initSdks.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        QQShare qqShare = new QQShare(this, mTencent.getQQToken());
        // Success reports the task as finished and shows a toast; success, error and cancel all
        // close the chooser.
        IUiListener listener = new ShareResultListener(this);
        qqShare.shareToQQ(this, params, listener);
    }

    /**
     * 到空间
     */

    private void sendQzoneShare() {
        final Bundle params = new Bundle();
        // cflag 1 is passed with an otherwise ordinary req_type 1 share that also carries the
        // local image.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("imageLocalUrl", imagePath);
        params.putString("summary", content);
        params.putString("appName", getString(com.qq.e.R.string.app_name));
        params.putInt("cflag", 1);
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        QQShare qzoneShare = new QQShare(this, mTencent.getQQToken());
        // The share is issued once, with a listener that closes the chooser.
        qzoneShare.shareToQQ(this, params, new ShareListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ results arriving here go to tencentListener, whose completion starts the QQ share.
        Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
    }

    /**
     * Base QQ listener: each callback closes the activity, and subclasses change the behaviour by
     * overriding handleComplete or the callbacks.
     */
    public class ShareListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The response is cast to JSONObject, so any other type throws a ClassCastException.
            handleComplete((JSONObject) response);
        }

        public void handleComplete(JSONObject response) {
            System.out.println("@@@@ doComplete");
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            System.out.println("@@@@ onError");
            finish();
        }

        @Override
        public void onCancel() {
            System.out.println("@@@@ onCancel");
            finish();
        }

    }

    /**
     * “分享到QQ空间”一键分享功能，默认集成带授权流程，首次使用需要授权，授权通过后方会分享。
     */
    public View.OnClickListener qzoneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Without a valid session, QZone sharing first logs in; the anonymous listener only
            // shares after the login completes, and an error or cancel just closes the chooser.
            if (!getTencent().isSessionValid()) {
                ShareListener listener = new ShareListener() {
                    @Override
                    public void handleComplete(JSONObject response) {
                        sendQzoneShare();
                    }
                };
                getTencent().login(ShareActivity.this,
                        "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", listener);
            } else {
                sendQzoneShare();
            }
        }

    };

    /**
     * The same listener serves the QQ login and every QQ result passed through onActivityResult.
     */
    public ShareListener tencentListener = new QqShareListener(this);
    public View.OnClickListener qqClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a valid session, QQ logs in first and tencentListener starts the share after
            // completion; with a valid session, the share starts right away.
            if (!getTencent().isSessionValid()) {
                getTencent().login(ShareActivity.this,
                        "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", tencentListener);
            } else {
                sendQqShare();
            }
        }

    };
    public View.OnClickListener weiboClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The Weibo API is created, registered and handed the launch intent only on the first
            // Weibo click, then reused.
            if (shareApi == null) {
                shareApi = WeiboShareSDK.createWeiboAPI(ShareActivity.this, "YOUR_WEIBO_APP_KEY");
                shareApi.registerApp();
                shareApi.handleWeiboResponse(getIntent(), ShareActivity.this);
            }
            checkWeiboAndShare();
        }
    };

    @Override
    public void onDestroy() {
        // The shared bitmap is recycled once when the activity is destroyed and the field cleared,
        // so later reads see null.
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        super.onDestroy();
    }

    Tencent getTencent() {
        // Null until initSdks runs in onCreate.
        return tencent;
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
        // Page timing ends here and starts again in onResume under the same page name, so each
        // visible period is counted.
        StatService.onPageEnd(this, "分享页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(this, "分享页面");
    }

}
