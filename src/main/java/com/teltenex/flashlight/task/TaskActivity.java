/*
 * Shows the current account's nickname, score and level alongside a list of reward tasks, and
 * reports finished tasks to the server. onCreate binds the views, fills the header from the stored
 * account, requests the task list and registers a receiver for task and download broadcasts. While
 * building the list, the first non-download invite task is pulled out and shown as the share
 * button, and download tasks whose package is already installed are dropped. Completion reaches
 * completeTask from either the receiver or a web-view result, and on success it broadcasts the
 * finish action, which the same receiver turns into an account fetch and a list reload. Download
 * progress, failure, completion and cancel broadcasts are passed on to TaskView by list position.
 */
package com.teltenex.flashlight.task;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.common.AesCipher;
import app.common.DeviceIdHelper;
import app.common.DeviceUtils;
import app.common.RandomUtils;
import app.common.RsaUtils;
import app.common.StringUtils;
import app.reward.Banner;
import app.reward.RewardApi;

import com.bumptech.glide.Glide;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.commonVip.WebViewActivity;

import static com.teltenex.flashlight.util.DeviceUtils.isInstalled;

import app.callback.AccountInfoCallback;
import app.callback.ActionCallback;

import level.LevelManager;
import settings.AppPreferences;

import app.callback.BannerCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务中心
 */
public class TaskActivity extends Activity implements View.OnClickListener {

    /**
     * Request code used when the share page is opened from onClick; onActivityResult tests only
     * TaskView.REQUEST_CODE_WEB_VIEW.
     */
    public static final int TASK_FLAG = 1;
    /**
     * Result code that, together with TaskView.REQUEST_CODE_WEB_VIEW, makes onActivityResult
     * complete the task stored in TaskView.pendingTaskId.
     */
    public static final int RESULT_ACCOUNT_BOUND = 11;
    public static final int TASK_MODE = 1;

