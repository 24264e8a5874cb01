/*
 * Shows either a sign-in streak card or a task-share card, chosen by the share_type extra, and
 * shares a snapshot of that card to WeChat chat, WeChat Moments or QQ. onCreate binds the views,
 * fills the cards from intent extras and the current account, then creates the QQ and WeChat
 * clients. A share button sets shareType and calls captureShareImage, which snapshots the visible
 * card onto white, saves it as a JPEG and hands off to shareByType. shareType stays set
 * afterwards, and onActivityResult reads it to send QQ login results to authListener. In task mode
 * (shareMode not 0), share attempts also call reportTask, which submits taskId and broadcasts on
 * success.
 */
package com.teltenex.flashlight.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.util.DeviceUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.account.AccountInfo;
import app.account.AccountManager;

import app.common.CircleTransformation;
import app.common.NetworkUtils;
import app.common.StringUtils;

import app.reward.RewardApi;

import app.callback.ActionCallback;

import com.tencent.connect.share.QQShare;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONObject;

public class SignInShareActivity extends Activity {

    public static final String WEIBO_CONTENT_KEY = "weibo_content";

    private IWXAPI wxApi;
    /**
     * Codes stored in shareType by onClick; shareType starts at -1 until a share button is tapped.
     */
    private static final int SHARE_SINA = 0;
    private static final int SHARE_WX = 1;
    private static final int SHARE_WX_CIRCLE = 2;
    private static final int SHARE_QQ = 3;

    /**
     * Sent under the "req_type" key of the QQ share bundle built in shareToQQ.
     */
    private static final int REQ_TYPE_IMAGE = 5;

    /**
     * Used as the WeChat message title and description; both start as empty strings.
     */
    private String title = "";
    private String description = "";
    /**
     * Card snapshot drawn on white, rebuilt by captureShareImage on every share click.
     */
    private Bitmap shareBitmap;
    private int shareType = -1;
    TaskPreferences helper;

    AccountManager accountHelper;
    AccountInfo userInfo;
    @BindView(R.id.account_name)
    TextView nickName;
    @BindView(R.id.head_portrait)
    ImageView headPortrait;
    @BindView(R.id.vip_decorate)
    ImageView vipDecorate;
    @BindView(R.id.sign_in_text)
    TextView signInText;

    @BindView(R.id.accumulate_day_num)
    TextView accumulateDayNum;

    @BindView(R.id.day_num)
    TextView dayNum;
    @BindView(R.id.share_layout)
    LinearLayout shareLayout;
    @BindView(R.id.task_share_layout)
    LinearLayout taskShareLayout;

    int consecutiveSignInDays;
    int totalSignInDays;

    /**
     * Static and set in onCreate; saveBitmap builds its paths from it.
     */
    private static String saveDir;
    /**
     * Path of the JPEG saved by the last capture; QQ shares read it as the local image.
     */
    private String imagePath;
    /**
     * While false, sendToWeChat sets the title for chat shares as well as Moments shares.
     */
    boolean hideTitle = false;

    @BindView(R.id.task_account_name)
    TextView taskNickName;
    @BindView(R.id.task_head_portrait)
    ImageView taskHeadPortrait;
    @BindView(R.id.desc)
    TextView taskDesc;

    /**
     * 0 selects the sign-in card; any other value selects the task card and lets reportTask
     * submit.
     */
    int shareMode;
    String taskId = "";

    @BindView(R.id.share_qq)
    RelativeLayout shareQqLayout;

    private static final String TT_SHARE_APP_ID = "YOUR_QQ_APP_ID";

    Tencent tencent;


