/*
 * Shows a list of tasks that does not scroll by itself, and turns a tap on a row into the action
 * for that row's type. The actions are: open an activity, open a web page for a result, download
 * an APK by broadcasting to a download service, open a signed invite URL, or play a rewarded
 * video. For the video case it fetches ad platform configs for the row's ad position and picks one
 * with AdSelector. It then loads a video from whichever of the two SDKs that config names, and
 * both SDK reward paths broadcast the stored taskId. The hosting code reports download progress,
 * resets and removals through the public methods, which find rows by task id or position in the
 * taskList shared with the adapter.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import helper.EncodeUtils;
import helper.NetworkUtils;
import helper.RandomUtils;
import helper.SignUtils;
import helper.StringUtils;
import helper.ToastUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.ADActivity;
import com.taltedex.droidzou.newflashlightrevision.commonVip.WebViewActivity;
import com.taltedex.droidzou.newflashlightrevision.service.DownLoadManagerService;
import com.taltedex.droidzou.newflashlightrevision.util.App;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import adconfig.AdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import admanager.AdManager;

import net.HttpRequestTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import data.ApiConfig;
import data.TaskInfo;

import account.Account;
import account.AccountManager;

import common.AdSelector;
import common.AppUtils;
import common.ScreenUtils;

/**
 * Implements RewardVideoADListener so that the RewardVideoAD built in loadRewardVideoAd can report
 * its load, reward and error callbacks straight to this view.
 */
public class TaskView extends RelativeLayout implements RewardVideoADListener {

