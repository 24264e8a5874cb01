/*
 * Shows a sign-in choice over the caller and returns the choice as a "sign_type" int extra, always
 * with RESULT_OK. onCreate sizes and dims the window, loads the ad config and fills in the base
 * and multiplied scores; with no config it returns SIGN_TYPE_NORMAL at once. A tap on the normal
 * button returns SIGN_TYPE_NORMAL. A tap on the video button hides the content, shows a spinner
 * and loads a rewarded video through either the qq.e RewardVideoAD SDK or the bytedance TTAdNative
 * SDK. The reward callback sets rewardVerified, and the close callback reads it to pick
 * SIGN_TYPE_VIDEO or SIGN_TYPE_BASE.
 */
package com.taltedex.droidzou.newflashlightrevision;

import common.DisplayUtils;
import common.StringUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.util.App;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import ads.AdConfig;

import java.text.DecimalFormat;

import constants.AdConstants;

import points.MessageFactory;

import tools.AdSelector;
import tools.ScreenUtils;

import ttad.AdManager;

public class SignRewardVideoDialog extends Activity implements RewardVideoADListener {
    @BindView(R.id.desc_text)
    public TextView descText;
    @BindView(R.id.desc_text1)
    public TextView descText1;
    @BindView(R.id.desc_text_num)
    public TextView descText2;
    @BindView(R.id.layout)
    public RelativeLayout layout;
    public static final String TAG = "SignRewardVideoDialog";
    /**
     * The result when no verified reward was earned: the ad failed to load, failed to play, or was
     * closed before its reward callback fired.
     */
    public static final int SIGN_TYPE_BASE = 0;
    /**
     * The result only when the reward callback reported success before the ad closed.
     */
    public static final int SIGN_TYPE_VIDEO = 1;
    /**
     * The result when the user picks the normal button, and also when onCreate finds no ad config.
     */
    public static final int SIGN_TYPE_NORMAL = 2;
    public AdConfig adConfig;
    // 广点通
    public RewardVideoAD rewardVideoAd;
    /**
     * Set to false before each load in loadGdtRewardVideo and to true in onADLoad; the two flags
     * only track the qq.e path.
     */
    public boolean adLoaded;
    public boolean videoCached;
    // 穿山甲
    public TTAdNative ttAdNative;
    public TTRewardVideoAd ttRewardVideoAd;

