/*
 * Shows the task list as a non-scrolling RecyclerView and sends a tap on a task to the handling
 * for its type: sign-in or share screens, web pages, app downloads, or a rewarded video. For video
 * tasks it shows a loading dialog, fetches ad placement configs over HTTP and picks one through
 * ConfigUtils.selectConfig. It then starts GDTAdSdk and loads a RewardVideoAD, whose callbacks
 * come back to this view as its listener. Download progress and the waiting state are pushed in
 * from outside, by task id or by position, and written straight into visible holders.
 */
package com.teltenex.flashlight.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.commonVip.WebViewActivity;
import com.teltenex.flashlight.service.DownLoadManagerService;
import com.teltenex.flashlight.util.App;
import com.teltenex.flashlight.util.ConfigUtils;
import com.teltenex.flashlight.util.DeviceUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.common.AesCipher;
import app.common.DeviceIdHelper;
import app.common.NetworkUtils;
import app.common.RandomUtils;
import app.common.RsaUtils;
import app.common.StringUtils;
import app.common.ToastUtils;
import app.event.DownloadTask;
import app.reward.Banner;
import app.reward.Endpoints;

import app.account.HttpTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskView extends RelativeLayout implements RewardVideoADListener {
    public static final int MAX_TASK_COUNT = 11;
    /**
     * Request code used when a web task is started for a result, so the hosting Activity receives
     * that result under this value.
     */
    public static final int REQUEST_CODE_WEB_VIEW = 199;
    Context context;
    /**
     * Chosen ad config. DownloadTask fields are reused: url holds the platform name, savePath the
     * app id, fileName the placement id and progress the parsed percent.
     */
    DownloadTask rewardAd;
    List<Banner> tasks = new ArrayList<>();
    View contentView;
    @BindView(R.id.task_recycler_view)
    RecyclerView mRecyclerView;
    TaskItemAdapter adapter;
    boolean enabled = true;
    private TaskListener taskListener;
    private RewardVideoAD rewardVideoAD;
    private boolean adLoaded;
    private boolean videoCached;
    private Dialog loadingDialog;
    /**
     * Task id of the ad task in progress; onReward broadcasts it with the task-data action.
     */
    public String currentTaskId = "";
    List<DownloadTask> adConfigs = new ArrayList<>();
	public String pendingTaskId = "";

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

    private String buildQuery(String encryptedKey, String encryptedParams) {
        // Joins the RSA-encrypted AES key and the AES-encrypted payload into a query string under
        // the key and paramd parameter names.
        return "key=" + encryptedKey + "&paramd=" + encryptedParams;
    }
	
	private void loadAdConfig(String adId){
		// A blank placement id means there is nothing to load, so the already shown dialog is
		// closed here instead of waiting for an ad callback.
		if (StringUtils.isBlank(adId)) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
			return;

		}
		String source = DeviceUtils.getMetaData(getContext(), "BaiduMobAd_CHANNEL");
		String params = DeviceIdHelper.getQueryParams(context);
		HttpTask httpTask = new HttpTask(getContext(), new HttpTask.HttpCallback() {
			@Override
			public void onFailure() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			}

			@Override
			public void onSuccess(String content) {
				if (!StringUtils.isBlank(content)) {
					try {
						// Drops configs from any earlier request, so a second tap replaces them
						// instead of adding to them.
						adConfigs.clear();
						JSONObject obj = new JSONObject(content);
						JSONArray jsonArray = obj.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							DownloadTask res = new DownloadTask();
							// Each entry is parsed in its own try, so an entry that fails to
							// decrypt or has a non-numeric percent is skipped without losing the
							// others.
							try {
								JSONObject object = jsonArray.getJSONObject(i);
								String type = RsaUtils.decryptSegments(object.getString("platfrom"));
								res.url = type; //广告 平台
								// Only entries whose decrypted platform name equals one of these
								// two names are kept; any other entry is dropped.
								if ("穿山甲".equals(type) || "广点通".equals(type)) {
									res.savePath = RsaUtils.decryptSegments(object.getString("appid")); //appId
									res.fileName = RsaUtils.decryptSegments(object.getString("asid")); //adId
									String percent = RsaUtils.decryptSegments(object.getString("percent"));
									res.progress = Integer.parseInt(percent);
									adConfigs.add(res);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// When a config is chosen, the dialog stays open for the ad callbacks to
						// close; a blank response, a JSON error or an empty config list all fall
						// through to the cancel below.
						if (adConfigs != null && adConfigs.size() > 0) {
							DownloadTask selected = ConfigUtils.selectConfig(adConfigs);
							setCurrentAd(selected);
							// the loading dialog is closed once the ad loads or fails
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
			}
		}, true);
		// Sends aidx=7, the channel, the placement id and the device parameters to
		// Endpoints.getAdConfigUrl on a new cached thread pool; HttpTask then calls back into the
		// handlers above.
		Executor threadPool = Executors.newCachedThreadPool();
		httpTask.executeOnExecutor(threadPool, Endpoints.getAdConfigUrl(),
				"aidx=7&source=" + source + "&adPlaceId=" + adId + params);

	}

    private void initView() {
        // The layout is inflated detached and ButterKnife binds against it, so mRecyclerView
        // exists before setupRecyclerView runs.
        contentView = RelativeLayout.inflate(context, R.layout.task_layout, null);
        ButterKnife.bind(this, contentView);
        setupRecyclerView();
        // Removes any existing children so the inflated content becomes this view's only child.
        removeAllViews();
        addView(contentView);
    }

    private void updateTasks(List<Banner> list) {
        // Refills the existing list instead of replacing it, because the adapter holds this same
        // list instance; a null or empty input leaves the list empty.
        tasks.clear();
        if (list != null && list.size() > 0) {
            tasks.addAll(list);
        }
        if (adapter != null) {
            // Stops the adapter's countdown before the rows are rebound.
            adapter.cancelCountDown();
            adapter.notifyDataSetChanged();
        }


    }

    private void setupRecyclerView() {
        adapter = new TaskItemAdapter(context, tasks);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        // The list itself never scrolls vertically, so any scrolling has to come from a parent.
        LinearLayoutManager lm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(lm);
        adapter.setOnItemClickListener(new TaskItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                final Banner banner = tasks.get(position);
                if (banner != null) {
                    Intent intent;
                    // Dispatches on the task type string. An unknown type returns with no action,
                    // and only the SignIn, OpenWeb and ShareApp branches reach the transition
                    // override at the end.
                    if ("SignIn".equals(banner.getType())) {
                        //签到
                        intent = new Intent(context, SignInActivity.class);
                        intent.putExtra("taskId", banner.getTaskId());
                        context.startActivity(intent);
                    } else if ("OpenWeb".equals(banner.getType())) {
                        //打开网页
                        if (StringUtils.isBlank(banner.url)) {
                            ToastUtils.showToast(context, "返回的URL为空");
                            return;
                        }
	                    pendingTaskId = banner.id;
                        intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("KEY_URL", banner.url);
                        intent.putExtra("KEY_TITLE", "");
                        intent.putExtra("effectTime", banner.getEffectTime());
                        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_WEB_VIEW);
                    } else if ("DownloadApp".equals(banner.getType())) {
                        //下载app
                        if (!StringUtils.isBlank(banner.getDownloadUrl()) && !banner.isInstalled()) {
                            App.pendingDownloads.put(banner.id, banner.title);
                            final String path = DownLoadManagerService.getCachedApkPath(context, banner.getDownloadUrl());
                            // A blank cached path means no APK is on disk yet, so a download is
                            // requested; otherwise the cached file is installed directly.
                            if (StringUtils.isBlank(path)) {
                                App.downloading = true;
                                setWaitingState(position);
                                banner.setLoading(true);
                                App.executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on App.executor because it may sleep. If the
                                        // download service is not running it is started, and the
                                        // 700 ms pause gives it time before the broadcast is sent.
                                        boolean started = DeviceUtils.isServiceRunning(context, DownLoadManagerService.class.getName());
                                        if (!started) {
                                            Intent downloadIntent = new Intent(context, DownLoadManagerService.class);
                                            context.startService(downloadIntent);
                                            try {
                                                Thread.sleep(700);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            App.serviceStarted = true;
                                        }
                                        // The broadcast carries the URL, list position and task
                                        // id; updateProgress later matches rows by task id, not by
                                        // position.
                                        Intent localIntent = new Intent("com.teltenex.flashlight.download");
                                        localIntent.putExtra("downloadUrl", banner.getDownloadUrl());
                                        localIntent.putExtra("position", position);
                                        localIntent.putExtra("new", "yes");
                                        localIntent.putExtra("task_id", banner.getTaskId());
                                        context.sendBroadcast(localIntent);
                                    }
                                });
                                Toast.makeText(context, R.string.add_download, Toast.LENGTH_SHORT).show();
                            } else {
                                banner.setLoading(false);
                                DeviceUtils.installApk(context, path);
                            }
                        }
                        return;
                    } else if ("ShareApp".equals(banner.getType())) {
                        //分享应用
                        intent = new Intent(context, SignInShareActivity.class);
                        intent.putExtra("taskId", banner.getTaskId());
                        intent.putExtra("conSignIn", 0);
                        intent.putExtra("totalSignIn", 0);
                        intent.putExtra("share_type", 1);
                        context.startActivity(intent);
                    } else if ("InviteJoin".equals(banner.getType())) {
                        //邀请好友加入
                        if (!StringUtils.isBlank(banner.url)) {
                            AccountManager am = new AccountManager(context);
                            AccountInfo currentAccount = am.getCurrentAccount();
                            // With no signed-in account nothing opens. The token and device
                            // parameters are AES-encrypted with a fresh random 16-character key,
                            // the key itself is RSA-encrypted, and both go into the query appended
                            // to the task URL.
                            if (currentAccount != null && !StringUtils.isBlank(banner.url)) {
                                String token = currentAccount.getAccessToken();
                                String params = DeviceIdHelper.getQueryParams(context);
                                String key = RandomUtils.randomAlphanumeric(16);
                                String endata = "access_token=" + token + "&aidx=7" + params;
                                endata = AesCipher.encrypt(endata, key);
                                key = RsaUtils.encrypt(key);
                                String query = buildQuery(key, endata);
                                String urlStr = banner.url + "?" + query;
                                intent = new Intent(context, WebViewActivity.class);
                                intent.putExtra("task_id", banner.id);
                                intent.putExtra("KEY_URL", urlStr);
                                intent.putExtra("KEY_SHARE", true);
                                intent.putExtra("KEY_TITLE", "");
                                context.startActivity(intent);
                            }
                        } else {
                            ToastUtils.showToast(context, "邀请的URL为空");
                            return;
                        }
                        return;

                    } else if ("Advertising".equals(banner.getType())) {
                        //广告
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            Toast.makeText(getContext(), "请检查网络状态", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The dialog is built once and reused on later taps; its message text is
                        // hidden and touches outside it do not dismiss it.
                        if (loadingDialog == null) {
                            loadingDialog = new Dialog(getContext(), R.style.progress_dialog);
                            loadingDialog.setContentView(R.layout.progress_layout);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            TextView msg = (TextView) loadingDialog.findViewById(R.id.id_tv_loadingmsg);
                            msg.setVisibility(GONE);
                            if (loadingDialog.getWindow() != null) {
                                loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            }
                        }
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        // currentTaskId is set now because onReward reads it later. rewardAd is
                        // cleared so that loadRewardVideo cannot reuse the previous task's config
                        // if the new request produces none.
                        currentTaskId = banner.getTaskId();
                        rewardAd = null;
                        loadAdConfig(banner.getAdPlaceId());
                        return;

                    } else {
                        return;
                    }

                    ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            }
        });
    }

    private void setCurrentAd(DownloadTask ad) {
        if (ad != null) {
            this.rewardAd = ad;
            // The config's url field holds the platform name, and a match with this name loads the
            // video through GDTAdSdk.
            if ("广点通".equals(ad.url)) {
                loadRewardVideo();
            } else if ("穿山甲".equals(ad.url)) {

            }
        }
    }

    public void updateProgress(int progress, int position, String taskId) {
        // Finds the row by matching task id rather than by the given position, so a row that has
        // moved in the list is still found.
        if (StringUtils.isBlank(taskId) || adapter == null || tasks == null || tasks.size() <= 0) {
            return;
        }
        int pos = -1;
        for (int i = 0; i < tasks.size(); i++) {
            Banner banner = tasks.get(i);
            if (banner.getTaskId().equals(taskId)) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            return;
        }
        // Only a row that is currently laid out has a holder; for other rows nothing is written,
        // and the text is not kept for a later bind.
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(pos);
        if (holder != null && holder instanceof TaskItemAdapter.TaskViewHolder) {
            TaskItemAdapter.TaskViewHolder taskViewHolder = (TaskItemAdapter.TaskViewHolder) holder;
            taskViewHolder.gotoSignIn.setText(progress + "%");
            App.downloading = true;
            // Progress 100 marks completion: the global downloading flag is cleared and the
            // percent text is replaced by the install label.
            if (progress == 100) {
                App.downloading = false;
                taskViewHolder.gotoSignIn.setText("安装");
            }
        }


    }

    @Override
    public void onADClick() {

    }

    @Override
    public void onADClose() {

    }

    @Override
    public void onADExpose() {

    }

    @Override
    public void onADLoad() {
        // Closes the dialog and shows the ad if it has not been shown yet. An ad already shown
        // starts a fresh load instead, and that load's own onADLoad then shows it.
        adLoaded = true;
        if (loadingDialog != null) loadingDialog.cancel();
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) {
                rewardVideoAD.showAD();
            } else {
                loadRewardVideo();
            }

        }
    }

    @Override
    public void onADShow() {

    }

    @Override
    public void onError(AdError adError) {
        if (adError != null) {
            System.out.println("@@@@ 广点通 adError   " + adError.getErrorMsg());
        }
        // Any load or playback error shows a toast and closes the loading dialog.
        Toast.makeText(getContext(), "获取视频失败", Toast.LENGTH_LONG).show();
        if (loadingDialog != null) loadingDialog.cancel();
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // Sends the task-data broadcast with the current ad task's id, so a receiver can act on
        // the completed task.
        if (!StringUtils.isBlank(currentTaskId)) {
            Intent intent = new Intent("com.teltenex.flashlight.action.sys.task.data");
            intent.putExtra("taskId", currentTaskId);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onVideoCached() {
        videoCached = true;
    }

    @Override
    public void onVideoComplete() {

    }

    public void loadRewardVideo() {
        if (rewardAd == null) {
            return;
        }

        // Starts the SDK with the config's app id (savePath). Once it has started, builds the
        // video with the placement id (fileName) and resets both load flags before loadAD so they
        // reflect only this ad.
        GDTAdSdk.initWithoutStart(context, rewardAd.savePath);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartFailed(Exception e) {

            }

            @Override
            public void onStartSuccess() {
                rewardVideoAD = new RewardVideoAD(context,
                        rewardAd.fileName,
                        TaskView.this);
                adLoaded = false;
                videoCached = false;
                rewardVideoAD.loadAD();
            }
        });

    }

    public void refreshAdapter() {
        // Only stops the adapter's countdown; it does not rebind any rows.
        if (adapter != null) {
            adapter.cancelCountDown();
        }
    }

    public void removeTask(String code) {
        // Removes entries whose code equals the given code; a blank code removes nothing, and the
        // adapter is refreshed either way.
        if (tasks != null && tasks.size() > 0) {
            for (int i = 0; i < tasks.size(); i++) {
                Banner task = tasks.get(i);
                if (task != null && !StringUtils.isBlank(code) && code.equals(task.getCode())) {
                    tasks.remove(i);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the global downloading flag even when pos is out of range, but clears the task's
     * loading flag only for a valid position.
     */
    public void resetTaskState(int pos) {
        App.downloading = false;
        if (pos >= 0 && tasks != null && tasks.size() > pos && tasks.get(pos) != null) {
            tasks.get(pos).setLoading(false);
        }
    }

    public void setData(List<Banner> list) {
        updateTasks(list);
    }

    public void setOnTaskListener(TaskListener listener) {
        this.taskListener = listener;
    }

    public void setWaitingState(int position) {
        // Writes the waiting label only into a visible holder. The bound data is not changed, so
        // the next bind shows whatever the adapter derives from the task.
        if (adapter == null || position < 0 || tasks == null || position >= tasks.size()) {
            return;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof TaskItemAdapter.TaskViewHolder) {
            TaskItemAdapter.TaskViewHolder taskViewHolder = (TaskItemAdapter.TaskViewHolder) holder;
            taskViewHolder.gotoSignIn.setText("等待");
        }
    }

    public interface TaskListener {
        void onTasksChanged();
    }
}