    @BindView(R.id.task_recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Cast to Activity for starting activities, transitions, runOnUiThread and showing videos, so
     * the view must be created with an Activity context.
     */
    public Context context;
    public View rootView;
    public TaskItemAdapter adapter;
    public RewardVideoAD rewardAd;
    public TTAdNative ttAdNative;
    public TTRewardVideoAd ttRewardVideoAd;
    public Dialog loadingDialog;
    public AdConfig adBean;
    public boolean adLoaded; // 广告加载成功
    public boolean videoCached; // 视频素材加载成功
    /**
     * The adapter receives this same list instance, so it is always changed in place and never
     * replaced.
     */
    public List<TaskInfo> taskList = new ArrayList<>();
    /**
     * Set to the id of the last OpenWeb task launched with REQUEST_CODE_WEB.
     */
    public String webTaskId = "";
    public boolean enabled = true;
    public boolean rewarded = false; // 是否已经奖励
    /**
     * Task id of the last Advertising row tapped. Both reward callbacks broadcast whatever it
     * holds when the reward arrives, so a newer tap overwrites the id that a pending video will
     * report.
     */
    public String taskId = "";
    /**
     * Rebuilt from scratch on every ad config response, before AdSelector picks one entry.
     */
    public List<AdConfig> adBeans = new ArrayList<>();

    public final static int REQUEST_CODE_TASK = 0X0B;

    /**
     * Passed to startActivityForResult when an OpenWeb task opens its page.
     */
    public static final int REQUEST_CODE_WEB = 0X0C7;

    /**
     * Every constructor stores the context and inflates, so the view works the same whether built
     * in code or from XML.
     */
    public TaskView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * A null or empty list clears the rows.
     */
    public void setData(List<TaskInfo> taskList) {
        updateTaskList(taskList);
    }

    private void initView() {
        // The layout is inflated without a parent, then bound before setupRecyclerView, because
        // setupRecyclerView reads mRecyclerView.
        rootView = RelativeLayout.inflate(context, R.layout.task_layout, null);
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        removeAllViews();
        addView(rootView);
    }

    /**
     * Clearing and refilling the shared instance keeps the adapter's reference valid. A null or
     * empty argument leaves the list empty.
     */
    private void updateTaskList(List<TaskInfo> taskList) {
        this.taskList.clear();
        if (taskList != null && taskList.size() > 0) {
            this.taskList.addAll(taskList);
        }
        if (adapter != null) {
            adapter.refresh();
            adapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView() {
        adapter = new TaskItemAdapter(context, taskList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // Vertical scrolling is switched off, so the list never scrolls on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new TaskItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the adapter and indexes the shared taskList directly.
                TaskInfo info = taskList.get(position);
                if (info != null) {
                    if ("SignIn".equals(info.getType())) {
                        // 签到
                        Intent intent = new Intent(context, SignInActivity.class);
                        // A SignIn task passes only its task id on to SignInActivity.
                        intent.putExtra("taskId", info.getTaskId());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    } else if ("OpenWeb".equals(info.getType())) {
                        // An empty URL shows a toast and stops before webTaskId changes.
                        if (StringUtils.isEmpty(info.url)) {
                            ToastUtils.show(context, "返回的URL为空");
                            return;
                        }
                        // 打开网页
                        webTaskId = info.id;
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("KEY_URL", info.url);
                        intent.putExtra("KEY_TITLE", "");
                        // effectTime is forwarded unchanged to the web page activity.
                        intent.putExtra("effectTime", info.getEffectTime());
                        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_WEB);
                        ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    } else if ("DownloadApp".equals(info.getType())) {
                        // 下载app
                        if (StringUtils.isEmpty(info.getDownloadUrl()) || info.isDownloading()) {
                            // Returns when there is no download URL or the row is already
                            // downloading, so repeated taps do not queue a second download.
                            return;
                        }
                        // The id-to-app-name entry is recorded before the cache check, so it is
                        // present on both the download path and the install path.
                        App.downloadTaskMap.put(info.id, info.appName);
                        // A non-empty path means the APK is already on disk, and the else branch
                        // installs it instead of downloading.
                        String filePath = DownLoadManagerService.getDownloadedPath(context, info.getDownloadUrl());
                        if (StringUtils.isEmpty(filePath)) {
                            // The global flag and the row's "等待" text are set before the
                            // background work starts, so the row changes at once.
                            App.downloading = true;
                            showWaitingState(position);
                            info.setDownloading(true);
                            // Starting the service and waiting run on App.executor, so the UI
                            // thread never sleeps.
                            App.executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // 判断下载服务是否开启
                                    if (!AppUtils.isServiceRunning(context, DownLoadManagerService.class.getName())) {
                                        // When the service is not yet running, it is started and
                                        // given 700 ms before the download broadcast below is
                                        // sent.
                                        Intent service = new Intent(context, DownLoadManagerService.class);
                                        context.startService(service);
                                        try {
                                            Thread.sleep(700);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        App.downloadServiceStarted = true;
                                    }
                                    // The broadcast carries the URL, the row position and the task
                                    // id. Later progress updates find the row by that task id.
                                    Intent intent = new Intent(ADActivity.ACTION_DOWNLOAD);
                                    intent.putExtra("downloadUrl", info.getDownloadUrl());
                                    intent.putExtra("position", position);
                                    intent.putExtra("new", "yes");
                                    intent.putExtra("task_id", info.getTaskId());
                                    context.sendBroadcast(intent);
                                }
                            });
                            Toast.makeText(context, R.string.add_download, Toast.LENGTH_SHORT).show();
                        } else {
                            // The downloading flag is cleared before installing the file already
                            // found on disk.
                            info.setDownloading(false);
                            AppUtils.installApk(context, filePath);
                        }
                    } else if ("ShareApp".equals(info.getType())) {
                        // 分享应用
                        Intent intent = new Intent(context, SignInShareActivity.class);
                        // Share tasks open SignInShareActivity with zero sign-in counts and
                        // share_type 1.
                        intent.putExtra("taskId", info.getTaskId());
                        intent.putExtra("conSignIn", 0);
                        intent.putExtra("totalSignIn", 0);
                        intent.putExtra("share_type", 1);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                    } else if ("InviteJoin".equals(info.getType())) {
                        // 邀请好友加入
                        if (StringUtils.isEmpty(info.url)) {
                            ToastUtils.show(context, "邀请的URL为空");
                            return;
                        }
                        // Without a stored account the tap does nothing, with no message shown.
                        AccountManager manager = new AccountManager(context);
                        Account account = manager.getAccount();
                        if (account == null) {
                            return;
                        }
                        if (StringUtils.isEmpty(info.url)) {
                            return;
                        }
                        String token = account.getAccessToken();
                        // A fresh 16-character random key encrypts the token query on every tap.
                        // The key is then encoded, and the result becomes info.url +
                        // "?key=<encoded key>&paramd=<encrypted param>".
                        String sign = RandomUtils.randomString(16);
                        String param = "access_token=" + token + "&aidx=7&v=101";
                        String s = SignUtils.encrypt(param, sign);
                        sign = EncodeUtils.encode(sign);
                        String params = buildParams(sign, s);
                        String url = info.url + "?" + params;
                        Intent intent = new Intent(context, WebViewActivity.class);
                        // Unlike OpenWeb, this page is started without a result and with sharing
                        // enabled.
                        intent.putExtra("task_id", info.id);
                        intent.putExtra("KEY_URL", url);
                        intent.putExtra("KEY_SHARE", true);
                        intent.putExtra("KEY_TITLE", "");
                        context.startActivity(intent);
                    } else if ("Advertising".equals(info.getType())) {
                        // 广告连接
                        if (!NetworkUtils.isConnected(getContext())) {
                            // Without a network there is no dialog and no request.
                            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The loading dialog is built once, on first use, and reused for later ad
                        // taps. Its message text is hidden.
                        if (loadingDialog == null) {
                            loadingDialog = new Dialog(getContext(), R.style.progress_dialog);
                            loadingDialog.setContentView(R.layout.progress_layout);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            TextView msg = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
                            msg.setVisibility(View.GONE);
                            if (loadingDialog.getWindow() != null) {
                                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                        }
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        // The task id is captured now so the reward callbacks can report it.
                        // adBean is cleared so a stale config cannot be loaded before the new one
                        // is picked.
                        taskId = info.getTaskId();
                        adBean = null; // 重置广告平台
                        System.out.println("@@@@ taskItem.getAdPosition() is " + info.getAdPosition());
                        loadTaskList(info.getAdPosition());
                    }
                }
            }
        });
    }