    @BindView(R.id.task_view)
    TaskView taskView;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.score_text1)
    TextView scoreText;
    /**
     * Both values are always set to the same parsed account score, by loadAccountInfo and by the
     * account-info broadcast.
     */
    int score = 0;
    int scoreBase = 0;

    @BindView(R.id.score_rule)
    TextView scoreRule;

    @BindView(R.id.share_friend)
    ImageView shareFriend;

    AppPreferences permissionHelper;

    /**
     * 等级
     */
    LevelManager levelManager;

    /**
     * 等级背景
     */
    @BindView(R.id.score_level)
    RelativeLayout scoreLevelBg;

    /**
     * 积分的红包提示
     */
    @BindView(R.id.score_text_tip)
    TextView scoreTip;

    /**
     * Filled by showShareTask from the invite banner; while it stays blank, tapping the share
     * button does nothing.
     */
    String shareUrl = "";
    String shareUrlWithParams = "";

    /**
     * 权限弹窗界面
     */
    @BindView(R.id.permission_dialog)
    LinearLayout permissionDialog;

    /**
     * Cleared and refilled on each non-empty task load, then handed to TaskView.setData; the
     * invite task is kept out of it.
     */
    List<Banner> taskList = new ArrayList<>();
    // 存储分享的taskId
    String taskId = "";

    /**
     * Back, detail and exchange break out of the switch so the transition animation after it runs;
     * score rule and share return early and skip it.
     */
    @Override
    @OnClick({R.id.back_bt, R.id.detailed_layout, R.id.exchange_layout, R.id.share_friend, R.id.score_rule})
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;

            case R.id.detailed_layout:
                intent = new Intent(TaskActivity.this, ScoreDetailedActivity.class);
                intent.putExtra("score_type", 1);
                startActivity(intent);
                break;
            case R.id.exchange_layout:
                intent = new Intent(TaskActivity.this, CashWithdrawalActivity.class);
                startActivity(intent);
                break;
            case R.id.score_rule:
                WebViewActivity.launchWithShareInfo(TaskActivity.this, "http://www.score-rules.example/scoreRule.html", "", false, "", "", "");
                return;
            case R.id.share_friend:
                AccountInfo accountInfo = new AccountManager(TaskActivity.this).getCurrentAccount();
                // The share page opens only when an account exists and an invite banner has
                // supplied both a URL and a task id.
                if (accountInfo != null && !StringUtils.isBlank(shareUrl) && !StringUtils.isBlank(taskId)) {

                    String accessToken = accountInfo.getAccessToken();
                    String deviceIdParams = DeviceIdHelper.getQueryParams(TaskActivity.this);
                    // A new 16-character random string is made on each tap and used as the AES key
                    // for the parameters; the key itself is then RSA-encrypted, so the page
                    // receives the wrapped key alongside the ciphertext.
                    String random = RandomUtils.randomAlphanumeric(16);
                    String params = "access_token=" + accessToken + "&aidx=7" + deviceIdParams;

                    String paramd = AesCipher.encrypt(params, random);
                    String key = RsaUtils.encrypt(random);
                    String urlParams = buildSignParams(key, paramd);
                    // The result has the form shareUrl + "?key=<encrypted key>&paramd=<encrypted
                    // params>".
                    shareUrlWithParams = shareUrl + "?" + urlParams;
                    Intent intentWeb = new Intent(TaskActivity.this, WebViewActivity.class);
                    intentWeb.putExtra("task_id", taskId);
                    intentWeb.putExtra("KEY_URL", shareUrlWithParams);
                    intentWeb.putExtra("KEY_SHARE",true);
                    intentWeb.putExtra("KEY_TITLE", "");
                    // Uses TASK_FLAG as the request code, and the task id travels in the "task_id"
                    // extra.
                    startActivityForResult(intentWeb, TASK_FLAG);
                }
                return;
            default:
                return;
        }
        // Only reached by the cases that break out of the switch.
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    /**
     * Joins the two values as they are into a query string; neither is URL-encoded here.
     */
    private String buildSignParams(String key, String paramd) {
        return "key=" + key + "&paramd=" + paramd;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TaskView.REQUEST_CODE_WEB_VIEW && resultCode == RESULT_ACCOUNT_BOUND) {
            if (taskView != null) {
                // TaskView stores the id of the task it opened the web view for; a blank id means
                // there is nothing to complete.
                String taskId = taskView.pendingTaskId;
                if (!StringUtils.isBlank(taskId)) {
                    completeTask(TaskActivity.this, taskId);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeviceUtils.setStatusBarColor(this, Color.TRANSPARENT);
        setContentView(R.layout.task_my_account_layout);
        // Binding has to follow setContentView so the views exist; initTaskView and
        // loadAccountInfo both use the bound fields.
        ButterKnife.bind(this);
        levelManager = new LevelManager(TaskActivity.this);
        permissionHelper = new AppPreferences(TaskActivity.this);
        initTaskView();
        loadAccountInfo();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.teltenex.flashlight.action.task.finish");
        mFilter.addAction("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        mFilter.addAction("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        mFilter.addAction("DouDouDownloadCompletecom.doudou.flashlight");
        mFilter.addAction("DOWNLOAD_CANCELL.doudouflashlight");
        mFilter.addAction("doudou.action.account.info.success");
        mFilter.addAction("com.teltenex.flashlight.action.sys.task.data");
        // From API 33 an export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps out of this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(taskReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(taskReceiver, mFilter);
        }
    }

    /**
     * Dispatches on the intent action; each branch reads its own extras, and unknown actions are
     * ignored.
     */
    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teltenex.flashlight.action.task.finish".equals(intent.getAction())) {
                // Requests fresh account info and reloads the list after a task is reported done.
                clearAccount();
                // 刷新数据
                loadTaskList();
            } else if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent.getAction())) {
                // Progress defaults to 0 and position to -1 when missing; TaskView is updated only
                // when a non-blank task_id is present.
                int progress = intent.getIntExtra("result", 0);
                int position = intent.getIntExtra("position", -1);
                if (intent.hasExtra("task_id")) {
                    String taskId = intent.getStringExtra("task_id");
                    if (taskView != null && !StringUtils.isBlank(taskId)) {
                        taskView.updateProgress(progress, position, taskId);
                    }
                }
            } else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {
                // Failure, completion and cancel all reset the row at the given position; only
                // failure also shows a toast.
                int position = intent.getIntExtra("position", -1);
                if (taskView != null) {
                    taskView.resetTaskState(position);
                }
                Toast.makeText(context, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            } else if ("DouDouDownloadCompletecom.doudou.flashlight".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);
                if (taskView != null) {
                    taskView.resetTaskState(position);
                }
            } else if ("DOWNLOAD_CANCELL.doudouflashlight".equals(intent.getAction())) {
                int position = intent.getIntExtra("position", -1);
                if (taskView != null) {
                    taskView.resetTaskState(position);
                }
            } else if ("doudou.action.account.info.success".equals(intent.getAction())) {
                AccountInfo accountInfo = new AccountManager(TaskActivity.this).getCurrentAccount();
                if (accountInfo != null) {
                    name.setText(accountInfo.getNickname());
                    try {
                        // Integer.valueOf throws NumberFormatException for null or non-numeric
                        // text, and the catch keeps the nickname that was already set; the tip and
                        // level background are not refreshed on this path.
                        score = Integer.valueOf(accountInfo.getScore());
                        scoreBase = score;
                        scoreText.setText(String.valueOf(scoreBase));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            } else if ("com.teltenex.flashlight.action.sys.task.data".equals(intent.getAction())) {
                // TaskView sends this when the reward video of an Advertising task was watched.
                String taskId = intent.getStringExtra("taskId");
                if (!StringUtils.isBlank(taskId)) {
                    completeTask(TaskActivity.this, taskId);
                }
            }

        }
    };

    /***
     * 加载任务列表
     */
    private void loadTaskList() {
        // A failed request, or a null or empty list, leaves the current list and visibility
        // unchanged.
        RewardApi rewardApi = new RewardApi(TaskActivity.this);
        rewardApi.loadBanners(new BannerCallback() {
            @Override
            public void onSuccess(List<Banner> banners) {
                // 刷新数据
                if (banners != null && banners.size() > 0) {
                    taskList.clear();
                    // Example: banners [A invite, B download installed, C invite, D] give the
                    // share button A and a list of [C, D]; B is dropped only when its package name
                    // is non-blank.
                    boolean shareTaskAdded = false; // 标识 分享任务 是否已经添加
                    for (int i = 0; i < banners.size(); i++) {
                        Banner banner = banners.get(i);
                        if (banner != null) {
                            // 已安装的应用不再显示下载任务
                            if (TextUtils.equals("DownloadApp", banner.type)) {
                                if (!StringUtils.isBlank(banner.packageName) && isInstalled(TaskActivity.this, banner.packageName)) {
                                    // 不添加
                                    continue;
                                }
                            } else if (!shareTaskAdded && TextUtils.equals("InviteJoin", banner.getAction())) {
                                // 分享只添加一个
                                shareTaskAdded = true;
                                showShareTask(banner);
                                continue;
                            }
                            taskList.add(banner);
                        }
                    }
                    // 设置任务状态
                    taskView.setVisibility(View.VISIBLE);
                    taskView.setData(taskList);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 初始化信息数据
     */
    private void loadAccountInfo() {

        // 账号信息初始化
        AccountInfo accountInfo = new AccountManager(TaskActivity.this).getCurrentAccount();

        if (accountInfo != null) {

            if (!StringUtils.isBlank(accountInfo.getScore())) {
                // On this path the score must be a decimal integer string; there is no catch here
                // as there is in the receiver.
                score = Integer.valueOf(accountInfo.getScore());
                scoreBase = score;
                scoreText.setText(String.valueOf(scoreBase));
                int coinToMoneyRate = accountInfo.getScoreRate();
                if (score > 0 && coinToMoneyRate != 0) {
                    // Example: score 250 at rate 100 gives 2.5, shown as "约2.50元"; score 1 at rate
                    // 1000 gives 0.001, below 0.01, so the tip is hidden, as it is for a zero
                    // score or rate.
                    float value = ((float) score / (float) coinToMoneyRate);
                    if (value >= 0.01) {
                        scoreTip.setVisibility(View.VISIBLE);
                        scoreTip.setText("约" + String.format("%.2f", value) + "元");
                    } else {
                        scoreTip.setVisibility(View.GONE);
                    }
                } else {
                    scoreTip.setVisibility(View.GONE);
                }
            } else {
                scoreTip.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(accountInfo.getNickname())) {
                name.setText(accountInfo.getNickname());
            } else {
                // Fallback label when the account has no nickname.
                name.setText("我的豆豆");
            }
            // 等级设置
            int level = levelManager.getLevel();
            if (level == 0) {
                scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg1);
            } else if (level == 1) {
                scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg2);
            } else {
                scoreLevelBg.setBackgroundResource(R.drawable.task_my_account_integral_bg);
            }
        }

        // Runs even when there is no account, so the task list still loads.
        loadTaskList();
    }

    /**
     * 初始化任务集合界面
     */
    private void initTaskView() {
        // Kept hidden until loadTaskList returns a non-empty list.
        taskView.setVisibility(View.GONE);
        taskView.setOnTaskListener(new TaskView.TaskListener() {
            @Override
            public void onTasksChanged() {
            }
        });
    }


    private void showShareTask(final Banner banner) {
        // Requires both an image URL and a link, but it is banner.url that becomes the share URL.
        if (banner != null && !StringUtils.isBlank(banner.getImageUrl()) && !StringUtils.isBlank(banner.getLink())) {
            shareFriend.setVisibility(View.VISIBLE);
            shareUrl = banner.url;
            taskId = banner.taskId;
            // 异步加载图片
            if (shareFriend != null) {
                // Glide's blocking get() cannot run on the main thread, so the download runs on a
                // plain thread and the result is applied through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File imageFile = null;
                        try {
                            // Integer.MIN_VALUE for both sizes asks Glide for the original image
                            // size.
                            imageFile = Glide.with(TaskActivity.this)
                                    .load(banner.getImageUrl())
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                            File finalImageFile = imageFile;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = BitmapFactory.decodeFile(finalImageFile.getPath());
                                    if (bitmap == null) {
                                        return;
                                    }
                                    int bw = bitmap.getWidth();
                                    int bh = bitmap.getHeight();
                                    // Scales the image so its height becomes 50 dp in pixels, with
                                    // width scaled by the same factor to keep the aspect ratio;
                                    // for example, density 3 and height 300 give 150/300 = 0.5.
                                    float wscaleRate = (((50 * DeviceUtils.getDensity(TaskActivity.this)) / bh));
                                    Matrix matrix = new Matrix();
                                    // 长度缩放
                                    matrix.postScale(wscaleRate, wscaleRate);
                                    // 调整尺寸，
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
                                    shareFriend.setImageBitmap(bitmap);
                                }
                            });
                        } catch (Exception e) {
                            // Any failure leaves the share button visible but without its image.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else {
            // An unusable invite banner hides the button and clears both URLs; taskId keeps its
            // previous value.
            shareUrl = "";
            shareUrlWithParams = "";
            shareFriend.setVisibility(View.GONE);
        }
    }

    /**
     * Only asks AccountManager to fetch account info; every callback here is empty.
     */
    private void clearAccount() {
        new AccountManager(TaskActivity.this).fetchAccountInfo(new AccountInfoCallback() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onUnauthorized() {

            }
        });

    }


    /**
     * 上报任务完成，成功后发送任务完成广播
     */
    public void completeTask(Context context, String taskId) {
        new RewardApi(context).submitTask(taskId, new ActionCallback() {
            @Override
            public void onSuccess() {
                context.sendBroadcast(new Intent("com.teltenex.flashlight.action.task.finish"));
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the same animation as the back button and returns false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键触发
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Balances the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taskReceiver != null) {
            unregisterReceiver(taskReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 12 hides the permission dialog and resets the shown flag; other codes
        // pass through to super only.
        if (requestCode == 12) {
            if (permissionDialog != null) {
                permissionDialog.setVisibility(View.GONE);
            }
            if (permissionHelper != null) {
                permissionHelper.setPermissionDialogShown(false);
            }
        }
    }

}
