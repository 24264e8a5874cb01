/*
 * Shows a sign-in card or a task card for the current account and shares a snapshot of it to
 * WeChat friends, WeChat Moments, QQ or Sina Weibo. onCreate binds the views, fills both cards
 * from the intent extras and the current account, and then creates the QQ and WeChat SDK handles.
 * A share click stores the channel in shareChannel. prepareShareImage then renders the visible
 * card into shareBitmap, backs it with white, saves it as a JPEG to imagePath and calls
 * shareByChannel, which hands off to that channel's sender. For task shares, each sender also
 * calls reportTaskFinish, which marks the task done through ScoreQueryTask and broadcasts on
 * success.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import account.Account;
import account.AccountManager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import callback.WithdrawCallback;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.share.WBEntryActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import image.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

import request.ScoreQueryTask;

import stats.StatsHelper;

import utils.AvatarTransform;
import utils.NetworkUtils;
import utils.StringUtils;

/**
 * 签到分享
 */
public class SignInShareActivity extends WBEntryActivity {

    /**
     * 分享到新浪微博
     */
    public final static int sinaShare = 0;
    /**
     * 分享微信到好友
     */
    public final static int wxShare = 1;
    /**
     * 分享到QQ
     */
    public final static int qqShare = 3;
    /**
     * 分享到朋友圈
     */
    public final static int wxCircleShare = 2;


    /**
     * 分享图片保存目录
     */
    public static final String imageDirectory = Environment.getExternalStorageDirectory() + "/doudou/";

    /**
     * These view fields are filled by SignInShareActivity_ViewBinding when ButterKnife.bind runs
     * in onCreate, so they are null before that call.
     */
    @BindView(R.id.head_portrait)
    public ImageView headPortrait;
    @BindView(R.id.vip_decorate)
    public ImageView vipDecorate;
    @BindView(R.id.account_name)
    public TextView nickName;
    @BindView(R.id.sign_in_text)
    public TextView signInText;
    @BindView(R.id.day_num)
    public TextView dayNum;
    @BindView(R.id.accumulate_day_num)
    public TextView accumulateDayNum;

    /**
     * Only one of shareLayout and taskShareLayout is visible, chosen by shareType, and
     * prepareShareImage snapshots that same one.
     */
    @BindView(R.id.share_layout)
    public LinearLayout shareLayout;              // 签到分享布局
    @BindView(R.id.task_share_layout)
    public LinearLayout taskShareLayout;         // 任务分享布局
    @BindView(R.id.task_head_portrait)
    public ImageView taskHeadPortrait;             // 任务头像
    @BindView(R.id.task_account_name)
    public TextView taskNickName;               // 任务昵称
    @BindView(R.id.desc)
    public TextView taskDesc;                  // 任务描述

    /**
     * Consecutive and total sign-in day counts from the intent extras conSignIn and totalSignIn;
     * each defaults to 0 and is shown as plain text in dayNum and accumulateDayNum.
     */
    public int conSignInDays;
    public int totalSignInDays;
    /**
     * @see #shareLayout
     * @see #taskShareLayout
     */
    public int shareType;

    /**
     * Account state loaded in initData; initTaskViews reads userInfo, so it must run after
     * initData.
     */
    public AccountManager accountHelper;
    public Account userInfo;
    public StatsHelper statsHelper;

    /**
     * Task id from the intent extra taskId, sent by reportTaskFinish; it stays empty when the
     * extra is absent.
     */
    public String taskId = "";
    /**
     * 分享标题
     */
    public String shareTitle = "";
    /**
     * 分享描述
     */
    public String shareText = "";
    /**
     * Path of the last saved share JPEG. shareQq sends it as imageLocalUrl. If saving fails, it
     * keeps its earlier value, which is null on the first share.
     */
    public String imagePath;
    /**
     * Copy of the visible card's drawing cache on a white background, set by prepareShareImage;
     * the WeChat and Weibo senders attach it directly.
     */
    public Bitmap shareBitmap;
    /**
     * 分享渠道
     */
    public int shareChannel = -1;
    /**
     * 分享微信好友时不设置标题
     */
    public boolean skipTitle = false;