    /**
     * Joins the two values with no further encoding. For example, key "k1" and paramd "p1" give
     * "key=k1&paramd=p1".
     */
    private String buildParams(String key, String paramd) {
        StringBuilder builder = new StringBuilder();
        builder.append("key=")
                .append(key)
                .append("&paramd=")
                .append(paramd);
        return builder.toString();
    }

    private void loadTaskList(String ad_position) {
        // An empty ad position closes the dialog and sends no request.
        if (StringUtils.isEmpty(ad_position)) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            return;
        }
        // The channel read from manifest metadata is sent as the source parameter.
        String channel = AppUtils.getMetaData(getContext(), "BaiduMobAd_CHANNEL");
        HttpRequestTask taskTask = new HttpRequestTask(getContext(), new HttpRequestTask.Callback() {
            @Override
            public void onFailure() {
                // Every path that does not reach handleAdPlatform closes the dialog, so the
                // spinner does not stay up after a failure.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onSuccess(String info) {
                System.out.println("@@@@ data is " + info);
                if (StringUtils.isEmpty(info)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                    return;
                }
                try {
                    // Cleared first so the list holds only this response's entries.
                    adBeans.clear();
                    JSONObject data01 = new JSONObject(info);
                    JSONArray data = data01.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        AdConfig config = new AdConfig();
                        try {
                            JSONObject item = data.getJSONObject(i);
                            // Each field is read under the key "platfrom" as it stands and passed
                            // through EncodeUtils.decode.
                            String platform = EncodeUtils.decode(item.getString("platfrom"));
                            config.platform = platform;
                            // Only the two known platform names are kept. A missing key or a
                            // non-numeric percent throws into the inner catch, which skips just
                            // that item.
                            if ("穿山甲".equals(platform) || "广点通".equals(platform)) {
                                String appId = EncodeUtils.decode(item.getString("appid"));
                                String aSid = EncodeUtils.decode(item.getString("asid"));
                                String weight = EncodeUtils.decode(item.getString("percent"));
                                int percent = Integer.parseInt(weight);
                                config.appId = appId;
                                config.posId = aSid;
                                config.percent = percent;
                                adBeans.add(config);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // When at least one usable config remains, one is chosen by its percent
                    // weight. Returning here leaves the dialog showing until an SDK callback
                    // closes it.
                    if (adBeans != null && adBeans.size() > 0) {
                        // 根据权重算一个广告平台
                        AdConfig bean = AdSelector.select(adBeans);
                        handleAdPlatform(bean);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }
        }, true);
        // Each request runs on a new cached thread pool. With channel "c1" and position "p9" the
        // query is "aidx=7&source=c1&adPlaceId=p9".
        taskTask.executeOnExecutor(Executors.newCachedThreadPool(), ApiConfig.getAdConfigUrl(), "aidx=7&"
                + "source=" + channel + "&adPlaceId=" + ad_position);
    }

    private void handleAdPlatform(AdConfig bean) {
        if (bean == null) {
            return;
        }
        // Stored so the load methods can read appId and posId from it.
        adBean = bean;
        if ("广点通".equals(bean.platform)) {
            loadRewardVideoAd();
        } else if ("穿山甲".equals(bean.platform)) {
            // 加载穿山甲广告
            AdManager.init(context, bean.appId);
            // The SDK is initialised with the picked appId before the native loader is created.
            // loadRewardVideo needs ttAdNative to be set.
            ttAdNative = AdManager.get().createAdNative(App.getInstance());
            loadRewardVideoFromBean();
        }
    }

    private void loadRewardVideoFromBean() {
        if (adBean == null) {
            return;
        }
        loadRewardVideo(adBean.posId);
    }

    private void loadRewardVideo(String codeId) {
        // The screen size is converted from pixels to dp, because the expected template size is
        // given in dp.
        float width = ScreenUtils.px2dp(context,
                ScreenUtils.getScreenWidth(context));
        float height = ScreenUtils.px2dp(context,
                ScreenUtils.getScreenHeight(context));
        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) // 广告位id
                .setSupportDeepLink(true)
                .setRewardName("豆豆")
                .setRewardAmount(1)
                //期望模板广告的大小,单位dp
                .setExpressViewAcceptedSize(width, height)
                .setUserID("user123")//用户id
                .setOrientation(1)//设置期望视频播放的方向为竖屏
                .build();
        //请求广告
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // On a load error the dialog closes and a toast reports the failure. Nothing is
            // retried.
            @Override
            public void onError(int code, String message) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                System.out.println("@@@@ 穿山甲 adError   " + message);
                Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The dialog closes as soon as the load returns, even when the ad is null.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                //拿到ad对象后,调用ad.showRewardVideoAd()展示广告
                if (ad == null) {
                    return;
                }
                ttRewardVideoAd = ad;
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }


                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // 奖励的发放
                        System.out.println("@@@@@verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        refreshUi();
                        // Only a verified reward with a known task id sends the task broadcast.
                        if (!rewardVerify) {
                            return;
                        }
                        if (StringUtils.isEmpty(taskId)) {
                            return;
                        }
                        // This is the same action and extra that onReward sends for the other SDK,
                        // so the receiver handles both platforms alike.
                        Intent intent = new Intent("com.teltenex.newflashlightrevision.action.sys.task.data");
                        intent.putExtra("taskId", taskId);
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                //获取到广告后直接展示
                ttRewardVideoAd.showRewardVideoAd((Activity) context);
                // The reference is dropped once the video is shown, so each loaded ad is shown
                // only once from this view.
                ttRewardVideoAd = null;
            }
        });
    }

    private void refreshUi() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * 创建激励视频广告对象
     */
    public void loadRewardVideoAd() {
        // Needs a picked config. A new RewardVideoAD is built on every call, with this view as its
        // listener.
        if (adBean == null) {
            return;
        }
        System.out.println("@@@@@ adBean.appid is " + adBean.appId + "   " + adBean.posId);
        rewardAd = new RewardVideoAD(context, adBean.appId, adBean.posId, TaskView.this /** 激励视频广告的监听器*/);
        // Both flags are reset before each load, so the callbacks report on this load only.
        adLoaded = false;
        videoCached = false;
        rewardAd.loadAD();
    }

    /**
     * The global downloading flag is cleared even when the position is out of range.
     */
    public void resetTaskState(int position) {
        App.downloading = false;
        if (position < 0 || taskList == null || taskList.size() <= position) {
            return;
        }
        if (taskList.get(position) != null) {
            taskList.get(position).setDownloading(false);
        }
    }

    // 刷新下载进度
    public void updateDownloadProgress(int progress, int id, String task_id) {
        // Progress is applied only when a task id is given and the list has rows.
        if (StringUtils.isEmpty(task_id) || adapter == null) {
            return;
        }
        if (taskList == null || taskList.size() <= 0) {
            return;
        }
        int position = -1;
        // Finds the first row whose task id equals task_id.
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getTaskId().equals(task_id)) {
                position = i;
                break;
            }
        }
        if (position == -1) {
            return;
        }
        // The holder is null when the row is off screen, so no text changes then and the flag is
        // left alone.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof TaskItemAdapter.TaskViewHolder) {
            TaskItemAdapter.TaskViewHolder taskViewholder = (TaskItemAdapter.TaskViewHolder) holder;
            // Progress 42 shows "42%" and keeps the global flag set. Progress 100 shows "安装" and
            // clears the flag.
            taskViewholder.gotoSignIn.setText(progress + "%");
            App.downloading = true;
            if (progress == 100) {
                // 安装 状态
                App.downloading = false;
                taskViewholder.gotoSignIn.setText("安装");
            }
        }
    }

    // 移除匹配的任务
    public void removeTask(String taskId) {
        if (taskList != null && taskList.size() > 0) {
            for (int i = 0; i < taskList.size(); i++) {
                TaskInfo task = taskList.get(i);
                // Matches the given value against each task's package name, not its task id, and
                // skips the check when the value is empty.
                if (task != null && !StringUtils.isEmpty(taskId) && taskId.equals(task.getPackageName())) {
                    taskList.remove(i);
                }
            }
        }
        if (adapter != null) {
            // The adapter is notified even when nothing was removed.
            adapter.notifyDataSetChanged();
        }
    }

    // 刷新界面
    public void refreshAdapter() {
        // Calls refresh alone, without notifyDataSetChanged, unlike updateTaskList.
        if (adapter != null) {
            adapter.refresh();
        }
    }

    // 显示等待状态
    public void showWaitingState(int position) {
        // Ignores positions outside the list.
        if (adapter == null || position < 0 || taskList == null || position >= taskList.size()) {
            return;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof TaskItemAdapter.TaskViewHolder) {
            TaskItemAdapter.TaskViewHolder taskViewholder = (TaskItemAdapter.TaskViewHolder) holder;
            // Only a row that is visible shows "等待". The change is not stored on the TaskInfo.
            taskViewholder.gotoSignIn.setText("等待");
        }
    }

    /**
     * 广告加载成功回调
     */
    @Override
    public void onADLoad() {
        adLoaded = true;
        if (loadingDialog != null) {
            // The dialog closes whether the ad is shown or reloaded.
            loadingDialog.cancel();
        }
        if (!adLoaded || rewardAd == null) {
            return;
        }
        // 判断是否正常加载，如果加载好了就播放广告 如果没加载好，拉取新的广告
        if (!rewardAd.hasShown() && SystemClock.elapsedRealtime() < rewardAd.getExpireTimestamp()
                - 1000) {
            // Shows only when the ad has not been shown and elapsedRealtime is more than 1000 ms
            // before expiry. With an expiry of 50000, a time of 48500 shows the ad and 49200 loads
            // a new one.
            rewardAd.showAD();
        } else {
            // 广告过期 重新加载广告
            loadRewardVideoAd();
        }
    }

    /**
     * 视频素材缓存成功
     */
    @Override
    public void onVideoCached() {
        // Recorded only. onADLoad shows the ad without waiting for this flag.
        videoCached = true;
    }

    /**
     * 激励视频广告页面展示
     */
    @Override
    public void onADShow() {
    }

    /**
     * 激励视频曝光，会回调此函数
     */
    @Override
    public void onADExpose() {
    }

    /**
     * 激励视频触发激励
     */
    @Override
    public void onReward() {
        // 刷新Task
        refreshUi();
        // Without a captured task id the reward sends no broadcast.
        if (StringUtils.isEmpty(taskId)) {
            return;
        }
        // 添加任务
        Intent intent = new Intent("com.teltenex.newflashlightrevision.action.sys.task.data");
        intent.putExtra("taskId", taskId);
        context.sendBroadcast(intent);
    }

    /**
     * 激励视频被点击回调
     */
    @Override
    public void onADClick() {
    }

    /**
     * 激励视频播放完成回调
     */
    @Override
    public void onVideoComplete() {
    }

    /**
     * 激励视频被关闭
     */
    @Override
    public void onADClose() {
    }

    /**
     * 广告错误信息
     */
    @Override
    public void onError(AdError adError) {
        if (adError != null) {
            System.out.println("@@@@ 广点通 adError   " + adError.getErrorMsg());
        }
        // The toast is shown even when adError is null. The dialog closes in either case.
        Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

}
