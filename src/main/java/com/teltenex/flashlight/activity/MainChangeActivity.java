/*
 * Runs the app's main screen: a ViewPager of fragments (flash, more functions, an optional
 * recommend page, and the account page), switched by a bottom RadioGroup, plus a bottom ad banner
 * and the LED torch modes. initAdConfig fetches a remote config that comes back as ResultData
 * events. parseAdConfig turns it into weighted ad entries, and uiHandler message 98 then picks one
 * and shows it as a GDT banner or a Baidu native feed, falling back to the other entries on
 * failure. Lifecycle methods pause and restart that rotation, a broadcast receiver installs or
 * retries APK downloads, and applyTorchMode keeps at most one blink, strobe or SOS thread alive.
 */
package com.teltenex.flashlight.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobads.sdk.api.BDMarketingTextView;
import com.baidu.mobads.sdk.api.BDRefinedActButton;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.teltenex.accounts.view.CustomDialog;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.commonVip.BuyMemberActivity;
import com.teltenex.flashlight.commonVip.MyFragment;
import com.teltenex.flashlight.fragment.FlashFragment;
import com.teltenex.flashlight.fragment.MoreFragment;
import com.teltenex.flashlight.fragment.RecommendFragment;
import com.teltenex.flashlight.fragment.SettingFragment;
import com.teltenex.flashlight.service.DownLoadManagerService;
import com.teltenex.flashlight.service.DownLoadService;
import com.teltenex.flashlight.task.TaskPreferences;
import com.teltenex.flashlight.util.AdConfigLoader;
import com.teltenex.flashlight.util.App;
import com.teltenex.flashlight.util.AssetCopier;
import com.teltenex.flashlight.util.BitmapUtils;
import com.teltenex.flashlight.util.ConfigUtils;
import com.teltenex.flashlight.util.DeviceUtils;
import com.teltenex.flashlight.util.FileDownloader;
import com.teltenex.flashlight.util.HashUtils;
import com.teltenex.flashlight.util.HolidayImageStore;
import com.teltenex.flashlight.util.NetworkUtils;
import com.teltenex.flashlight.util.PrivacyDialogHelper;
import com.teltenex.flashlight.util.TimeUtils;
import com.teltenex.flashlight.util.TorchController;
import com.teltenex.flashlight.util.BlinkController;
import com.teltenex.flashlight.util.FlashBlinkThread;
import com.teltenex.flashlight.util.FlashPatternThread;
import com.teltenex.flashlight.widget.DownloadButton;
import com.teltenex.flashlight.widget.ScrollableViewPager;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import app.account.AccountManager;
import app.account.ApiUrls;
import app.account.HttpTask;
import app.account.UsageRecorder;

import app.common.AesCipher;
import app.common.DeviceIdHelper;
import app.common.RsaUtils;
import app.common.StringUtils;

import static app.common.DeviceUtils.getDensity;
import static app.common.NetworkUtils.isNetworkAvailable;

import app.event.AppConstants;
import app.event.DialogConfig;
import app.event.DownloadTask;
import app.event.ResultData;
import app.event.ValueHolder;

import app.callback.ActionCallback;

import settings.AppPreferences;

import ui.dialog.NativeViewBinder;
import ui.adapter.MainPagerAdapter;

import points.PointsManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Besides being the main activity, it receives tab changes from the RadioGroup and page changes
 * from the ViewPager; the page callbacks are empty, so all page switching goes through
 * onCheckedChanged.
 */