    /**
     * shareByType calls this directly with a null view. Without a valid QQ session it starts
     * login, and authListener shares once login completes. reportTask runs right away, before any
     * share result arrives.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!tencent.isSessionValid()) {
                tencent.login(SignInShareActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", authListener);
            } else {
                shareToQQ();
            }
            reportTask();
        }
    };

    BaseUiListener authListener = new BaseUiListener() {
        @Override
        protected void onJsonComplete(JSONObject response) {
            shareToQQ();
        }
    };

    /**
     * Empty IUiListener adapter. onComplete casts the response to JSONObject, so any other
     * response type throws ClassCastException. Subclasses override only the callbacks they need.
     */
    class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            onJsonComplete((JSONObject) response);
        }

        void onJsonComplete(JSONObject response) {

        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWarning(int code) {
        }
    }

    /**
     * Builds an image-share bundle around imagePath, so captureShareImage must have saved the file
     * first. A failed save leaves imagePath at its earlier value, or null.
     */
    final void shareToQQ() {

        final Bundle params = new Bundle();
        params.putInt("req_type", REQ_TYPE_IMAGE);
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", getString(R.string.app_name));

        QQShare qqHandler = new QQShare(this, tencent.getQQToken());
        qqHandler.shareToQQ(this, params, new ShareResultToastListener());
    }

    /**
     * Overrides onComplete itself, so onJsonComplete is never reached. Shows a success toast on
     * completion and a failure toast on error; a cancel shows nothing.
     */
    class ShareResultToastListener extends BaseUiListener {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(SignInShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(SignInShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }
    }

    private String buildTransactionId(String type) {
        return StringUtils.isBlank("purpose") ? ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis()) : transactionPrefix + System.currentTimeMillis();
    }

    /**
     * Allocates a new bitmap with the source's size and config, fills it with color, then draws
     * the source on top. Transparent source pixels therefore come out as that color. The source
     * bitmap is left untouched.
     */
    public static Bitmap withBackground(int color, Bitmap source) {
        Paint paint = new Paint();
        paint.setColor(color);

        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, source.getWidth(), source.getHeight(), paint);
        canvas.drawBitmap(source, 0, 0, paint);

        return bitmap;
    }

    /**
     * Touches bound views, so it must run after ButterKnife.bind.
     */
    private void initData() {

        helper = new TaskPreferences(this);

        Intent intent = getIntent();
        consecutiveSignInDays = intent.getIntExtra("conSignIn", 0);
        totalSignInDays = intent.getIntExtra("totalSignIn", 0);
        if (intent.hasExtra("taskId"))
            taskId = intent.getStringExtra("taskId");
        shareMode = intent.getIntExtra("share_type", 0);
        // Only the visible layout is later captured, so this choice decides what image is shared.
        if (shareMode == 0) {

            shareLayout.setVisibility(View.VISIBLE);
            taskShareLayout.setVisibility(View.GONE);
        } else {

            shareLayout.setVisibility(View.GONE);
            taskShareLayout.setVisibility(View.VISIBLE);
        }

        // Concatenating with "" passes a String, because setText(int) would treat the number as a
        // resource id.
        dayNum.setText("" + consecutiveSignInDays);
        accumulateDayNum.setText("" + totalSignInDays);


        accountHelper = new AccountManager(this);
        userInfo = accountHelper.getCurrentAccount();
        // A value containing "http" is loaded by Glide with a circular crop. Any other value is
        // taken as the name of a drawable resource. A blank value, or a failed lookup, shows
        // account_head_portrait5.
        if (!StringUtils.isBlank(userInfo.getHeadPortrait())) {
            if (userInfo.getHeadPortrait().contains("http")) {
                Glide.with(SignInShareActivity.this)
                        .load(userInfo.getHeadPortrait())
                        .transform(new CircleTransformation(SignInShareActivity.this))
                        .placeholder(headPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(headPortrait);
            } else {
                try {
                    // Resolves the name through reflection on the generated R$drawable class;
                    // getInt reads the static resource id.
                    Class drawable = Class.forName("com.teltenex.flashlight.R$drawable");
                    Field field = drawable.getField(userInfo.getHeadPortrait());
                    int img = field.getInt(field);
                    headPortrait.setImageResource(img);
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        // The badge shows only for a logged-in account whose expiry time in milliseconds is after
        // now. INVISIBLE keeps its layout space so the header does not shift.
        if (AccountManager.hasLoggedInAccount(this) && userInfo.getVipExpireTime() > System.currentTimeMillis()) {
            vipDecorate.setVisibility(View.VISIBLE);
        } else {
            vipDecorate.setVisibility(View.INVISIBLE);
        }

        // Falls back to the user name when the nickname is blank.
        if (!StringUtils.isBlank(userInfo.getNickName())) {
            nickName.setText(userInfo.getNickName());
        } else {
            nickName.setText(userInfo.getUserName());
        }
    }

    /**
     * The permission flag is set before createInstance; the third argument is the FileProvider
     * authority the QQ SDK uses for files.
     */
    private void initSdks() {
        Tencent.setIsPermissionGranted(true);
        tencent = Tencent.createInstance(TT_SHARE_APP_ID, this, "com.teltenex.flashlight.fileProvider");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    /**
     * Fills the task card's header with the same portrait and name rules as initData, and runs in
     * both modes. The description is HTML from a string resource, formatted with the app name.
     */
    private void initTaskShareView() {

        if (!StringUtils.isBlank(userInfo.getHeadPortrait())) {
            if (userInfo.getHeadPortrait().contains("http")) {
                Glide.with(SignInShareActivity.this)
                        .load(userInfo.getHeadPortrait())
                        .transform(new CircleTransformation(SignInShareActivity.this))
                        .placeholder(taskHeadPortrait.getDrawable())
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .into(taskHeadPortrait);
            } else {
                try {
                    Class drawable = Class.forName("com.teltenex.flashlight.R$drawable");
                    Field field = drawable.getField(userInfo.getHeadPortrait());
                    int img = field.getInt(field);
                    taskHeadPortrait.setImageResource(img);
                } catch (Exception e) {
                    taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
        }
        if (!StringUtils.isBlank(userInfo.getNickName())) {
            taskNickName.setText(userInfo.getNickName());
        } else {
            taskNickName.setText(userInfo.getUserName());
        }

        String appName = getString(R.string.app_name);

        taskDesc.setText(Html.fromHtml(getString(R.string.task_share_desc, appName)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_sign_in_share_layout);
        ButterKnife.bind(this);

        // Recomputed on every creation because the field is static.
        saveDir = DeviceUtils.getStoragePath(this) + "/doudou/";

        // initData loads userInfo, which initTaskShareView then reads, so this order is required.
        initData();

        initTaskShareView();
        initSdks();
    }

    /**
     * Scales the image to 150 pixels wide, keeping the aspect ratio; for example, 600x900 becomes
     * 150x225. It then JPEG-encodes at quality 90, 80, down to 10, stopping at the first result
     * under 32000 bytes. If none fits, the quality-10 bytes are returned. The scaled bitmap is
     * recycled before returning.
     */
    private byte[] compressThumb(Bitmap bitmap) {

        //compress thumb until its size is less than 32000 bytes
        int thumbWidth = 150;
        int thumbHeight = thumbWidth * bitmap.getHeight() / bitmap.getWidth();
        bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);

        byte[] bytes = null;
        int quality = 90;
        while (quality > 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            quality -= 10;
            bytes = byteArrayOutputStream.toByteArray();
            try {
                byteArrayOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bytes.length < 32000)
                break;
        }

        bitmap.recycle();
        return bytes;
    }

    /**
     * 将描述和bitmap发送到微信消息
     *
     * @param bitmap 微信消息的图片
     * @param toCircle 是否分享到朋友圈
     */
    private void sendToWeChat(String description, Bitmap bitmap, boolean toCircle) {
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        // Moments shares always carry the title; chat shares carry it only while hideTitle is
        // false.
        if (toCircle || !hideTitle) {
            wxMediaMessage.title = title;
        }
        wxMediaMessage.description = description;

        String transaction = null;
        // With a bitmap, the message holds the full image plus a compressed thumbnail; without
        // one, it falls back to a text object. shareToWeChat only calls this with a live bitmap.
        if (bitmap != null) {
            wxMediaMessage.mediaObject = new WXImageObject(bitmap);
            wxMediaMessage.thumbData = compressThumb(bitmap);
            transaction = "img";
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = description;
            wxMediaMessage.mediaObject = textObject;
            transaction = "text";
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId(transaction);
        req.message = wxMediaMessage;
        // Timeline posts to Moments, and Session sends to a chat.
        req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);

        // Runs as soon as the request is handed to WeChat, not after WeChat confirms the share.
        reportTask();
    }

    /**
     * Finishes the activity when WeChat is missing (after its toast) or when the snapshot is null
     * or recycled.
     */
    private void shareToWeChat(String desc, boolean toCircle) {
        if (isWeChatInstalled()) {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                sendToWeChat(desc, shareBitmap, toCircle);
                return;
            }
        }
        finish();
    }

    private void shareByType(int shareType) {

        // With no network, a toast is shown and nothing is shared or counted.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }

        String action = "";
        switch (shareType) {
            case SHARE_WX:
                shareToWeChat(description, false);
                action = "微信好友分享";
                break;
            case SHARE_WX_CIRCLE:
                shareToWeChat(description, true);
                action = "朋友圈分享";
                break;
            case SHARE_QQ:
                shareClickListener.onClick(null);
                action = "QQ分享";
                break;
            // Types without a case, such as SHARE_SINA, return here before the stat event.
            default:
                return;
        }

        // Records one StatService event labelled with the channel name set above.
        StatService.onEvent(this, "SignInShareActivity", action, 1);
    }

    /**
     * Builds the visible card's drawing cache and copies it with createBitmap before the cache is
     * disabled, because disabling the cache destroys its bitmap. A null cache ends in a toast with
     * no share.
     */
    private void captureShareImage() {
        if (shareMode == 0) {

            shareLayout.setDrawingCacheEnabled(true);
            shareLayout.buildDrawingCache();
            Bitmap cache = shareLayout.getDrawingCache();
            shareBitmap = cache == null ? null : Bitmap.createBitmap(cache);
            shareLayout.setDrawingCacheEnabled(false);
        } else {

            taskShareLayout.setDrawingCacheEnabled(true);
            taskShareLayout.buildDrawingCache();
            Bitmap cache = taskShareLayout.getDrawingCache();
            shareBitmap = cache == null ? null : Bitmap.createBitmap(cache);
            taskShareLayout.setDrawingCacheEnabled(false);
        }

        if (null != shareBitmap) {
            // Flattens the snapshot onto white, since JPEG cannot store transparency.
            shareBitmap = withBackground(Color.WHITE, shareBitmap);
            //保存到文件
            String fileName = "share_" + System.currentTimeMillis() + ".jpg";
            try {
                // A failed save is only logged, and sharing goes ahead with the previous
                // imagePath.
                imagePath = saveBitmap(shareBitmap, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }

            shareByType(shareType);
        } else {
            Toast.makeText(this, "获取分享图片失败", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each share button stores its code in shareType before capturing, because shareByType and
     * onActivityResult both read it.
     */
    @OnClick({R.id.back_bt, R.id.share_sina, R.id.share_wx, R.id.share_wx_circle, R.id.share_qq})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                // Called right after finish so the exit uses these animations.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.share_sina:
                shareType = SHARE_SINA;
                captureShareImage();
                break;
            case R.id.share_wx_circle:
                shareType = SHARE_WX_CIRCLE;
                captureShareImage();
                break;
            case R.id.share_wx:
                shareType = SHARE_WX;
                captureShareImage();
                break;
            case R.id.share_qq:
                shareType = SHARE_QQ;
                captureShareImage();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private String transactionPrefix;

    private boolean isWeChatInstalled() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Does nothing in sign-in mode. Otherwise it submits taskId on every call, so repeated shares
     * submit again. On success it broadcasts the task-finish action; failures are ignored.
     */
    final void reportTask() {
        if (shareMode == 0)
            return;
		RewardApi rewardApi = new RewardApi(this);
        rewardApi.submitTask(taskId, new ActionCallback() {
            @Override
            public void onSuccess() {
                sendBroadcast(new Intent("com.teltenex.flashlight.action.task.finish"));
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * mkdir creates only the last directory level, so saveDir's parent must already exist. Writes
     * the bitmap as a quality-90 JPEG and returns the file path. Write errors surface as
     * IOException.
     */
    public String saveBitmap(Bitmap bitmap, String saveName) throws IOException {

        File file = new File(saveDir);
        if (!file.exists()) {
            file.mkdir();
        }

        File imageFile = new File(saveDir + saveName);
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(imageFile));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        os.flush();
        os.close();
        return imageFile.getPath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results only for QQ shares, so a completed QQ login reaches authListener, which
        // then shares.
        if (shareType == SHARE_QQ)
            Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
    }
}