    /**
     * 事务ID前缀
     */
    public String transactionPrefix;
    /**
     * 时间格式化
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    public Tencent tencentApi;
    public IWXAPI wxApi;
    public Dialog progressDialog;

    public String extraText;

    /**
     * req_type sent to QQShare in shareQq to request a local-image share.
     */
    public static final int qqImageShareType = 5;

    /**
     * QQ授权
     */
    public JsonResponseListener authListener = new QqAuthListener();


    /**
     * 新浪微博分享
     */
    public View.OnClickListener weiboShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The Weibo API handle is created and registered lazily on the first Weibo share and
            // then reused on later shares.
            if (shareApi == null) {
                shareApi = WeiboShareSDK.createWeiboAPI(SignInShareActivity.this, "YOUR_WEIBO_APP_KEY");
                shareApi.registerApp();
                shareApi.handleWeiboResponse(getIntent(), SignInShareActivity.this);
            }
            shareWeibo();
        }
    };

    /**
     * 点击QQ分享
     */
    public View.OnClickListener loginShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //需要增加请求的权限名，以逗号分隔
            if (!tencentApi.isSessionValid()) {
                String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";
                tencentApi.login(SignInShareActivity.this, SCOPE, authListener);
            } else {
                shareQq();
            }
            // The task is reported here when the click happens, whether or not login or sharing
            // later succeeds.
            reportTaskFinish();
        }
    };

    /**
     * 授权完成后分享到QQ
     */
    private class QqAuthListener extends JsonResponseListener {

        @Override
        public void onJsonResult(JSONObject jsonResult) {
            shareQq();
        }
    }

    /**
     * 分享QQ
     */
    private void shareQq() {
        Bundle params = new Bundle();
        // Sends only a local image: type qqImageShareType plus imagePath. No title or text is
        // included.
        params.putInt("req_type", qqImageShareType);
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", getString(com.qq.e.R.string.app_name));

        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        QQShare mQQShare = new QQShare(this, tencent.getQQToken());
        // ShareToastListener overrides onComplete itself, so the QQ share result is not cast to
        // JSONObject.
        mQQShare.shareToQQ(SignInShareActivity.this, params, new ShareToastListener());
    }


    @OnClick({R.id.back_bt, R.id.share_wx, R.id.share_wx_circle, R.id.share_qq, R.id.share_sina})
    public void onClick(View view) {
        // Each share button records its channel before prepareShareImage, because that method
        // reads shareChannel when it dispatches.
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.share_wx:
                shareChannel = wxShare;
                prepareShareImage();
                break;
            case R.id.share_wx_circle:
                shareChannel = wxCircleShare;
                prepareShareImage();
                break;
            case R.id.share_qq:
                shareChannel = qqShare;
                prepareShareImage();
                break;
            case R.id.share_sina:
                shareChannel = sinaShare;
                prepareShareImage();
                break;
        }
    }

    private void shareByChannel(int channel) {
        // With no network, a toast is shown and no share or stats event happens.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.please_check_network_status, Toast.LENGTH_LONG).show();
            return;
        }
        String eventName;
        switch (channel) {
            case sinaShare:
                // The Weibo and QQ paths reuse their click listeners with a null view; neither
                // listener reads the view.
                weiboShareListener.onClick(null);
                eventName = "新浪微博分享";
                break;
            case wxCircleShare:
                shareToWx(shareText, true);
                eventName = "朋友圈分享";
                break;
            case wxShare:
                shareToWx(shareText, false);
                eventName = "微信好友分享";
                break;
            case qqShare:
                loginShareListener.onClick(null);
                eventName = "QQ分享";
                break;
            default:
                return;
        }

        // The event is sent to Baidu Mobile Stats with the channel's label and a count of 1. It
        // fires after the share starts, even if a sender later gives up.
        StatService.onEvent(this, "SignInShareActivity", eventName, 1);

    }

    /**
     * 用指定颜色填充背景后绘制原图
     *
     * @param color     背景颜色
     * @param fromImage 原图
     * @return the image
     */
    public static Bitmap tintBitmap(final int color, final Bitmap fromImage) {
        // The paint first fills the whole new bitmap with the colour, then the source is drawn on
        // top. Transparent pixels therefore show the colour instead of turning black when the
        // result is saved as JPEG, which has no alpha.
        final Paint tintPaint = new Paint();
        tintPaint.setColor(color);

        // The new bitmap matches the source's size and config, so the source is not changed.
        final Bitmap toReturn = Bitmap.createBitmap(fromImage.getWidth(), fromImage.getHeight(),
                fromImage.getConfig());
        final Canvas tintCanvas = new Canvas(toReturn);
        tintCanvas.drawRect(0, 0, fromImage.getWidth(), fromImage.getHeight(), tintPaint);

        tintCanvas.drawBitmap(fromImage, 0, 0, tintPaint);
        return toReturn;
    }


    /**
     * 生成分享请求的事务ID
     */
    private String createTransactionId(String extendValue) {
        if (!StringUtils.isEmpty("purpose")) {
            return transactionPrefix + System.currentTimeMillis();
        } else {
            String string = extendValue;
            if (string == null) {
                string = String.valueOf(System.currentTimeMillis());
            } else {
                string = string + System.currentTimeMillis();
            }
            return string;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.task_sign_in_share_layout);
        ButterKnife.bind(this);
        initData();
        initTaskViews();
        initSdks();
    }

    private void initSdks() {
        // 初始化QQ的SDK
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // 微信分享
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }


    /**
     * 展示任务信息
     */
    private void initTaskViews() {
        // 设置头像
        if (!StringUtils.isEmpty(userInfo.getHeadPortrait())) {
            // A value containing "http" is loaded from the network as an avatar. Any other value
            // is treated as the name of a static int field on the class looked up by reflection;
            // if the lookup fails, the default portrait is shown.
            if (userInfo.getHeadPortrait().contains("http")) {
                ImageLoader.with(this).load(userInfo.getHeadPortrait()).transform(new AvatarTransform(this)).placeholder(taskHeadPortrait.getDrawable()).skipMemoryCache(false).dontAnimate().into(taskHeadPortrait);
            } else {
                try {
                    Class c = Class.forName("u4.b$f");
                    Field field = c.getField(userInfo.getHeadPortrait());
                    int resId = field.getInt(field);
                    taskHeadPortrait.setImageResource(resId);
                } catch (Exception e) {
                    taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            taskHeadPortrait.setImageResource(R.drawable.account_head_portrait5);
        }

        // When the nickname is empty, the mobile number is shown instead.
        if (!StringUtils.isEmpty(userInfo.getNickName())) {
            taskNickName.setText(userInfo.getNickName());
        } else {
            String mobile = userInfo.getMobile();
            taskNickName.setText(mobile);
        }

        //设置任务描述
        String appName = getString(com.qq.e.R.string.app_name);
        // The task description is a formatted string resource with the app name inserted, shown
        // through Html.fromHtml so its markup is rendered.
        taskDesc.setText(Html.fromHtml(getString(R.string.task_share_desc, appName)));
    }


    private void initData() {
        statsHelper = new StatsHelper(this);
        // 获取相应数据
        Intent intent = getIntent();
        //  传递到该页面的数据
        conSignInDays = intent.getIntExtra("conSignIn", 0);
        totalSignInDays = intent.getIntExtra("totalSignIn", 0);
        if (intent.hasExtra("taskId")) {
            taskId = intent.getStringExtra("taskId");
        }
        // share_type defaults to 0. A value of 0 selects the sign-in card; any other value selects
        // the task card and enables task reporting.
        shareType = intent.getIntExtra("share_type", 0);
        if (shareType == 0) {
            shareLayout.setVisibility(View.VISIBLE);
            taskShareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setVisibility(View.GONE);
            taskShareLayout.setVisibility(View.VISIBLE);
        }
        // Prefixing "" turns the int into text for setText(CharSequence) rather than setText(int),
        // which would look the number up as a resource id.
        dayNum.setText("" + (conSignInDays));
        accumulateDayNum.setText("" + totalSignInDays);
        //user load
        accountHelper = new AccountManager(this);
        userInfo = accountHelper.getCurrentAccount();
        // get head portrait
        if (!StringUtils.isEmpty(userInfo.getHeadPortrait())) {
            if (userInfo.getHeadPortrait().contains("http")) {
                ImageLoader.with(this).load(userInfo.getHeadPortrait()).transform(new AvatarTransform(this)).placeholder(headPortrait.getDrawable()).skipMemoryCache(false).dontAnimate().into(headPortrait);
            } else {
                try {
                    Class c = Class.forName("u4.b$f");
                    Field field = c.getField(userInfo.getHeadPortrait());
                    int resId = field.getInt(field);
                    headPortrait.setImageResource(resId);
                } catch (Exception e) {
                    headPortrait.setImageResource(R.drawable.account_head_portrait5);
                }
            }
        } else {
            headPortrait.setImageResource(R.drawable.account_head_portrait5);
        }
        // VIP头像
        if (AccountManager.isLoggedIn(this) && userInfo.getVipExpireTime() > System.currentTimeMillis()) {
            vipDecorate.setVisibility(View.VISIBLE);
        } else {
            vipDecorate.setVisibility(View.INVISIBLE);
        }
        // get nick name or phone
        if (!StringUtils.isEmpty(userInfo.getNickName())) {
            nickName.setText(userInfo.getNickName());
        } else {
            String mobile = userInfo.getMobile();
            nickName.setText(mobile);
        }
    }


    class ShareToastListener extends JsonResponseListener {

        @Override
        public void onComplete(Object v) {
            Toast.makeText(SignInShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onError(UiError arg0) {
            Toast.makeText(SignInShareActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }

    }

    /**
     * 生成分享图片并按渠道分享
     */
    private void prepareShareImage() {
        // The drawing cache is copied before it is disabled, because turning the cache off
        // releases the cached bitmap.
        if (shareType == 0) {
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
        // A null snapshot stops the share with a toast. Otherwise the snapshot is backed with
        // white, saved, and sent on the channel picked in onClick.
        if (shareBitmap != null) {
            shareBitmap = tintBitmap(Color.WHITE, shareBitmap);
            // Example name: the full class name followed by "share_" and the current milliseconds,
            // with no file extension.
            String fileName = SignInShareActivity.class.getName() + "share_" + System.currentTimeMillis();
            try {
                imagePath = saveBitmap(shareBitmap, fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 分享渠道
            shareByChannel(shareChannel);
        } else {
            Toast.makeText(this, "获取分享图片失败", Toast.LENGTH_LONG).show();
        }
    }

    private void sendWxMessage(String text, Bitmap bitmap, boolean moments) {
        WXMediaMessage msg = new WXMediaMessage();
        // Moments always get shareTitle. Friend chats get it unless skipTitle is set.
        if (moments || !skipTitle) {
            msg.title = shareTitle;
        }
        msg.description = text;

        boolean hasBitmap = bitmap != null;
        // With a bitmap, the message carries the full image plus a JPEG thumbnail; without one, it
        // falls back to a plain text object holding the same text.
        if (hasBitmap) {
            msg.mediaObject = new WXImageObject(bitmap);
            msg.thumbData = compressThumbnail(bitmap);
        } else {
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            msg.mediaObject = textObject;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is built from the "img" or "text" tag together with the current time.
        req.transaction = createTransactionId(hasBitmap ? "img" : "text");
        req.message = msg;
        // 微信朋友圈
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);

        reportTaskFinish();
    }

    private void shareToWx(String text, boolean wxMoments) {
        if (isWxInstalled()) {
            // When WeChat is missing (isWxInstalled has already shown a toast) or the snapshot is
            // null or recycled, the activity simply closes.
            if (shareBitmap == null || shareBitmap.isRecycled()) {
                finish();
                return;
            }
            sendWxMessage(text, shareBitmap, wxMoments);
        } else {
            finish();
        }
    }

    /**
     * 压缩缩略图，直到小于32000字节
     *
     * @param bitmap 原图
     * @return JPEG数据
     */
    private byte[] compressThumbnail(Bitmap bitmap) {
        // Scales to 150 px wide and keeps the aspect ratio with integer division. For example,
        // 1080x1920 becomes 150 x 266, because 1920*150/1080 = 266.67 is truncated.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, bitmap.getHeight() * 150 / bitmap.getWidth(), true);

        byte[] result = null;
        // Tries JPEG quality 90, 80 and so on down to 10, stopping at the first result under 32000
        // bytes. If none is small enough, the quality-10 bytes are returned.
        for (int i = 90; i > 0; i -= 10) {
            // 把位图经过压缩后存放到ByteArrayOutputStream中
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, i, outputStream);
            result = outputStream.toByteArray();
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (result.length < 32000) {
                break;
            }
        }
        // Only the scaled copy is recycled. The caller's bitmap stays usable.
        thumbBmp.recycle();
        return result;
    }

    /**
     * 分享到新浪微博
     */
    private void shareWeibo() {
        // A missing Weibo client gives a toast only. An installed client without API support gives
        // a toast and closes the activity.
        boolean isInstall = shareApi.isWeiboAppInstalled();
        // check whether weibo client is installed
        if (!isInstall) {
            //weibo not install
            Toast.makeText(this, R.string.not_installed_sina, Toast.LENGTH_SHORT).show();
        } else {
            boolean isSupportApi = shareApi.isWeiboAppSupportAPI();

            if (isSupportApi) {
                // 根据客户端支持的API版本选择多消息或单消息分享
                int apiVersion = shareApi.getWeiboAppSupportAPI();
                // Clients reporting API version 10351 or higher get a multi-message with optional
                // text and the image; older ones get an image-only single message.
                if(apiVersion >= 10351){

                    sendWeiboMulti();

                }else{
                    sendWeiboSingle();
                }

                reportTaskFinish();
            } else {
                Toast.makeText(SignInShareActivity.this, R.string.installed_no_support_sdk, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    public static final String weiboContentKey = "weibo_content";

    /**
     * 获取分享的文本模板。
     */
    private TextObject buildWeiboText() {
        TextObject textObject = new TextObject();
        // Text comes from the weibo_content intent extra and falls back to shareTitle, which
        // defaults to "".
        String text = getIntent().getStringExtra(weiboContentKey);
        // 没有传入内容时使用分享标题
        if (text == null) {
            text = shareTitle;
        }
        textObject.text = text;
        return textObject;
    }

    /**
     * 获取分享的图片模板。
     */
    private ImageObject buildWeiboImage() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareBitmap);
        return imageObject;
    }

    /**
     * 多媒体分享
     *
     */
    private void sendWeiboMulti() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        // 当文字不为空时，构造文本分享。否则，只分享图片
        if (!StringUtils.isEmpty(buildWeiboText().text)) {
            weiboMessage.textObject = buildWeiboText();
        }
        weiboMessage.imageObject = buildWeiboImage();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用 transaction 唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        shareApi.sendRequest(this, request);
    }

    /**
     * 单媒体分享
     *
     */
    private void sendWeiboSingle() {
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = buildWeiboImage();
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用 transaction 唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        shareApi.sendRequest(this, request);
    }

    /**
     * 判断是否安装微信,
     */
    private boolean isWxInstalled() {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(this, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 报告任务完成
     */
    private void reportTaskFinish() {
        // Sign-in shares (shareType 0) report nothing. Task shares report taskId, and on success a
        // task-finish broadcast is sent.
        if (shareType == 0) {
            // 签到分享
            return;
        }
        ScoreQueryTask task = new ScoreQueryTask(this);
        task.completeTask(taskId, new WithdrawCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {
                sendBroadcast(new Intent("com.teltenex.newflashlightrevision.action.task.finish"));
            }
        });
    }

    /**
     * 保存图片到分享图片目录
     *
     * @param in        图片
     * @param imageName 文件名
     * @return 文件路径
     */
    public String saveBitmap(Bitmap in, String imageName) throws IOException {
        File f_note = new File(imageDirectory);
        // mkdir creates only the last folder level, and its result is not checked; a failed open
        // of the file then throws IOException to the caller.
        if (!f_note.exists()) {
            f_note.mkdir();
        }

        File target = new File(imageDirectory + imageName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
        // Writes JPEG at quality 90. The stream is flushed and closed before the path is returned.
        in.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        bos.flush();
        bos.close();
        return target.getPath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page with the same exit animation as the back button and returns false
        // for the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands login and share results from QQ's activity back to the SDK, which calls
        // authListener; QqAuthListener then goes on to shareQq.
        Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
    }

    /**
     * QQ回调，将返回结果作为JSONObject处理
     */
    public class JsonResponseListener implements IUiListener {


        public void onJsonResult(JSONObject v) {
        }

        @Override
        public void onComplete(Object v) {

            // Casts the result to JSONObject and hands it to onJsonResult, which subclasses
            // override. The base version does nothing.
            onJsonResult((JSONObject) v);
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {

        }
    }

}