public class MainChangeActivity extends AppCompatActivity
        implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    String logTag = "@@@@@ mainActivity";
    /**
     * The account page. onCreate adds it last and it stays last, which onActivityResult and the
     * setting tab rely on when they use fragments.size() - 1.
     */
    protected MyFragment myFragment;
    private BaiduNativeManager baiduNativeManager;
    View feedView;
    private MoreFragment moreFragment;
    /**
     * Pager pages in order: FlashFragment at 0, MoreFragment at 1, MyFragment last. The adMore
     * event inserts a RecommendFragment at index 2, so code that reaches the last page uses size()
     * - 1 rather than a fixed index.
     */
    List<Fragment> fragments = new ArrayList<>();
    private ScrollableViewPager viewPager;
    private RadioGroup tabBar;
    private RadioButton flashTab;
    private RadioButton functionTab;
    private RadioButton settingTab;
    private RadioButton recommendTab;
    private MainPagerAdapter pagerAdapter;
    /**
     * Null until the adMore event creates the recommend page; onActivityResult reloads it only
     * once it exists.
     */
    private RecommendFragment holidayFragment;
    /**
     * The launch intent's world extra, or empty when absent. It is replayed on the first window
     * focus and then cleared to an empty string.
     */
    private String worldExtra;
    /**
     * Time of the back press that armed the exit; a second press within 2500 ms of it leaves the
     * activity.
     */
    private long lastBackPressTime;
    /**
     * Weighted ad entries from the remote config. In each entry, url holds the platform name,
     * savePath the app id, fileName the slot id, progress the weight and total the refresh
     * interval in milliseconds.
     */
    private List<DownloadTask> adItems;
    /**
     * Working copy of adItems during a fallback round. Each failed load removes the failed
     * platform's first entry from it, and a successful load sets it back to null so the next round
     * starts from the full list.
     */
    private List<DownloadTask> fallbackAdItems;
    /**
     * The download button bound into the Baidu feed for app-download ads. It is set to null for
     * other ads, so status changes refresh only a button that is on screen.
     */
    private DownloadButton actionButton;
    /**
     * Message code for a holiday config JSON handed to uiHandler in the bundle string dataJson.
     */
    public static final int MSG_DATA_JSON = 200;
    /**
     * Fixed view id given to the Baidu action button, so the next load can find the previous
     * button and remove it.
     */
    private static final int ACTION_BUTTON_ID = 111122221;
    /**
     * Starts true, is set false at the end of onCreate and true again in onDestroy. Being static,
     * it reflects the most recent instance.
     */
    public static boolean activityDestroyed = true;
    AppPreferences appPreferences;
    private boolean eventBusRegistered;
    private boolean firstInstall;
    private boolean showUpgradeNotice;
    private boolean legacyPermissions;
    private boolean worldIntentHandled;
    /**
     * Read and then written false in onCreate, so it stays true only for that launch; while it is
     * true, no banner is shown.
     */
    private boolean permissionLaunch;//权限界面是否显示
    /**
     * Set once a completed download matches the file named from the launch intent's url and
     * downTime; later completions skip the comparison.
     */
    private boolean downloadComplete;
    protected String tempUrl;
    protected String pageTitle;
    protected String downloadUrl;
    protected long downloadTime;
    /**
     * Set in onRestart and cleared on the next window focus change.
     */
    public static boolean restarted = false;
    /**
     * The main switch holds the LED on (steady light): the blink and SOS threads and
     * FlashLightService then leave it on instead of switching it off.
     */
    public static boolean cameraInUse = false;
    /**
     * Last known state of the torch switch; while it is false, applyTorchMode turns the LED off
     * whatever the slot.
     */
    private boolean torchSwitchOn;
    private FlashBlinkThread blinkThread;
    private BlinkController strobeThread;
    private FlashPatternThread sosThread;
    protected boolean bannerSkipped;
    public static List<DialogConfig> pendingMessages = new ArrayList<>();
    protected FrameLayout bannerContainer;
    /**
     * Delay in ms before message 98 picks the next ad. It is taken from the shown entry's total;
     * zero turns off rescheduling as well as the restarts in onRestart and onResume.
     */
    private int adRefreshDelay = 30000;
    /**
     * True while destroyBanner has paused the rotation, and showAdForTab shows nothing while it is
     * set. Selecting the flash or function tab clears it, as do onRestart and onResume after an ad
     * click.
     */
    boolean bannerStopped;
    @BindView(R.id.null_banner_container)
    FrameLayout nullBannerLayout;
    // 广点通广告 START
    UnifiedBannerView gdtBannerView;
    String gdtAppId = "";
    String gdtPosId = "";
    // 广点通广告 END
    boolean showingBaiduAd = false;
    /**
     * Set when a banner is closed. showWeightedAd then returns for the rest of this activity's
     * life, because only onCreate clears it.
     */
    boolean bannerClosed = false;
    /**
     * Set by a Baidu feed click, so that onResume restarts the rotation when the user returns.
     */
    boolean adClicked = false;
    private int nativeAdState = 0;
    /**
     * Main-thread handler for timed UI work: what 1 and 2 hide and show the tab bar, MSG_DATA_JSON
     * applies the holiday tab icons, 98 runs one ad rotation step and 73 shows the upgrade dialog.
     * It is created with the activity, so it runs on the main thread, and background callbacks
     * post here instead of touching views.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    tabBar.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tabBar.setVisibility(View.GONE);
                    break;
                case MSG_DATA_JSON:
                    String jsonStr = msg.getData().getString("dataJson");
                    // The raw JSON is stored before parsing, so the cache that onCreate reads
                    // keeps it even if parsing below fails.
                    HolidayImageStore.getInstance(MainChangeActivity.this).setImage(jsonStr);
                    try {
                        // A blank config, or one without foot, leaves foot empty and gives an
                        // empty array, so the second loop restores every tab's default icon.
                        String foot = "";
                        if (!StringUtils.isBlank(jsonStr)){
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            foot = jsonObject.optString("foot","");
                        }
                        JSONArray footArray;
                        if (TextUtils.isEmpty(foot)){
                            footArray = new JSONArray();
                        }else {
                            footArray = new JSONArray(foot);
                        }
                        // Up to four foot entries map to tabs by position. Entry 2 is the
                        // recommend tab's icon and, while that tab is hidden, the setting tab's
                        // icon too; entry 3 is used only when the recommend tab is visible.
                        for(int i = 0;i<footArray.length();i++){
                            JSONObject item = footArray.getJSONObject(i);
                            if (i==0){
                                loadTabIcon(flashTab,R.drawable.radio_sel_1,  item.optString("picUrl"));
                            }else if (i==1){
                                loadTabIcon(functionTab,R.drawable.radio_sel_2,  item.optString("picUrl"));
                            }else if (i == 2){
                                if (recommendTab.getVisibility() == View.VISIBLE){
                                    loadTabIcon(recommendTab,R.drawable.radio_sel_4,  item.optString("picUrl"));
                                }else{
                                    loadTabIcon(recommendTab,R.drawable.radio_sel_4,  item.optString("picUrl"));
                                    loadTabIcon(settingTab,R.drawable.radio_sel_3,  item.optString("picUrl"));
                                }
                            }else if (i== 3){
                                if (recommendTab.getVisibility() == View.VISIBLE){
                                    loadTabIcon(settingTab,R.drawable.radio_sel_3,  item.optString("picUrl"));
                                }
                            }
                        }
                        // Tabs with no remote icon get their default drawable back. For example,
                        // two foot entries with the recommend tab hidden restore the setting tab's
                        // default at j = 2 and do nothing at j = 3.
                        for (int j = footArray.length();j<4;j++){
                            if (j==0){
                                flashTab.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(MainChangeActivity.this,R.drawable.radio_sel_1),null,null);
                            }else if (j==1){
                                functionTab.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(MainChangeActivity.this,R.drawable.radio_sel_2),null,null);
                            }else if (j==2){
                                if (recommendTab.getVisibility() == View.VISIBLE){
                                    recommendTab.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(MainChangeActivity.this,R.drawable.radio_sel_4),null,null);
                                }else{
                                    settingTab.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(MainChangeActivity.this,R.drawable.radio_sel_3),null,null);
                                }
                            }else if (j==3){
                                if (recommendTab.getVisibility() == View.VISIBLE){
                                    settingTab.setCompoundDrawablesWithIntrinsicBounds(null,ContextCompat.getDrawable(MainChangeActivity.this,R.drawable.radio_sel_3),null,null);
                                }
                            }
                        }
                        // The whole config also goes to the last page when that page is the
                        // account page.
                        if (fragments != null && fragments.size() > 0){
                            Fragment fragment = fragments.get(fragments.size()-1);
                            if (fragment instanceof MyFragment){
                                ((MyFragment)fragment).setConfigData(jsonStr,MainChangeActivity.this);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    break;
                case 98:
                    // A timed rotation step always draws from the full adItems list, not from the
                    // fallback copy.
                    showWeightedAd(adItems);
                    break;
                case 73:
                    // Runs 500 ms after a first run, as scheduled in onCreate.
                    BitmapUtils.showUpgradeDialog(MainChangeActivity.this, showUpgradeNotice, legacyPermissions, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    break;
            }
            return true;
        }
    });

    /**
     * Releases the GDT banner and pauses the rotation: bannerStopped blocks showAdForTab, and the
     * pending message 98 is dropped. It is called on leaving for the recommend or setting tab, in
     * onStop and in onDestroy; views already in bannerContainer are not removed here.
     */
    private void destroyBanner() {
        if (gdtBannerView != null) {
            gdtBannerView.destroy();
            gdtBannerView = null;
        }
        bannerStopped = true;
        uiHandler.removeMessages(98);
    }

    private void showBaiduBanner(final DownloadTask adItem) {
        // Nothing is shown on the permission launch or for members. Otherwise the entry's interval
        // becomes the refresh delay before the feed request is made.
        if (permissionLaunch || isMemberActive()) {
            return;
        }
        if (adItem != null) {
            adRefreshDelay = adItem.total;
            loadBaiduFeed(adItem);
        }
    }

    /**
     * The close control ends banners for this activity: besides clearing the views, it sets
     * bannerClosed, which showWeightedAd checks first, and cancels the pending refresh.
     */
    private void bindCloseClick(View close, final NativeResponse dataResponse) {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerClosed = true;
                if (MainChangeActivity.this.gdtBannerView != null) {
                    MainChangeActivity.this.gdtBannerView.destroy();
                    MainChangeActivity.this.gdtBannerView = null;
                }
                uiHandler.removeMessages(98);
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Rounds to the nearest pixel: 64 dp at density 2.75 gives 176 + 0.5, cast to 176; 24 dp at
     * density 1.5 gives 36.5, cast to 36.
     */
    private int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds a GDT unified banner for the slot id and starts loading it. The listener below places
     * the view, re-arms the refresh timer, or falls back to the other ad entries.
     */
    private void loadGdtBanner(String posId) {
        gdtBannerView = new UnifiedBannerView(this, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (adError != null) {
                    System.out.println("@@@@@ 广点通 adError is " + adError.getErrorCode() + "    " + adError.getErrorMsg());
                }
                // The first failure of a round copies adItems. The first 广点通 entry is removed from
                // the copy and the rest are tried by weight; once none are left, message 98 is
                // re-armed after adRefreshDelay so that a full round starts later.
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                if (fallbackAdItems == null){
                    fallbackAdItems = new ArrayList<>(adItems);
                }
                Iterator<DownloadTask> itor = fallbackAdItems.iterator();
                while (itor.hasNext()) {
                    DownloadTask task = itor.next();
                    if ("广点通".equals(task.url)) {
                        itor.remove();
                        break;
                    }
                }
                if (fallbackAdItems.size() > 0) {
                    showWeightedAd(fallbackAdItems);
                } else {
                    if (adRefreshDelay > 0) {
                        uiHandler.removeMessages(98);
                        uiHandler.sendEmptyMessageDelayed(98, adRefreshDelay);
                    }
                }
                // The failed view is released last, so gdtBannerView ends null and a later
                // showGdtBanner builds a new one.
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                    gdtBannerView = null;
                }
            }

            @Override
            public void onADReceive() {
                if (bannerSkipped) {
                    return;
                }
                // A received banner ends the fallback round.
                fallbackAdItems = null;
                // The banner area is the screen width by width / 6.4: a screen 1080 px wide gives
                // 168.75, rounded to 169 px high, matching the placeholder built in onCreate.
                FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(
                        MainChangeActivity.this.getResources().getDisplayMetrics().widthPixels,
                        Math.round(MainChangeActivity.this.getResources().getDisplayMetrics().widthPixels / 6.4f));
                parentParams.gravity = Gravity.BOTTOM;
                bannerContainer.removeAllViews();
                if (gdtBannerView != null) {
                    nullBannerLayout.setVisibility(View.VISIBLE);// 占位布局
                    bannerContainer.setVisibility(View.VISIBLE);
                     bannerContainer.addView(gdtBannerView, parentParams);// 广告布局
                }
                // A banner that arrives after the user has moved to the recommend or setting page
                // is kept in the container but hidden.
                if (viewPager.getCurrentItem() >= 2) {
                    nullBannerLayout.setVisibility(View.GONE);
                    bannerContainer.setVisibility(View.GONE);
                }
                if (adRefreshDelay > 0) {
                    // Removing first keeps only one message 98 pending.
                    uiHandler.removeMessages(98);
                    uiHandler.sendEmptyMessageDelayed(98, adRefreshDelay);
                }
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADClosed() {
                // Closing from the SDK has the same effect as the close control: no more banners
                // for this activity.
                bannerClosed = true;
                uiHandler.removeMessages(98);
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                if (gdtBannerView != null) {
                    gdtBannerView.destroy();
                    gdtBannerView = null;
                }
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLeftApplication() {
            }
        });
        gdtBannerView.setRefresh(40);
        gdtBannerView.loadAD();
    }

    /**
     * Appends ad entries from the config JSON to adItems. The config's aesKey is RSA-decrypted
     * once and used to AES-decrypt each field. From advertVos, only the platform names 穿山甲, 广点通
     * and SolreVo are taken; when is_infostream is 1, the first 百度 entry of infoStreamVos is added
     * as well. Entries with a weight of 0 or less are dropped.
     */
    private void parseAdConfig(String adConfigJson) {
        try {
            JSONObject config = new JSONObject(adConfigJson);
            if (config.has("advertVos")) {
                String aesKey = "";
                if (config.has("aesKey")) {
                    aesKey = RsaUtils.decrypt(config.optString("aesKey"));
                }
                JSONArray ads = config.getJSONArray("advertVos");

                for (int i = 0; i < ads.length(); i++) {
                    // Each entry has its own try, so one bad field drops only that entry; a
                    // failure outside the loop ends the whole parse.
                    try {
                        DownloadTask task = new DownloadTask();
                        JSONObject ad = ads.getJSONObject(i);
                        task.url = AesCipher.decrypt(ad.getString("platfrom"), aesKey);
                        if ("穿山甲".equals(task.url) || "广点通".equals(task.url) || "SolreVo".equals(task.url)) {
                            task.savePath = AesCipher.decrypt(ad.getString("appid"), aesKey);
                            task.fileName = AesCipher.decrypt(ad.getString("asid"), aesKey);
                            task.progress = Integer.parseInt(AesCipher.decrypt(ad.getString("percent"), aesKey));
                            if ("广点通".equals(task.url)) {
                                // The GDT ids are also kept in fields, apart from the entry.
                                gdtAppId = task.savePath;
                                gdtPosId = task.fileName;
                            }
                            // ctime is in seconds: a decrypted 20 becomes a total of 20000 ms, and
                            // an empty or negative value falls back to 30000 ms.
                            String ctime = ad.getString("ctime");
                            int total = -1;
                            if (!TextUtils.isEmpty(ctime)) {
                                total = Integer.parseInt(AesCipher.decrypt(ctime, aesKey));
                            }
                            if (total >= 0) {
                                task.total = total * 1000;
                            } else {
                                task.total = 30000;
                            }
                            if (task.progress > 0) {
                                adItems.add(task);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the first 百度 entry is copied, with the same field meanings; its interval
                // falls back to 30000 ms only when negative.
                if (config.has("is_infostream")
                        && config.optInt("is_infostream") == 1) {
                    JSONArray infoStreamVos = config
                            .getJSONArray("infoStreamVos");
                    List<DownloadTask> infoStreamAds = ConfigUtils
                            .parseInfoStreamAds(infoStreamVos, aesKey);
                    for (int i = 0; i < infoStreamAds.size(); i++) {
                        DownloadTask ad = infoStreamAds.get(i);
                        if ("百度".equals(ad.url)) {
                            DownloadTask item = new DownloadTask();
                            item.savePath = ad.savePath; // APP_ID
                            item.fileName = ad.fileName; // 广告位 ID
                            item.url = ad.url;
                            item.progress = ad.progress; // 概率
                            item.total = ad.total; // 间隔时间
                            if (item.total < 0) {
                                item.total = 30000;
                            }
                            if (item.progress > 0) {
                                adItems.add(item);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getButtonText(NativeResponse dataResponse) {
        if (dataResponse == null) {
            return "";
        }
        String buttonStr = dataResponse.getActButtonString();
        if (dataResponse.getAdActionType() == 2 || dataResponse.getAdActionType() == 3) {
            int status = dataResponse.getDownloadStatus();
            if (status >= 0 && status <= 100) {
                return "下载中：" + status + "%";
            } else if (status == 101) {
                return "点击安装";
            } else if (status == 102) {
                return "继续下载";
            } else if (status == 103) {
                return "点击启动";
            } else if (status == 104) {
                return "重新下载";
            } else {
                if (!TextUtils.isEmpty(buttonStr)) {
                    return buttonStr;
                } else {
                    return "点击下载";
                }
            }
        } else {
            if (!TextUtils.isEmpty(buttonStr)) {
                return buttonStr;
            } else {
                return "查看详情";
            }
        }
    }

    /**
     * Downloads the certificate file on a new thread into the app's data directory (the parent of
     * getFilesDir), under the same name that initAdConfig checks; errors are only printed.
     */
    private void downloadCertificate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = getApplicationContext().getFilesDir();
                    FileDownloader.downloadFile(MainChangeActivity.this, "https://files.example/refStc/oaid/app/flashlight.cert.pem", dir.getParent() + "/", "com.teltenex.flashlight.cert.pem");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Requests the holiday picture config with aidx=7&picType=holiday plus the device query
     * string. A reply whose status is not 200 is ignored. One with code 0 and non-blank data goes
     * to uiHandler as MSG_DATA_JSON, so the tabs update on the main thread. A failure leaves the
     * cached icons in place.
     */
    private void fetchHolidayAds(){
        String query = DeviceIdHelper.getQueryParams(MainChangeActivity.this);
        HttpTask task = new HttpTask(MainChangeActivity.this, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                if (!StringUtils.isBlank(str)) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        if (jsonObject.has("status") && jsonObject.optInt("status")!= 200 ){
                            return;
                        }
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            String dataJson = jsonObject.optString("data");
                            if (!StringUtils.isBlank(dataJson)){
                                Message msg = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putString("dataJson", dataJson);
                                msg.setData(bundle);
                                msg.what = MainChangeActivity.MSG_DATA_JSON;
                                uiHandler.sendMessage(msg);
                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure() {

            }
        });
        task.execute(ApiUrls.queryPicInfoUrl,"aidx=7&picType=holiday"+ query);
    }

    /**
     * Starts the launch-time remote loads. The certificate is first copied from assets when the
     * data directory lacks it. AdConfigLoader's result is saved through saveOaid, which onCreate
     * reads back for StatService, and its error code 1008616 triggers downloadCertificate. The
     * second request's reply drives the ad rotation and the recommend page through EventBus.
     */
    private void initAdConfig() {
        try {
            File dir = getApplicationContext().getFilesDir();
            File infoFile = new File(dir.getParent() + "/com.teltenex.flashlight.cert.pem");
            if (!infoFile.exists()){
                AssetCopier.copyAssetToDir(this, dir.getParent() + "/", "com.teltenex.flashlight.cert.pem");
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        new AdConfigLoader(new AdConfigLoader.AdConfigListener() {
            @Override
            public void onConfigLoaded(String adConfigData) {
                if (!StringUtils.isBlank(adConfigData)){
                    appPreferences.saveOaid(adConfigData);
                }
            }

            @Override
            public void onConfigError(int errorCode) {
                if (errorCode == 1008616){
                    downloadCertificate();
                }
            }
        }).load(MainChangeActivity.this);
        new HttpTask(MainChangeActivity.this, new HttpTask.HttpCallback() {
            @Override
            public void onSuccess(String str) {
                if (!StringUtils.isBlank(str)) {
                    // TYPE_ALL is posted first, so the ad entries are parsed before adMore or
                    // adMore_getHoliday, chosen by is_recommend, adds the recommend page or
                    // fetches the holiday icons.
                    EventBus.getDefault().post(new ResultData("TYPE_ALL", str));
                    try {
                        EventBus.getDefault().post(new ResultData(new JSONObject(str).optInt("is_recommend") == 1 ? "adMore" : "adMore_getHoliday"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

            }
        }).execute(AppConstants.getDoWhatUrl(), SettingFragment.buildRequestBody(MainChangeActivity.this));

    }

    /**
     * Used for ads that are not app downloads; bindAppDownloadBar shows the same container again
     * for download ads.
     */
    private void hideAppDownload(View adView) {
        RelativeLayout container = adView.findViewById(R.id.app_download_container);
        container.setVisibility(View.GONE);
    }

    /**
     * Initialises the GDT SDK with the entry's app id and, once the SDK has started, loads the
     * slot held in fileName. Nothing happens on the permission launch, for members, or while a
     * banner view already exists, so a live banner keeps running. A failed SDK start shows nothing
     * and schedules no refresh from this path.
     */
    private void showGdtBanner(final DownloadTask adItem) {
        if (permissionLaunch || isMemberActive()) {
            return;
        }
        if (gdtBannerView == null) {
            adRefreshDelay = adItem.total;
            GDTAdSdk.initWithoutStart(this, adItem.savePath);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    loadGdtBanner(adItem.fileName);
                }

                @Override
                public void onStartFailed(Exception e) {
                }
            });
        }
    }

    private void showFirstRunDialog(Activity activity) {
        SharedPreferences perference = activity.getSharedPreferences("theme_use",
                Activity.MODE_MULTI_PROCESS);
        boolean isFirst = perference.getBoolean("isFirst1", true);
        if (isFirst) {
            perference.edit().putBoolean("isFirst1", false).apply();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final View popView = LayoutInflater.from(activity).inflate(R.layout.init_dialog_layout_1, null);
                    final AlertDialog registDialog = new AlertDialog.Builder(activity,
                            R.style.commentCustomDialog_1).create();
                    popView.findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            registDialog.dismiss();
                        }
                    });
                    popView.findViewById(R.id.join_vip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean isLogin = AccountManager.hasLoggedInAccount(MainChangeActivity.this);
                            // 判断是否已登录
                            if (isLogin) {
                                myFragment.goToBuyMember();
                            }else {
                                myFragment.goToLogin(MainChangeActivity.this,true);
                            }
                            registDialog.dismiss();
                        }
                    });
                    registDialog.setCancelable(false);
                    registDialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                    registDialog.show();
                    registDialog.getWindow().setDimAmount(0.7f);
                    registDialog.getWindow().setContentView(popView);
                }
            }, 400);
        }
    }

    /**
     * Counts as an app-download ad only with action type 2 and all four disclosure fields present.
     * Any other ad, including type 2 with a field missing, gets the generic action button.
     */
    private boolean isAppDownloadAd(NativeResponse dataResponse) {
        return dataResponse.getAdActionType() == 2 && !TextUtils.isEmpty
                (dataResponse.getAppVersion()) && !TextUtils.isEmpty(dataResponse.getPublisher()) && !TextUtils
                .isEmpty(dataResponse.getAppPrivacyLink()) && !TextUtils.isEmpty(dataResponse.getAppPermissionLink());
    }

    /**
     * True for a logged-in account whose expiry time, in epoch milliseconds, is still ahead of
     * now; members see no banners.
     */
    private boolean isMemberActive() {
        if (!AccountManager.hasLoggedInAccount(this)) {
            return false;
        }
        AccountManager accountManager = new AccountManager(this);
        return accountManager.getCurrentAccount().getExpireTime() > System.currentTimeMillis();
    }

    /**
     * Requests native feed ads and renders one into feedView. On success the listener fills the
     * layout, swaps in the right action button, registers click and exposure tracking, ends the
     * fallback round and re-arms the rotation. On failure or no ad, it drops the first 百度 entry
     * and falls back the same way as the GDT path.
     */
    private void requestBaiduFeed(final DownloadTask adItem) {
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        BaiduNativeManager.FeedAdListener nativeAdListener = new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> dataResponses) {
                if (dataResponses == null || dataResponses.size() <= 0) {
                    return;
                }
                // The chosen index wraps to 0 when the reply holds fewer ads than the index.
                if (nativeAdIndex >= dataResponses.size()){
                    nativeAdIndex = 0;
                }
                if (feedView != null){
                    bannerContainer.setVisibility(View.VISIBLE);
                    nullBannerLayout.setVisibility(View.VISIBLE);
                    XAdNativeResponse dataResponse = (XAdNativeResponse) dataResponses.get(nativeAdIndex);
                    NativeViewBinder binder = new NativeViewBinder(feedView);
                    binder.find(R.id.native_icon_image).loadImage(dataResponse.getIconUrl(), false, true);
                    binder.find(R.id.native_main_image).loadImage(dataResponse.getImageUrl(), false, true);
                    binder.find(R.id.native_text).setText(dataResponse.getDesc());
                    binder.find(R.id.native_marketing_pendant).loadImage(dataResponse.getMarketingPendant(), false, true);
                    BDMarketingTextView bdMarketingTextView = feedView.findViewById(R.id.native_title);
                    bdMarketingTextView.setTextFontSizeSp(12);
                    bdMarketingTextView.setTextMaxLines(1);
                    bdMarketingTextView.setTextFontColor(Color.parseColor("#616161"));
                    bdMarketingTextView.setEllipsize(TextUtils.TruncateAt.END);
                    bdMarketingTextView.setAdData(dataResponse, dataResponse.getTitle());
                    if (!TextUtils.isEmpty(dataResponse.getMarketingICONUrl()) && !TextUtils.isEmpty(dataResponse
                            .getMarketingDesc())) {
                        bdMarketingTextView.setLabelVisibility(View.VISIBLE);
                    } else {
                        bdMarketingTextView.setLabelVisibility(View.GONE);
                    }
                    RelativeLayout adContainer = (RelativeLayout) feedView.findViewById(R.id.native_outer_view);
                    // The previous load's action button is removed by its fixed id, so buttons do
                    // not pile up across refreshes.
                    View btnView = feedView.findViewById(ACTION_BUTTON_ID);
                    adContainer.removeView(btnView);
                    if (isAppDownloadAd(dataResponse)) {
                        binder.find(R.id.app_name).setText(dataResponse.getBrandName());
                        bindAppDownloadBar(feedView, binder, dataResponse);
                        feedView.findViewById(R.id.native_brand_name).setVisibility(View.GONE);
                    } else {
                        binder.find(R.id.native_brand_name).setText(dataResponse.getBrandName());
                        hideAppDownload(feedView);
                        // Cleared here so that onADStatusChanged does not refresh the download
                        // button of an earlier ad.
                        actionButton = null;
                        BDRefinedActButton actionBtn = new BDRefinedActButton(MainChangeActivity.this);
                        actionBtn.setId(ACTION_BUTTON_ID);
                        RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(dpToPx(MainChangeActivity.this, 64), dpToPx(MainChangeActivity.this, 24));
                        btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        btnParam.addRule(RelativeLayout.BELOW, R.id.app_download_container);
                        adContainer.addView(actionBtn, btnParam);
                        actionBtn.setAdData(dataResponse);
                        feedView.findViewById(R.id.native_brand_name).setVisibility(View.VISIBLE);
                    }
                    binder.find(R.id.native_adlogo).loadImage(dataResponse.getAdLogoUrl(), false, true);
                    bindUnionLogoClick(feedView, R.id.native_adlogo, dataResponse);
                    binder.find(R.id.native_baidulogo).loadImage(dataResponse.getBaiduLogoUrl(), false, true);
                    bindUnionLogoClick(feedView, R.id.native_baidulogo, dataResponse);
                    RelativeLayout clickArea = null;
                    // 摇一摇view
                    View rv = feedView.findViewById(R.id.shake_view_container);
                    if(rv instanceof RelativeLayout) {
                        clickArea = (RelativeLayout) rv;
                    }
                    // 图片悬浮窗口
                    RelativeLayout cpnView = feedView.findViewById(R.id.coupon_float_view_container);
                    // The coupon and flip-page overlays are cleared before each render and filled
                    // only when the response returns a view.
                    if (null != cpnView) {
                        cpnView.removeAllViews();
                        cpnView.setVisibility(View.VISIBLE);
                        View couponFloatView = dataResponse.renderCouponFloatView(new NativeResponse.AdShakeViewListener() {
                            @Override
                            public void onDismiss() {
                                Log.i(logTag, "CouponFloatView onDismiss()");
                                cpnView.setVisibility(View.INVISIBLE);
                            }
                        });
                        if (null != couponFloatView) {
                            cpnView.addView(couponFloatView);
                        }
                    }
                    // 翻页view
                    RelativeLayout flipView = feedView.findViewById(R.id.flip_page_view_container);
                    View flipPageView = null;
                    if(null != flipView) {
                        flipView.removeAllViews();
                        flipView.setVisibility(View.VISIBLE);
                        flipPageView = dataResponse.renderFlipPageView();
                        if(null != flipPageView) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dpToPx(MainChangeActivity.this, 150),
                                    dpToPx(MainChangeActivity.this, 150));
                            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            flipView.addView(flipPageView, lp);
                        }
                    }

                    // 注册各种容器的触发行为,重点，不要少了哦
                    bindCloseClick(feedView.findViewById(R.id.close), dataResponse);

                    // Click tracking covers the whole feed view; a click sets adClicked and hides
                    // the flip-page overlay if it is showing.
                    View finalFlipPageView = flipPageView;
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(feedView);
                    List<View> creativeViews = new ArrayList<>();
                    creativeViews.add(actionButton);
                    dataResponse.registerViewForInteraction(feedView, clickViews, creativeViews, new NativeResponse
                            .AdInteractionListener() {
                        @Override
                        public void onAdClick() {
                            adClicked = true;
                            if (finalFlipPageView != null){
                                if (finalFlipPageView.getVisibility() == View.VISIBLE){
                                    finalFlipPageView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onAdUnionClick() {
                            Log.i(logTag, "onADUnionClick");
                        }

                        @Override
                        public void onADExposed() {
                            Log.i(logTag, "onADExposed:" + dataResponse.getTitle() + ", actionType = " + dataResponse
                                    .getAdActionType());
                        }

                        @Override
                        public void onADExposureFailed(int reason) {
                            Log.i(logTag, "onADExposureFailed: " + reason);
                        }

                        @Override
                        public void onADStatusChanged() {
                            if (dataResponse != null && actionButton != null) {
                                actionButton.refreshStatus();
                            }
                        }

                        @Override
                        public void adActRewardSuccess() {
                        }

                        @Override
                        public void adActReward(int i) {

                        }
                    });
                    dataResponse.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {
                        @Override
                        public void adDownloadWindowShow() {
                            Log.e(logTag, "AdDownloadWindowShow");
                        }

                        @Override
                        public void adDownloadWindowClose() {
                            Log.e(logTag, "adDownloadWindowClose");
                        }

                        @Override
                        public void onADPrivacyClick() {
                            Log.i(logTag, "onADPrivacyClick");
                        }

                        @Override
                        public void onADPermissionShow() {
                            Log.i(logTag, "onADPermissionShow");
                        }

                        @Override
                        public void onADPermissionClose() {
                            Log.i(logTag, "onADPermissionClose");
                        }

                        @Override
                        public void onADFunctionClick() {
                            Log.i(logTag, "onADFunctionClick");
                        }
                    });
                    // A successful load ends the fallback round. An interval of zero or less sets
                    // the refresh delay to zero, so neither the timer nor onRestart or onResume
                    // restarts the rotation.
                    fallbackAdItems = null;
                    nativeAdState = 2;
                    int interval = adItem.total;
                    if (interval <= 0) {
                        adRefreshDelay = 0;
                    } else {
                        adRefreshDelay = interval;
                        uiHandler.sendEmptyMessageDelayed(98, adRefreshDelay);
                    }
                    // Only one banner occupies the container, so any GDT view still held is
                    // released.
                    if (gdtBannerView != null) {
                        gdtBannerView.destroy();
                        gdtBannerView = null;
                    }
                }
                bannerContainer.removeAllViews();
                bannerContainer.addView(feedView);
            }

            @Override
            public void onNativeFail(int errorCode, String message, NativeResponse response) {
                System.out.println("@@@@@ onNativeFail 百度信息流无广告 " + errorCode + "  " + message);
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                // Same fallback as the GDT path, keyed on 百度: the platform's first entry leaves
                // the copy, and the rest are tried by weight.
                try {
                    if (fallbackAdItems == null) {
                        fallbackAdItems = new ArrayList<>(adItems);
                    }
                    Iterator<DownloadTask> itor = fallbackAdItems.iterator();
                    while (itor.hasNext()) {
                        DownloadTask task = itor.next();
                        if ("百度".equals(task.url)) {
                            itor.remove();
                            break;
                        }
                    }
                    if (fallbackAdItems.size() > 0) {
                        showWeightedAd(fallbackAdItems);
                    } else {
                        if (adRefreshDelay > 0) {
                            uiHandler.sendEmptyMessageDelayed(98, adRefreshDelay);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoAd(int errorCode, String msg, NativeResponse response) {
                // Handled exactly like onNativeFail.
                System.out.println("@@@@@ onNoAd 百度信息流无广告 " + errorCode + "  " + msg);
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                try {
                    if (fallbackAdItems == null) {
                        fallbackAdItems = new ArrayList<>(adItems);
                    }
                    Iterator<DownloadTask
                            > itor = fallbackAdItems.iterator();
                    while (itor.hasNext()) {
                        DownloadTask task = itor.next();
                        if ("百度".equals(task.url)) {
                            itor.remove();
                            break;
                        }
                    }
                    if (fallbackAdItems.size() > 0) {
                        showWeightedAd(fallbackAdItems);
                    } else {
                        if (adRefreshDelay > 0) {
                            uiHandler.sendEmptyMessageDelayed(98, adRefreshDelay);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLpClosed() {
                Log.i("@@@@@@", "onLpClosed.");
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }
        };
        // The manager comes from loadBaiduFeed, which creates it once with the slot id of the
        // first entry it sees.
        baiduNativeManager.loadFeedAd(requestParameters, nativeAdListener);
    }

    /**
     * Shows the version, publisher and link bar for download ads and places a new DownloadButton
     * at its right, held in actionButton so status changes can refresh it. The text size is 12
     * times scaledDensity, rounded: 3.0 gives 36.5, cast to 36.
     */
    private void bindAppDownloadBar(View adView, NativeViewBinder binder, final NativeResponse dataResponse) {
        RelativeLayout container = adView.findViewById(R.id.app_download_container);
        container.setVisibility(View.VISIBLE);
        binder.find(R.id.native_version).setText("版本 " + dataResponse.getAppVersion());
        binder.find(R.id.native_publisher).setText(dataResponse.getPublisher());
        adView.findViewById(R.id.native_function).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataResponse.functionClick();
            }
        });
        adView.findViewById(R.id.native_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataResponse.privacyClick();
            }
        });
        adView.findViewById(R.id.native_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataResponse.permissionClick();
            }
        });
        actionButton = new DownloadButton(this);
        actionButton.setCompact(true);
        if (getResources() != null) {
            final float scale = getResources().getDisplayMetrics().scaledDensity;
            actionButton.setTextSize((int) (12 * scale + 0.5f));
        }
        actionButton.setTypeFace(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC));
        actionButton.setForegroundColor(Color.parseColor("#3388FF"));
        actionButton.setBackgroundColor(Color.parseColor("#D7E6FF"));
        actionButton.setAdData(dataResponse);
        RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(dpToPx(this, 64), dpToPx
                (this, 24));
        btnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnParam.addRule(RelativeLayout.CENTER_VERTICAL);
        btnParam.rightMargin = dpToPx(this, 8);
        container.addView(actionButton, btnParam);
    }

    /**
     * Arms the double-press exit by recording the press time and showing a toast. While
     * App.downloadPending is set, a dialog asks first, and only its positive button arms the exit.
     * The exit itself happens on the next back press within 2500 ms.
     */
    private void confirmExit() {
        if (App.downloadPending) {
            new CustomDialog.Builder(MainChangeActivity.this).setTitle("提示")
                    .setMessage("您现在有下载任务未完成，退出应用可能导致您未能获得积分，确定是否要退出？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            lastBackPressTime = System.currentTimeMillis();
                            Toast.makeText(MainChangeActivity.this, MainChangeActivity.this.getString(R
                                    .string.main_return), Toast.LENGTH_SHORT).show();
                        }
                    }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create().show();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(MainChangeActivity.this, MainChangeActivity.this.getString(R
                    .string.main_return), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each logo forwards its click to the response's unionLogoClick.
     */
    private void bindUnionLogoClick(View adView, int id, final NativeResponse dataResponse) {
        adView.findViewById(id).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dataResponse.unionLogoClick();// 重要，不要少了哦！
            }
        });
    }

    /**
     * Shows the chosen entry only while the flash or function page is current and the rotation is
     * not paused. Only 广点通 and 百度 entries lead to a banner; any other platform shows nothing and
     * leaves nothing pending from this call. On the other pages the banner area is hidden.
     */
    private void showAdForTab(final DownloadTask adItem) {
        if (viewPager != null && fragments != null && fragments.size() > 0
                && (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1)) {
            showingBaiduAd = false;
            if (adItem == null || bannerStopped) {
                return;
            }
            if ("广点通".equals(adItem.url)) {
                bannerSkipped = false;
                showGdtBanner(adItem);
            } else if ("百度".equals(adItem.url)) {
                bannerSkipped = false;
                showingBaiduAd = true;
                showBaiduBanner(adItem);
            }
            return;
        }
        bannerContainer.setVisibility(View.GONE);
        nullBannerLayout.setVisibility(View.GONE);
    }

    /**
     * One rotation step, on the list it is given: adItems, or the fallback copy. It returns while
     * fewer than App.popupIntervalDays whole days have passed since the last ad time, on the
     * permission launch, for members, after a close, or with no entries. Otherwise it picks an
     * entry by cumulative weight.
     */
    private void showWeightedAd(List<DownloadTask> adItems) {// 此法用于实现ad不同的概率时间及优先展示
        Calendar calendar = Calendar.getInstance();
        long lastTime = appPreferences.getLastAdTime();
        long now = calendar.getTimeInMillis();
        long elapsed = now - lastTime;
        int gapDay = TimeUtils.toDays(elapsed);
        if (App.popupIntervalDays > gapDay) {
            return;// 间隔天数内不执行广告展示功能
        }
        if (permissionLaunch || isMemberActive() || bannerClosed || adItems == null || adItems.size() <= 0) {
            return;
        }
        // The weights are summed, for example 60 + 30 + 10 = 100.
        int allWeight = 0;
        for (int i = 0; i < adItems.size(); i++) {
            allWeight += adItems.get(i).progress;
        }
        // A zero total would make nextInt throw, so the step ends here.
        if (allWeight == 0) {
            return;
        }
        if (allWeight > 0) {
            Random random = new Random();
            // With weights 60, 30 and 10, rand 0–59 picks the first entry, 60–89 the second and
            // 90–99 the third. With four or more entries, anything past the first two weights
            // lands on the third entry.
            int rand = random.nextInt(allWeight);
            try {
                DownloadTask item;
                if (rand < adItems.get(0).progress) {
                    item = adItems.get(0);
                } else if (adItems.size() > 1 && rand < adItems.get(0).progress + adItems.get(1).progress) {
                    item = adItems.get(1);
                } else if (adItems.size() > 2) {
                    item = adItems.get(2);
                } else {
                    item = adItems.get(0);
                }
                showAdForTab(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the icon through Glide on a new thread. On the main thread it decodes the file and
     * scales it to a height of 22 times the screen density in pixels, keeping the aspect ratio: at
     * density 3 the target is 66 px, so a 132 px image scales by 0.5. Failures are only printed,
     * leaving the current drawable.
     */
    public void loadTabIcon(final RadioButton icon,final int resId, final String url) {
        if (icon == null && (StringUtils.isBlank(url))){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Context context = MainChangeActivity.this.getApplicationContext();
                    final File file = Glide.with(context).load(url).placeholder(resId).downloadOnly(Integer.MIN_VALUE,Integer.MIN_VALUE).get();
                    MainChangeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            if (bitmap == null) {
                                return;
                            }
                            Matrix matrix = new Matrix();
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            float scale = getDensity(MainChangeActivity.this) * 22.0F / h;
                            matrix.postScale(scale, scale);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                            BitmapDrawable iconDrawable = new BitmapDrawable(context.getResources(), bitmap);
                            icon.setCompoundDrawablesWithIntrinsicBounds(null,iconDrawable,null,null);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Needs both an app id and a slot id. A fresh feed layout is inflated for every request, and
     * the app id is saved before ads are requested.
     */
    public void loadBaiduFeed(DownloadTask adItem) {
        if (StringUtils.isBlank(adItem.savePath) || StringUtils.isBlank
                (adItem.fileName)){
            return;
        }
        feedView = LayoutInflater.from(this)
                .inflate(R.layout.bd_feed_layout, null);
        appPreferences.saveBaiduAppId(adItem.savePath);
        if (baiduNativeManager == null){
            // Created once, with the slot id of the first entry; later entries reuse the same
            // manager.
            baiduNativeManager =  new BaiduNativeManager(App.getAppContext(), adItem.fileName);
        }
        requestBaiduFeed(adItem);
    }

    /**
     * Forwards results to the account page when it is attached. When it is not, a successful login
     * flagged by buyAfterLogin (set on onCreate's removeAdClick path) goes straight to the
     * buy-member screen and clears the flag. Request 998 reloads the recommend page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragments != null &&fragments.size() >0){
            MyFragment fragment = (MyFragment) fragments.get(fragments.size()-1);
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode,resultCode, data);
            }else if (requestCode == MyFragment.REQUEST_LOGIN && RESULT_OK == resultCode) { // 登录完成
                if (MyFragment.buyAfterLogin) {
                    MyFragment.buyAfterLogin = false;
                    // 登录成功
                    Intent intent = new Intent(MainChangeActivity.this, BuyMemberActivity.class);
                    startActivityForResult(intent,MyFragment.REQUEST_BUY_MEMBER);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }
        }
        if (requestCode == 998 && holidayFragment != null) {
            holidayFragment.reloadPage();
        }
    }

    /**
     * On the function page, back always goes to MoreFragment. Elsewhere, with settingReturnInquiry
     * on (the default), the first press calls confirmExit and a second within 2500 ms clears
     * App.downloadPending and leaves. With the setting off, back leaves at once.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences preferences = getSharedPreferences(
                "com.teltenex.flashlight_preferences", Context.MODE_PRIVATE);
        boolean returnTrip = preferences.getBoolean(
                "settingReturnInquiry", true);
        if (returnTrip) {
            if (viewPager.getCurrentItem() == 1) {
                moreFragment.handleBackPress();
            } else {
                long current = System.currentTimeMillis();
                if (current - this.lastBackPressTime > 2500) {
                    confirmExit();
                } else {
                    App.downloadPending = false;
                    super.onBackPressed();
                }
            }
        } else {
            if (viewPager.getCurrentItem() == 1) {
                moreFragment.handleBackPress();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Maps tabs to pages and controls the banner. In visitor mode, the other tabs show a dialog
     * instead, and the function and setting tabs check the flash tab again. The flash and function
     * tabs show the banner area only for non-members when it holds a view, and restart a paused
     * rotation. The recommend and setting tabs pause it through destroyBanner.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.main_tab_item_flash:
                viewPager.setCurrentItem(0, false);
                moreFragment.onScreenChanged(false);
                if (isMemberActive()){
                    bannerContainer.setVisibility(View.GONE);
                    nullBannerLayout.setVisibility(View.GONE);
                }else if (bannerContainer.getChildCount() >0){
                    bannerContainer.setVisibility(View.VISIBLE);
                    nullBannerLayout.setVisibility(View.VISIBLE);
                }
                if (bannerStopped) {
                    bannerStopped = false;
                    uiHandler.sendEmptyMessage(98);
                }

                break;
            case R.id.main_tab_item_function:
            	if (appPreferences.isVisitorMode()) {// 游客模式
            		PrivacyDialogHelper.showVisitorDialog(MainChangeActivity.this);
            		flashTab.setChecked(true);
            		functionTab.setChecked(false);
            		break;
            	}
                viewPager.setCurrentItem(1, false);
                moreFragment.onScreenChanged(true);
                if (isMemberActive()){
                    bannerContainer.setVisibility(View.GONE);
                    nullBannerLayout.setVisibility(View.GONE);
                }else if (bannerContainer.getChildCount() >0){
                    bannerContainer.setVisibility(View.VISIBLE);
                    nullBannerLayout.setVisibility(View.VISIBLE);
                }
                if (bannerStopped) {
                    bannerStopped = false;
                    uiHandler.sendEmptyMessage(98);
                }
                break;
            case R.id.main_tab_item_recommend:
            	if (appPreferences.isVisitorMode()) {// 游客模式
            		PrivacyDialogHelper.showVisitorDialog(MainChangeActivity.this);
            		break;
            	}
                destroyBanner();
                viewPager.setCurrentItem(2, false);
                moreFragment.onScreenChanged(false);
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                break;
            case R.id.main_tab_item_setting:
                if (appPreferences.isVisitorMode()) {// 游客模式
                    PrivacyDialogHelper.showVisitorDialog(MainChangeActivity.this);
                    flashTab.setChecked(true);
                    settingTab.setChecked(false);
                    break;
                }
                destroyBanner();
                // The setting page is the last one: index 2 before the recommend page exists, and
                // 3 after.
                viewPager.setCurrentItem(fragments.size()-1, false);
                moreFragment.onScreenChanged(false);
                bannerContainer.setVisibility(View.GONE);
                nullBannerLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the screen and starts the launch work. It tracks version and first-run state, reads
     * the intent extras, and builds the pages with the cached holiday icons. It registers for
     * EventBus, handles the remove-ads request, uploads usage, and starts the ad config load. The
     * download receiver is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main_change);
        ButterKnife.bind(this);
        StatService.enableAppList(this, false);
        // A launcher start while this task has other activities beneath finishes this copy before
        // anything is registered; because eventBusRegistered stays false, onDestroy then skips
        // both unregister calls.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Ad entries are collected fresh for each instance.
        adItems = new ArrayList<>();
        bannerClosed = false;

        SharedPreferences perference = getSharedPreferences("permission", Activity.MODE_PRIVATE);
        boolean isFirst = perference.getBoolean("isFirst", true);
        if (isFirst) {
            perference.edit().putBoolean("isFirst", false).apply();
        }

        SharedPreferences sharedPreferences = getSharedPreferences("comment_event", Context.MODE_PRIVATE); //实例化SharedPreferences对象（第一步）
        int versionCode = sharedPreferences.getInt("versionCode", 0);
        if (versionCode == 0) {
            firstInstall = true;
        }
        // upgradeVersionCode holds the last version seen. It is stored the first time it is read,
        // and on a mismatch the new code is stored and the upgrade notice is flagged: stored 41
        // and current 42 stores 42 and sets showUpgrade.
        versionCode = BitmapUtils.getVersionCode(this);
        int upgradeVersionCode = sharedPreferences.getInt("upgradeVersionCode", 0);
        // 存储当前版本号（第二步）
        if (upgradeVersionCode == 0) {
            sharedPreferences.edit().putInt("upgradeVersionCode", versionCode).apply();
        }
        boolean showUpgrade = firstInstall;

        int newUpgradeVersionCode = sharedPreferences.getInt("upgradeVersionCode", 0);
        if (newUpgradeVersionCode != versionCode) {// 存储为新版需更新的版本号
            sharedPreferences.edit().putInt("upgradeVersionCode", versionCode).apply();
            showUpgrade = true;
        }
        showUpgradeNotice = showUpgrade;
        // Below API 23, permissions are granted at install; this flag is passed on to the upgrade
        // dialog.
        legacyPermissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        appPreferences = new AppPreferences(this);
        // The first run schedules the upgrade dialog (message 73) 500 ms later, with the notice
        // forced on.
        if (appPreferences.isFirstRun()) {
            appPreferences.setFirstRun(false);
            showUpgradeNotice = true;
            uiHandler.sendEmptyMessageDelayed(73, 500);
        }

        SharedPreferences preferences = getSharedPreferences("permission", Context.MODE_PRIVATE);
        // Written false right after it is read, so it stays true for this launch only and blocks
        // every banner while true.
        permissionLaunch = preferences.getBoolean("permissionLaunch", true);
        SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
        editor.putBoolean("permissionLaunch", false);
        editor.apply();
        // A placeholder TextView as tall as the banner (width / 6.4) goes into nullBannerLayout,
        // so showing that layout reserves the banner's height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                MainChangeActivity.this.getResources().getDisplayMetrics().widthPixels,
                Math.round(MainChangeActivity.this.getResources().getDisplayMetrics().widthPixels / 6.4f));
        params.gravity = Gravity.BOTTOM;
        TextView textView = new TextView(this);
        nullBannerLayout = findViewById(R.id.null_banner_container);
        nullBannerLayout.addView(textView, params);// 占位广告布局

        Intent intent = getIntent();

        // tempUrl drives the APK install on the first window focus; url and downTime identify the
        // download that the receiver checks for completion.
        if (intent.hasExtra("tempUrl")) {
            tempUrl = intent.getStringExtra("tempUrl");
            pageTitle = intent.getStringExtra("title");

        }
        if (intent.hasExtra("url")) {
            downloadUrl = intent.getStringExtra("url");
            downloadTime = intent.getLongExtra("downTime", 0);
            pageTitle = intent.getStringExtra("title");
        }
        worldExtra = "";
        if (intent.hasExtra("world")){
            worldExtra = intent.getStringExtra("world");
        }
        viewPager = (ScrollableViewPager) findViewById(R.id.view_pager_main);
        tabBar = (RadioGroup) findViewById(R.id.main_tab_bar);
        tabBar.setOnCheckedChangeListener(this);
        flashTab = (RadioButton) findViewById(R.id.main_tab_item_flash);
        functionTab = (RadioButton) findViewById(R.id.main_tab_item_function);
        settingTab = (RadioButton) findViewById(R.id.main_tab_item_setting);
        recommendTab = (RadioButton) findViewById(R.id.main_tab_item_recommend);

        bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
        // Page order matters: FlashFragment at 0 and MyFragment at the end are cast by index
        // elsewhere.
        fragments.add(new FlashFragment());

        moreFragment = new MoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra",worldExtra);
        moreFragment.setArguments(bundle);
        fragments.add(moreFragment);
        myFragment = new MyFragment();
        fragments.add(myFragment);

        // The cached holiday config is applied at once, before any network reply, so the tabs show
        // the stored icons.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString("dataJson", HolidayImageStore.getInstance(MainChangeActivity.this).getImage());
        msg.setData(data);
        msg.what = MainChangeActivity.MSG_DATA_JSON;
        uiHandler.sendMessage(msg);

        pagerAdapter = new MainPagerAdapter(MainChangeActivity.this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(4);

        // eventBusRegistered also guards unregistering the receiver in onDestroy, so the EventBus
        // registration and the receiver registration must stay paired.
        eventBusRegistered = true;
        EventBus.getDefault().register(this);

        new AccountManager(this).syncFromOtherApps(this);
        // removeAdClick opens the buy-member screen, through login first when needed;
        // buyAfterLogin carries that request across the login result.
        if(getIntent()!=null && getIntent().hasExtra("removeAdClick")
                && getIntent().getBooleanExtra("removeAdClick", false)) {
            if (AccountManager.hasLoggedInAccount(this)) {
                Intent buyIntent = new Intent(MainChangeActivity.this, BuyMemberActivity.class);
                startActivityForResult(buyIntent,MyFragment.REQUEST_BUY_MEMBER);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            } else {
            	// 记住登录后立即购买
            	MyFragment.buyAfterLogin = true;
            	Intent loginIntent = new Intent(MainChangeActivity.this, LoginActivity.class);
            	startActivityForResult(loginIntent, MyFragment.REQUEST_LOGIN);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        }
        DeviceUtils.finishIfWrongPackage(this);
        BitmapUtils.initSession(this);
        // Past usage is taken from the recorder and uploaded only when online and logged in.
        // Success calls retainToday; failure does nothing more.
        if (isNetworkAvailable(this) && AccountManager.hasLoggedInAccount(this)) {
            final UsageRecorder usageRecorder = new UsageRecorder(this);
            String usageCopy = usageRecorder.drainPastUsage();
            if (!StringUtils.isBlank(usageCopy)) {
                AccountManager accountManager = new AccountManager(this);
                accountManager.uploadUsages(usageCopy, new ActionCallback() {
                    @Override
                    public void onSuccess() {
                        usageRecorder.retainToday();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            }
        }
        if (new TaskPreferences(this).isAlarmOpen()) {
            PointsManager.openAlarm(this);
        }
        // The ad rotation does not start here; it waits for the TYPE_ALL event that this load
        // produces.
        initAdConfig();
        String oaid = appPreferences.getOaid();
        if (!StringUtils.isBlank(oaid)){
            StatService.setOaid(this, oaid);
        }
        activityDestroyed = false;
        bannerStopped = false;
        //注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(DownLoadService.COMPLETE_ACTION);
        myIntentFilter.addAction(DownLoadManagerService.RETRY_ACTION);
        // From API 26, the receiver is registered as not exported, so other apps cannot send to
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(downloadReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, myIntentFilter);
        }

    }

    /**
     * Undoes onCreate's registrations when they were made, marks activityDestroyed and releases
     * the banner. It also clears every pending uiHandler message, so no delayed rotation step or
     * dialog runs after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(MainChangeActivity.this);
            unregisterReceiver(downloadReceiver);
        }
        activityDestroyed = true;
        destroyBanner();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResultData task) {
        // Main-thread dispatcher keyed on ResultData.key. The ad config keys parse the message and
        // run a rotation step at once; TYPE_WIFI and TYPE_4G do so only on that kind of network.
        // Torch keys feed applyTorchMode, and the rest toggle the tab bar, go back, add the
        // recommend page or show the game ad.
        switch (task.key) {
            case "TYPE_WIFI":
                if (NetworkUtils.isWifiConnected(this)) {
                    parseAdConfig(task.message);
                    uiHandler.sendEmptyMessage(98);
                }
                break;
            case "TYPE_4G":
                if (NetworkUtils.isMobileNetworkConnected(this)) {
                    parseAdConfig(task.message);
                    uiHandler.sendEmptyMessage(98);
                }
                break;
            case "TYPE_ALL":
                parseAdConfig(task.message);
                uiHandler.sendEmptyMessage(98);
                break;
            case "onSwitchSlide":
                // The switch event carries both the new on state and the slot in code; the echoed
                // string tells listeners that the activity has changed the switch.
                torchSwitchOn = task.success;
                applyTorchMode(task.code);
                EventBus.getDefault().post(torchSwitchOn ? "activity开" : "activity关");
                break;
            case "getPosition":
            case "onMoveSelect":
                applyTorchMode(task.code);
                break;
            case "bottomDisappear":
            case "flashBottomDisappear":
                tabBar.setVisibility(View.GONE);
                break;
            case "bottomAppear":
            case "flashBottomAppear":
                tabBar.setVisibility(View.VISIBLE);
                break;
            case "topService":
                functionTab.setChecked(true);
                tabBar.setVisibility(View.GONE);
                break;
            case "onBackPressed":
                super.onBackPressed();
                break;
            case "adMore_getHoliday":
                fetchHolidayAds();
                break;
            case "adMore":
                holidayFragment = new RecommendFragment();
                // The recommend page goes in at index 2, pushing the account page to the end. A
                // user already past the function page, who was on settings, moves to the new last
                // index so settings stays shown.
                fragments.add(2, holidayFragment);
                recommendTab.setVisibility(View.VISIBLE);
                pagerAdapter.notifyDataSetChanged();
                if (viewPager.getCurrentItem() > 1) {
                    viewPager.setCurrentItem(fragments.size()-1, false);
                }
                fetchHolidayAds();
                break;
            case "showGame":
                if (fragments != null && fragments.size() > 0){
                    // Index 0 always holds the FlashFragment added in onCreate.
                    FlashFragment flashFragment = (FlashFragment) fragments.get(0);
                    if (flashFragment != null){
                        flashFragment.showGameAd(this, MyFragment.popupClickUrl, MyFragment.popupPictureUrl);
                    }
                }
                break;
        }

    }

    /** The notification's torch: its on and off drive the LED and the flash tab's switch. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        // Unknown strings return before anything is posted, and service_other counts as on. After
        // the switch change, sendPosition is posted; the LED itself changes only when an
        // onSwitchSlide, getPosition or onMoveSelect event reaches applyTorchMode.
        switch (msg) {
            case "service_other":
            case "service开":
                torchSwitchOn = true;
                EventBus.getDefault().post(new ResultData("openSwitch"));
                break;
            case "service关":
                torchSwitchOn = false;
                EventBus.getDefault().post(new ResultData("closeSwitch"));
                break;
            default:
                return;
        }
        EventBus.getDefault().post(new ResultData("sendPosition"));
    }

    /**
     * Drives the LED from FlashFragment's switch and the picker's slot: 0 screen light (the LED
     * stays off), 1 steady light, 2 SOS, 3–8 even blinking from 1200 ms down to 200 ms a cycle,
     * 9–13 strobe flashes of 50 ms with 450 ms down to 50 ms dark. Switching off or another slot
     * stops the running mode.
     */
    private void applyTorchMode(int slot) {
        // All three mode threads are stopped first, so at most one runs after the call.
        if (blinkThread != null) {
            blinkThread.stopRunning();
            blinkThread = null;
        }
        if (strobeThread != null) {
            strobeThread.stopLoop();
            strobeThread = null;
        }
        if (sosThread != null) {
            sosThread.stopRunning();
            sosThread = null;
        }
        // Only the steady light with the switch on sets cameraInUse; any other slot, or switching
        // off, clears it before the LED changes.
        cameraInUse = torchSwitchOn && slot == 1;
        if (!torchSwitchOn || slot == 0) {
            TorchController.turnOffTorch(this);
        } else if (slot == 1) {
            TorchController.turnOnTorch(this);
        } else if (slot == 2) {
            sosThread = new FlashPatternThread(this);
            sosThread.start();
        } else if (slot <= 8) {
            // Slot 5 gives 1200 - 2 * 200 = 800 ms a cycle; slot 8 gives 200 ms.
            blinkThread = new FlashBlinkThread(this, 1200 - (slot - 3) * 200);
            blinkThread.start();
        } else {
            // Slot 11 gives 450 - 2 * 100 = 250 ms dark after each 50 ms flash.
            strobeThread = new BlinkController(this, 50, 450 - (slot - 9) * 100);
            strobeThread.start();
        }
    }

    /**
     * Handles a world extra on a reused instance. police, warning and mirror are passed to
     * MoreFragment as ValueHolder 1, 2 and 3, and they set worldIntentHandled, which makes the
     * next focus change skip its own world handling once. flashLight turns the torch on through
     * the service_other event and leaves the flag alone.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        String world = intent.getStringExtra("world");
        if (world != null && !worldIntentHandled) {
            moreFragment.setSourceTag(world);
            switch(world) {
                case "flashLight":
                    EventBus.getDefault().post("service_other");
                    break;
                case "police":
                    worldIntentHandled = true;
                    moreFragment.onMessageEvent(new ValueHolder(1));
                    break;
                case "warning":
                    worldIntentHandled = true;
                    moreFragment.onMessageEvent(new ValueHolder(2));
                    break;
                case "mirror":
                    worldIntentHandled = true;
                    moreFragment.onMessageEvent(new ValueHolder(3));
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera and audio requests go to MoreFragment; every result also goes to the account page
        // when it is attached.
        switch (requestCode) {
            case MoreFragment.REQUEST_CAMERA:
            case MoreFragment.REQUEST_RECORD_AUDIO:
                moreFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        if (myFragment != null && myFragment.isAdded()) {
            myFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        // Coming back from the background restarts the rotation that onStop paused, but only when
        // an interval is set; restarted stays true until the next focus change.
        super.onRestart();
        restarted = true;
        bannerStopped = false;
        if (adRefreshDelay > 0){
            uiHandler.removeMessages(98);
            uiHandler.sendEmptyMessage(98);
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // After a feed click, the rotation restarts on return, again only with a nonzero interval;
        // adClicked is cleared either way.
        if (adClicked){
            bannerStopped = false;
            adClicked = false;
            if (adRefreshDelay > 0){
                uiHandler.removeMessages(98);
                uiHandler.sendEmptyMessage(98);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Applies visitor mode to the stats and the keep-screen-on preference (on by default) each
        // time the activity becomes visible, so a changed setting takes effect on return.
        StatService.browseMode(appPreferences != null && appPreferences.isVisitorMode());
        SharedPreferences preferences = this.getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE);
        boolean value = preferences.getBoolean("settingOftenLight", true);

        if (value) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the rotation while the activity is hidden; onRestart resumes it.
        destroyBanner();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On gaining focus, posts onFocusWindow, replays the launch world extra unless onNewIntent
        // has just handled one, and installs the APK named by tempUrl. worldIntentHandled is
        // cleared on every call, so it blocks only one focus change.
        super.onWindowFocusChanged(hasFocus);
        restarted = false;
        if (hasFocus) {
            EventBus bus = EventBus.getDefault();
            ResultData event = new ResultData("onFocusWindow");
            bus.post(event);
            if (!TextUtils.isEmpty(worldExtra) && !worldIntentHandled) {
                moreFragment.setSourceTag(worldExtra);
                switch(worldExtra) {
                    case "flashLight":
                        EventBus.getDefault().post("service_other");
                        break;
                    case "police":
                        EventBus.getDefault().post(new ResultData("police-onClick6"));
                        moreFragment.onScreenChanged(true);
                        break;
                    case "warning":
                        EventBus.getDefault().post(new ResultData("warning-onClick4"));
                        moreFragment.onScreenChanged(true);
                        break;
                    case "mirror":
                        EventBus.getDefault().post(new ResultData("mirror-mHandler32"));
                        moreFragment.onScreenChanged(true);
                        break;
                }
                // Cleared so the launch extra is replayed only once.
                worldExtra="";
            }
            if (!TextUtils.isEmpty(tempUrl)) {
                App.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // tempUrl is cleared once copied, so later focus changes do not start the
                        // install again; the install runs 300 ms later on the executor.
                        String url = tempUrl;
                        tempUrl = null;
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        DeviceUtils.installApk(getApplication(), url);
                    }
                });
            }
        }
        worldIntentHandled = false;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public synchronized void onReceive(Context context, Intent intent) {
            try {
                if (DownLoadService.COMPLETE_ACTION.equals(intent.getAction())) {
                    NotificationManager stopManager = (NotificationManager) MainChangeActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                    String downLoadState = intent.getStringExtra("stopService");
                    if ("true".equals(downLoadState)) {
                        //取消下载进度条notification
                        stopManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    } else if ("over".equals(downLoadState)) {

                        return;
                    }
                    File toInstall = new File(intent.getStringExtra("downLoadPath"));
                    // Compares the file against the name built from the launch url: a hash of its
                    // UTF-8 bytes, then $#&, then the download day as yyyy-MM-dd, then .apk, in
                    // DownLoadManagerService's APK directory. A match sets downloadComplete.
                    if (!TextUtils.isEmpty(downloadUrl) && !downloadComplete) {
                        String urlHash = HashUtils.hash(MainChangeActivity.this.downloadUrl.getBytes(Charset.forName("UTF-8")));
                        String startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(downloadTime));
                        String apkName = urlHash + "$#&" + startTime + ".apk";
                        File dir = DownLoadManagerService.getApkDir(context);
                        File localFile = new File(dir, apkName);
                        if (localFile.toString().equals(toInstall.toString())) {
                            downloadComplete = true;
                        }
                    }
                    Intent intentInstall = new Intent();
                    intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentInstall.setAction(Intent.ACTION_VIEW);
                    intentInstall.addCategory(Intent.CATEGORY_DEFAULT);
                    Uri uri;
                    // From API 24, a file URI cannot leave the app, so the file is shared through
                    // the FileProvider authority with read permission granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(context, "com.teltenex.flashlight.fileProvider", toInstall);
                    } else {
                        uri = Uri.fromFile(toInstall);
                    }
                    intentInstall.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(intentInstall);
                } else if (DownLoadManagerService.RETRY_ACTION.equals(intent.getAction())) {//重新下载
                    // A new value of no cancels the old notification before the retry.
                    if (intent.getStringExtra("new").equals("no")) {
                        //取消下载进度条notification
                        NotificationManager notificationManager = (NotificationManager) MainChangeActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    }
                    App.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The service is started only while App.serviceStarted is false; the
                            // 700 ms sleep happens only on that first start, before the broadcast
                            // is sent.
                            if (!App.serviceStarted) {
                                Intent serviceIntent = new Intent(MainChangeActivity.this, DownLoadManagerService.class);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(serviceIntent);
                                } else {
                                    startService(serviceIntent);
                                }
                                try {
                                    Thread.sleep(700);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                App.serviceStarted = true;
                            }
                            String path = intent.getStringExtra("downloadUrl");
                            // The notification id comes from position, defaulting to 10, and is
                            // passed on with new set to yes.
                            int notificationId = intent.getIntExtra("position", 10);
                            Intent serviceDown = new Intent(DownLoadService.DOWNLOAD_ACTION);
                            serviceDown.putExtra("downloadUrl", path);
                            serviceDown.putExtra("new", "yes");
                            serviceDown.putExtra("position", notificationId);
                            context.sendBroadcast(serviceDown);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Index of the ad used from each Baidu feed reply; it is reset to 0 when a reply is shorter
     * than it.
     */
    int nativeAdIndex = 0;
}