    public MessageFactory signCalculator;
    public boolean adEnabled = true;
    /**
     * Both reward defaults are replaced in onCreate once an ad config exists, so these values only
     * show through if that step is skipped.
     */
    public int baseReward = 5;
    public int doubleReward = 10;
    public Dialog progressDialog;
    public Window dialogWindow;
    /**
     * Written by onRewardVerify (bytedance) or onReward (qq.e), and read by both close callbacks
     * to choose between SIGN_TYPE_VIDEO and SIGN_TYPE_BASE.
     */
    public boolean rewardVerified = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
        setContentView(R.layout.sign_reward_video_layout);
        dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 透明度0-1f，0为完全透明
            DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
            // A 1080 px wide screen gives a window 918 px wide.
            lp.width = (int) (d.widthPixels * 0.85); // 宽度设置为屏幕的0.85
            // Dims the caller strongly behind the dialog; the video branch of onClick sets this
            // back to 0.
            lp.dimAmount = 0.9f;
            dialogWindow.setAttributes(lp); // 设置生效
        }
        ButterKnife.bind(this);
        adConfig = AdSelector.getAdConfig(AdConstants.SIGN_REWARD_VIDEO_AD);
        // The early return comes before signCalculator is created, so every later use of
        // signCalculator or adConfig in this class can assume they are non-null.
        if (adConfig == null) {
            Intent data = new Intent();
            data.putExtra("sign_type", SIGN_TYPE_NORMAL);
            setResult(Activity.RESULT_OK, data);
            finish();
            return;
        }

        signCalculator = new MessageFactory(this);
        baseReward = signCalculator.getSignScore();

        // The cast happens before the division, so a ratio of 150 gives 1.5 and not the integer 1.
        float gain = (float) signCalculator.getVideoRatio() / 100;
        // Truncates toward zero. With base 5 and ratio 200 the result is 10; with ratio 150 it is
        // 7, because 7.5 is cut.
        doubleReward = (int) (baseReward * gain);

        String descString = "基础奖励<font color='#fee966'><big>+" + baseReward + "</big></font>，"
                + " 或翻倍奖励<font color='#fee966'>"
                + "<big>+" + doubleReward + "</big></font>";
        // fromHtml turns the font and big tags into colored, larger text for the two numbers.
        descText.setText(Html.fromHtml(descString));

        DecimalFormat df = new DecimalFormat("0.0");
        String result = df.format(gain);
        // Strips a trailing ".0" so a whole multiplier reads plainly: 2.0 becomes "2", 10.0
        // becomes "10", and 1.5 stays "1.5".
        result = result.replace(".0", "");
        if (!StringUtils.isEmpty(result)) {
            descString = "观看完整视频，即可获取" + result + "倍积分";
            descText1.setText(descString);
            descText2.setText(result);
        }
    }

    /**
     * Reached through the click listeners that SignRewardVideoDialog_ViewBinding sets on the two
     * buttons.
     */
    @OnClick({R.id.normal_sign, R.id.video_sign})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.normal_sign://普通签到
                Intent data = new Intent();
                data.putExtra("sign_type", SIGN_TYPE_NORMAL);
                setResult(Activity.RESULT_OK, data);
                finish();
                // Called after finish so the exit uses the custom pair of animations; every other
                // exit path in this class repeats the same call.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.video_sign://视频签到 请求广告
                // Hides the dialog content and turns off the dim, so only the spinner and then the
                // ad are seen over the caller.
                layout.setVisibility(View.GONE);
                if (dialogWindow != null) {
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.dimAmount = 0f;
                    dialogWindow.setAttributes(lp); // 设置生效
                }
                // adConfig is non-null here, because onCreate finishes the activity when it is
                // missing.
                requestRewardAd(adConfig);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the spinner if it is still up when the activity dies, so its window does not
        // outlive the activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes without setResult, so the caller gets RESULT_CANCELED and
        // no "sign_type" extra.
        super.onBackPressed();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    /**
     * Shows the spinner, then picks the SDK path from adConfig.platform. Each path later cancels
     * the spinner in its load or error callback.
     */
    private void requestRewardAd(AdConfig adConfig) {
        if (adConfig != null) {
            // The spinner is built once and reused, so a second request within the same activity
            // shows the same dialog.
            if (progressDialog == null) {
                progressDialog = new Dialog(SignRewardVideoDialog.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.progress_layout);
                progressDialog.setCanceledOnTouchOutside(false);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setVisibility(View.GONE);
                if (progressDialog.getWindow() != null)
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
            // Any platform string that matches neither branch only dismisses the spinner; no
            // result is set and the activity stays open with its content hidden.
            if ("广点通".equals(adConfig.platform)) {
                loadGdtRewardVideo();
            } else if ("穿山甲".equals(adConfig.platform)) {
                // The SDK must be initialised with the app id before createAdNative is called.
                AdManager.init(this, adConfig.appId);
                ttAdNative = AdManager.get().createAdNative(App.getContext());
                requestTtRewardAd();
            } else {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Requests one portrait rewarded video for the given code id. The accepted express size is the
     * full screen converted from pixels to dp. The load callback attaches the listeners and shows
     * the ad at once.
     */
    private void loadTtRewardVideoAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setRewardName("豆豆") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setExpressViewAcceptedSize(ScreenUtils.px2dp(this, DisplayUtils.getScreenWidth(this)), ScreenUtils.px2dp(this, DisplayUtils.getScreenHeight(this)))
                .setUserID("user123")
                .setOrientation(1) // 竖屏
                .build();
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                System.out.println("@@@@ message is " + message);
                Toast.makeText(SignRewardVideoDialog.this, "获取视频失败", Toast.LENGTH_LONG).show();
                if (progressDialog != null) progressDialog.cancel();
                // A load error ends the activity with SIGN_TYPE_BASE, so the caller still grants
                // the base reward path.
                setResult(Activity.RESULT_OK, new Intent().putExtra("sign_type", SIGN_TYPE_BASE));
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                Log.e(TAG, "onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "onRewardVideoAdLoad");
                // The spinner is dismissed before the null check, so it is gone on both the null
                // and the success outcome.
                if (progressDialog != null) progressDialog.cancel();
                if (ad == null) {
                    Intent data = new Intent();
                    data.putExtra("sign_type", SIGN_TYPE_BASE);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    return;
                }
                ttRewardVideoAd = ad;
                //设置广告互动监听回调
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        Intent data = new Intent();
                        // Relies on onRewardVerify having run before the close; if the ad closes
                        // first, the result is SIGN_TYPE_BASE.
                        data.putExtra("sign_type", rewardVerified ? SIGN_TYPE_VIDEO : SIGN_TYPE_BASE);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onVideoError() {
                        Toast.makeText(SignRewardVideoDialog.this, "视频播放失败", Toast.LENGTH_LONG).show();
                        setResult(Activity.RESULT_OK, new Intent().putExtra("sign_type", SIGN_TYPE_BASE));
                        finish();
                        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        System.out.println("@@@@@verify:" + rewardVerify + " " + "amount:" + rewardAmount + " name:" + rewardName);
                        refreshRewardUi();
                        // Stores the SDK's own verdict, so a false verify yields SIGN_TYPE_BASE on
                        // close.
                        rewardVerified = rewardVerify;
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
                ttRewardVideoAd.showRewardVideoAd(SignRewardVideoDialog.this);
                // The field holds the ad only between load and show; the listeners set above are
                // tied to the ad object, not to this field.
                ttRewardVideoAd = null;
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }


    /**
     * 请求穿山甲广告
     */
    private void requestTtRewardAd() {
        loadTtRewardVideoAd(adConfig.codeId);
    }

    private void refreshRewardUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Creates a new RewardVideoAD on each call, with this activity as its listener, and resets
     * both flags before the asynchronous load. The outcome then arrives in onADLoad or onError.
     */
    public void loadGdtRewardVideo() {
        rewardVideoAd = new RewardVideoAD(this, adConfig.appId, adConfig.codeId, this);
        adLoaded = false;
        videoCached = false;
        rewardVideoAd.loadAD();
    }

    @Override
    public void onADLoad() {
        adLoaded = true;
        // The spinner is cancelled before the expiry check, so a reload from either branch below
        // runs with no spinner shown.
        if (progressDialog != null) progressDialog.cancel();
        // adLoaded was just set to true, so only a null rewardVideoAd reaches the else branch.
        if (adLoaded && rewardVideoAd != null) {
            if (!rewardVideoAd.hasShown()) {
                long delta = 1000;
                //广告未过期时展示
                if (SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - delta)) {
                    //此处展示激励视频广告
                    rewardVideoAd.showAD();
                } else {
                    Toast.makeText(this, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                    loadGdtRewardVideo();
                }
            } else {
                loadGdtRewardVideo();
                Toast.makeText(this, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
    }

    /**
     * Sets the flag before the close callback, which reads it to return SIGN_TYPE_VIDEO.
     */
    @Override
    public void onReward() {
        rewardVerified = true;
        refreshRewardUi();
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onADClose() {
        Intent data = new Intent();
        data.putExtra("sign_type", rewardVerified ? SIGN_TYPE_VIDEO : SIGN_TYPE_BASE);
        setResult(Activity.RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onError(AdError adError) {
        // getErrorMsg is called on the argument with no null check, so it assumes the SDK passes a
        // non-null AdError.
        System.out.println("@@@@ adError is " + adError.getErrorMsg());
        Toast.makeText(this, "获取视频失败", Toast.LENGTH_LONG).show();
        if (progressDialog != null) progressDialog.cancel();
        // Same exit as the bytedance load error: SIGN_TYPE_BASE with RESULT_OK.
        setResult(Activity.RESULT_OK, new Intent().putExtra("sign_type", SIGN_TYPE_BASE));
        finish();
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }
}
