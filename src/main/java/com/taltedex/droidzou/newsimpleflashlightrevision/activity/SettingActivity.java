/*
 * Backs the settings screen: it loads three boolean preferences into fields, applies the
 * keep-screen-on window flag, clears the launcher badge count and binds switches that write
 * changes back. It also fetches up to five recommended apps on a background thread, notifies the
 * caller's handler, and fills five fixed slots through updateRecommendViews once needsRefresh is
 * set. downloadRecommend sends a download request by broadcast, and a receiver registered in
 * initViews maps progress, failure and completion broadcasts by position 0–4 onto each slot's
 * progress bar. initViews expects loadSettings to have run first, because the switch listeners
 * write through preferences, and unregisterDownloadReceiver undoes the registration made at the
 * end of initViews.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newsimpleflashlightrevision.model.RecommendItem;
import com.taltedex.droidzou.newsimpleflashlightrevision.services.DownLoadService;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.RectProgressView;
import com.image.loader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *各配置项处理
 */
public class SettingActivity extends CameraActivity implements CompoundButton.OnCheckedChangeListener {

    protected ScrollView scrollView;//滚动视图

    /**
     * Opened in loadSettings; onCheckedChanged writes every switch change through it, so it must
     * be set before any switch fires.
     */
    protected SharedPreferences preferences;

    /**
     * Key settingStartLight, default false, written by checkbox_1.
     */
    protected boolean startLight; //默认显示手电

    /**
     * Key settingOftenLight, default false; toggleFlash turns it into window flags.
     */
    protected boolean oftenLight; //常亮

    /**
     * Key settingReturnInquiry, which defaults to true, unlike the other two.
     */
    protected boolean returnInquiry; //是否返回提醒

    /**
     * Shown together once at least one recommendation arrives; otherwise left as the layout sets
     * them.
     */
    private View doudou1;
    private View doudou2;
    private View doudou3;
    /**
     * Slot views for positions 0–4: every position switch in this class maps index n to the
     * item(n+1) fields, and indexes outside 0–4 are ignored.
     */
    private View item1Container;
    private View item2Container;
    private View item3Container;
    private View item4Container;
    private View item5Container;
    private ImageView item1Image;
    private ImageView item2Image;
    private ImageView item3Image;
    private ImageView item4Image;
    private ImageView item5Image;
    private RectProgressView item1Progress;
    private RectProgressView item2Progress;
    private RectProgressView item3Progress;
    private RectProgressView item4Progress;
    private RectProgressView item5Progress;

    private TextView item1Title;
    private TextView item2Title;
    private TextView item3Title;
    private TextView item4Title;
    private TextView item5Title;

    /**
     * Supplied by loadSettings; the fetch thread sends it a message after building a new list.
     */
    private Handler handler;

    /**
     * Replaced wholesale by the fetch thread on a successful response; null until then.
     */
    private ArrayList<RecommendItem> recommends; //推荐项

    /**
     * Set by the fetch thread after the list is built and cleared by updateRecommendViews after
     * filling the slots, so each fetched list is drawn at most once.
     */
    private boolean needsRefresh; //需要刷新

    /**
     * 清除应用图标背景角标
     *
     * @param preferences 配置
     * @param count       角标的数字
     */
    private void clearBadgeCount(SharedPreferences preferences, int count) {
        // Only a stored count of exactly 1 triggers clearing; for 0 or any other value nothing
        // happens, including the preference reset.
        if (count == 1) {
            NotificationManager mNotificationManager = (NotificationManager) this
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {

                // When the manufacturer string matches, the badge is reset by posting a
                // notification whose extraNotification object has its message count set to 0 by
                // reflection; other devices use ShortcutBadger.
                if ("xiaomi".equals(Build.MANUFACTURER.toLowerCase())) {
                    Notification localNotification;
                    // Builder.build() exists from API 16, so older levels fall back to
                    // getNotification().
                    if (Build.VERSION.SDK_INT >= 16) {
                        localNotification = new Notification.Builder(this).setContentTitle("title")
                                .setContentText("text").setSmallIcon(R.mipmap.logo)
                                .build();
                    } else {
                        localNotification = new Notification.Builder(this).setContentTitle("title")
                                .setContentText("text").setSmallIcon(R.mipmap.logo)
                                .getNotification();
                    }

                    // If the field or method is absent, the exception is only printed and the
                    // notification is still posted with id 0.
                    try {
                        Object miuiNotification = localNotification.getClass()
                                .getDeclaredField("extraNotification").get(localNotification);
                        miuiNotification.getClass().getDeclaredMethod("setMessageCount", int.class)
                                .invoke(miuiNotification, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mNotificationManager.notify(0, localNotification);
                } else {
                    ShortcutBadger.applyCount(this, 0);
                }
            }
            // Runs even when the notification service is null, so the stored count is zeroed
            // either way.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("count", 0);
            editor.apply();
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress broadcasts carry a percentage in result; value / 100 gives the 0–1 fraction
            // the bar takes, e.g. 45 becomes 0.45.
            if ("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC".equals(intent.getAction())) {
                // The default of 10 matches no case, so a broadcast without a position changes no
                // slot.
                int position = intent.getIntExtra("position", 10);
                int value = intent.getIntExtra("result", 0);
                switch (position) {
                    case 0: {
                        item1Progress.setProgress(value / 100.0f);
                        break;
                    }
                    case 1: {
                        item2Progress.setProgress(value / 100.0f);
                        break;
                    }
                    case 2: {
                        item3Progress.setProgress(value / 100.0f);
                        break;
                    }
                    case 3: {
                        item4Progress.setProgress(value / 100.0f);
                        break;
                    }
                    case 4: {
                        item5Progress.setProgress(value / 100.0f);
                        break;
                    }
                }
            } else if ("DOU_DOU_BIRD_DOWNLOADED_FAIL".equals(intent.getAction())) {
                // On failure the slot's bar is zeroed and hidden and clicking is re-enabled, then
                // a toast is shown.
                int position = intent.getIntExtra("position", 10);
                resetProgress(position);
                Toast.makeText(context, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            } else if (DownLoadService.downloadCompleteAction.equals(intent.getAction())) {
                // Completion resets the slot the same way, but shows no message.
                int position = intent.getIntExtra("position", 10);
                resetProgress(position);
            }
        }
    };

    /**
     * 开始下载
     *
     * @param position 下载位置
     */
    private void startDownload(int position) {
        // The download itself is requested by broadcast; this class only follows its progress
        // through downloadReceiver. The item at position must exist in recommends.
        Intent intent = new Intent(ADActivity.DOWNLOAD_URL_ACTION);
        intent.putExtra("downloadUrl", recommends.get(position).apkUrl);
        intent.putExtra("position", position);
        intent.putExtra("new", "yes");
        sendBroadcast(intent);
        Toast.makeText(this, getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
        // The item title serves as both the event id and the label for StatService.
        StatService.onEvent(this, recommends.get(position).title, recommends.get(position).title);
    }

    /**
     * 注销下载广播接收器
     */
    protected void unregisterDownloadReceiver() {
        // Must be paired with the registration at the end of initViews; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(downloadReceiver);
    }

    /**
     * 显示下载进度
     */
    private void showDownloading(int position) {
        // Disables the slot's click, so no second download can start until resetProgress
        // re-enables it, and shows its bar.
        switch (position) {
            case 0: {
                item1Container.setClickable(false);
                item1Progress.setVisibility(View.VISIBLE);
                break;
            }
            case 1: {
                item2Container.setClickable(false);
                item2Progress.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                item3Container.setClickable(false);
                item3Progress.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                item4Container.setClickable(false);
                item4Progress.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                item5Container.setClickable(false);
                item5Progress.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * 重置进度条
     *
     * @param position 指定位置的进度条
     */
    private void resetProgress(int position) {
        // Reverses showDownloading: the bar goes to zero and becomes invisible while keeping its
        // layout space, and the slot is clickable again.
        switch (position) {
            case 0: {
                item1Progress.setProgress(0f);
                item1Progress.setVisibility(View.INVISIBLE);
                item1Container.setClickable(true);
                break;
            }
            case 1: {
                item2Progress.setProgress(0f);
                item2Progress.setVisibility(View.INVISIBLE);
                item2Container.setClickable(true);
                break;
            }
            case 2: {
                item3Progress.setProgress(0f);
                item3Progress.setVisibility(View.INVISIBLE);
                item3Container.setClickable(true);
                break;
            }
            case 3: {
                item4Progress.setProgress(0f);
                item4Progress.setVisibility(View.INVISIBLE);
                item4Container.setClickable(true);
                break;
            }
            case 4: {
                item5Progress.setProgress(0f);
                item5Progress.setVisibility(View.INVISIBLE);
                item5Container.setClickable(true);
                break;
            }
        }
    }

    /**
     * 根据常亮设置添加窗口标志
     */
    private void toggleFlash() {
        // When on, the window keeps the screen awake; when off, that flag is cleared and
        // FLAG_ALLOW_LOCK_WHILE_SCREEN_ON is added so the device can lock normally.
        if (oftenLight) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }
    }

    /**
     * 配置项点击处理
     *
     * @param buttonView checkbox
     * @param isChecked  checked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One editor collects the change for whichever switch fired and is applied once at the
        // end; an unknown id applies an empty edit.
        SharedPreferences.Editor editor = preferences.edit();
        switch (buttonView.getId()) {
            case R.id.checkbox_1: {
                startLight = isChecked;
                editor.putBoolean("settingStartLight", startLight);
                StatService.onEvent(this, "ddb213", "默认设置");
                break;
            }
            case R.id.checkbox_2: {
                oftenLight = isChecked;
                editor.putBoolean("settingOftenLight", oftenLight);
                // The keep-screen-on change takes effect immediately rather than on the next
                // launch.
                toggleFlash();
                StatService.onEvent(this, "ddb214", "常亮设置");
                break;
            }
            case R.id.checkbox_3: {
                // Unlike the other two switches, this one sends no analytics event.
                returnInquiry = isChecked;
                editor.putBoolean("settingReturnInquiry", returnInquiry);
                break;
            }
        }
        editor.apply();
    }

    @SuppressLint("SetTextI18n")
    protected void initViews() {
        scrollView = (ScrollView) findViewById(R.id.ui_setting);
        findViewById(R.id.setting_return).setOnClickListener(this);
        SwitchCompat switchCompat1 = (SwitchCompat) findViewById(R.id.checkbox_1);
        SwitchCompat switchCompat2 = (SwitchCompat) findViewById(R.id.checkbox_2);
        SwitchCompat switchCompat3 = (SwitchCompat) findViewById(R.id.checkbox_3);
        findViewById(R.id.setting_version).setOnClickListener(this);

        if ("google".equals("huawei") ||
                "xiaomi_foreign".equals("huawei") ||
                "samsung_foreign".equals("huawei") ||
                "_9apps_foreign".equals("huawei")) {
            findViewById(R.id.update_decoration).setVisibility(View.GONE);
            findViewById(R.id.setting_update).setVisibility(View.GONE);
        } else {
            findViewById(R.id.setting_update).setOnClickListener(this);
        }

        TextView textView = (TextView) findViewById(R.id.system_version);
        // Shows the installed versionName prefixed with " V"; if the lookup fails, the
        // unknown-version string is shown instead.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            textView.setText(" V" + packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            textView.setText(R.string.main_version_unknow);
        }
        // States are set before the listeners are attached, so restoring saved values does not
        // fire onCheckedChanged, rewrite preferences or send events.
        switchCompat1.setChecked(startLight);
        switchCompat2.setChecked(oftenLight);
        switchCompat3.setChecked(returnInquiry);
        switchCompat1.setOnCheckedChangeListener(this);
        switchCompat2.setOnCheckedChangeListener(this);
        switchCompat3.setOnCheckedChangeListener(this);

        doudou1 = findViewById(R.id.doudou_1);
        doudou2 = findViewById(R.id.doudou_2);
        doudou3 = findViewById(R.id.doudou_3);
        item1Container = findViewById(R.id.con_1);
        item2Container = findViewById(R.id.con_2);
        item3Container = findViewById(R.id.con_3);
        item4Container = findViewById(R.id.con_4);
        item5Container = findViewById(R.id.con_5);
        item1Image = (ImageView) findViewById(R.id.rec_1);
        item2Image = (ImageView) findViewById(R.id.rec_2);
        item3Image = (ImageView) findViewById(R.id.rec_3);
        item4Image = (ImageView) findViewById(R.id.rec_4);
        item5Image = (ImageView) findViewById(R.id.rec_5);
        item1Progress = (RectProgressView) findViewById(R.id.progress_1);
        item2Progress = (RectProgressView) findViewById(R.id.progress_2);
        item3Progress = (RectProgressView) findViewById(R.id.progress_3);
        item4Progress = (RectProgressView) findViewById(R.id.progress_4);
        item5Progress = (RectProgressView) findViewById(R.id.progress_5);
        item1Title = (TextView) findViewById(R.id.tit_1);
        item2Title = (TextView) findViewById(R.id.tit_2);
        item3Title = (TextView) findViewById(R.id.tit_3);
        item4Title = (TextView) findViewById(R.id.tit_4);
        item5Title = (TextView) findViewById(R.id.tit_5);
        // Fills the slots now in case the fetch finished before these views existed.
        updateRecommendViews();

        // Registered last; unregisterDownloadReceiver must undo this.
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        downloadFilter.addAction("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        downloadFilter.addAction(DownLoadService.downloadCompleteAction);
        registerReceiver(downloadReceiver, downloadFilter);
    }

    protected synchronized void updateRecommendViews() {
        // item5Title is the last slot view bound in initViews, so a non-null value means all slot
        // views exist; before that the call does nothing and needsRefresh stays set for a later
        // call.
        if (item5Title != null) {
            if (needsRefresh) {
                int size = recommends.size();
                // Only the first five items get a slot: with 7 items, indexes 5 and 6 match no
                // case. Slots beyond the list size keep their layout content and get no click
                // listener.
                if (size > 0) {
                    doudou1.setVisibility(View.VISIBLE);
                    doudou2.setVisibility(View.VISIBLE);
                    doudou3.setVisibility(View.VISIBLE);
                    for (int i = 0; i < size; i++) {
                        switch (i) {
                            case 0: {
                                item1Container.setOnClickListener(this);
                                ImageLoader.with(this).load(recommends.get(0).imageUrl).into(item1Image);
                                item1Title.setText(recommends.get(0).title);
                                break;
                            }
                            case 1: {
                                item2Container.setOnClickListener(this);
                                ImageLoader.with(this).load(recommends.get(1).imageUrl).into(item2Image);
                                item2Title.setText(recommends.get(1).title);
                                break;
                            }
                            case 2: {
                                item3Container.setOnClickListener(this);
                                ImageLoader.with(this).load(recommends.get(2).imageUrl).into(item3Image);
                                item3Title.setText(recommends.get(2).title);
                                break;
                            }
                            case 3: {
                                item4Container.setOnClickListener(this);
                                ImageLoader.with(this).load(recommends.get(3).imageUrl).into(item4Image);
                                item4Title.setText(recommends.get(3).title);
                                break;
                            }
                            case 4: {
                                item5Container.setOnClickListener(this);
                                ImageLoader.with(this).load(recommends.get(4).imageUrl).into(item5Image);
                                item5Title.setText(recommends.get(4).title);
                                break;
                            }
                        }
                    }
                }
                // Cleared even when the fetched list was empty.
                needsRefresh = false;
            }
        }
    }

    /**
     * 请求豆豆推荐内容
     */
    protected void fetchRecommendations(final String url) {
        // The POST runs on a new thread because network access is not allowed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL tempUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) tempUrl.openConnection();
                    connection.setConnectTimeout(10 * 1000); // 超时时间
                    connection.setReadTimeout(40 * 1000); // 读取时间
                    connection.setDoInput(true); // 设置可输入
                    connection.setDoOutput(true); // 设置该连接是可以输出的
                    connection.setRequestMethod("POST"); // 设置请求方式
                    connection.setInstanceFollowRedirects(true); //默认为true，重定向
                    connection.setRequestProperty("Charset", "utf-8");
                    // The body comes from buildPostParams and is sent form-encoded.
                    String param = buildPostParams(SettingActivity.this);
                    connection.setRequestProperty("Content-Length", String.valueOf(param.length()));
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.connect();
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.writeBytes(param);
                    out.flush();
                    out.close();
                    int code = connection.getResponseCode(); // 获取响应码
                    // A non-200 code ends the work silently, and any exception is printed and
                    // dropped, so the screen just shows no recommendations.
                    if (code == 200) { // 如果响应成功
                        InputStream is = connection.getInputStream(); // 得到服务器写回的数据,也就是输入流
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        // Reads the whole body into memory in 1 KB chunks before parsing.
                        while ((len = is.read(buffer)) != -1) { // 将字节数组转化成字符串
                            content.write(buffer, 0, len);
                        }
                        is.close();
                        // toString() decodes the bytes with the platform default charset.
                        JSONObject jsonObject = new JSONObject(content.toString());
                        int isRecommend = jsonObject.optInt("is_recommend");
                        // Only is_recommend equal to 1 together with a recomVos array replaces the
                        // list. A missing key in any item makes get throw, which abandons the
                        // whole update.
                        if (isRecommend == 1) {
                            JSONArray recomVos = jsonObject.optJSONArray("recomVos");
                            if (recomVos != null) {
                                recommends = new ArrayList<>();
                                for (int i = 0; i < recomVos.length(); i++) {
                                    JSONObject object = (JSONObject) recomVos.get(i);
                                    RecommendItem recommend = new RecommendItem();
                                    // String.valueOf turns a JSON null into the text "null".
                                    recommend.imageUrl = String.valueOf(object.get("imgUrl"));
                                    recommend.title = String.valueOf(object.get("title"));
                                    recommend.apkUrl = String.valueOf(object.get("apkUrl"));
                                    recommends.add(recommend);
                                }
                                // The handler from loadSettings gets message 40, and needsRefresh
                                // is raised so that the next updateRecommendViews call fills the
                                // slots.
                                handler.sendEmptyMessage(40);
                                needsRefresh = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Must run before initViews: it sets the handler the fetch thread uses, plus the preferences
     * and fields that the switches read.
     */
    protected void loadSettings(Handler handler) {
        this.handler = handler;
        preferences = getSharedPreferences("com.teltenex.flashlight_preferences", MODE_PRIVATE);
        startLight = preferences.getBoolean("settingStartLight", false);
        oftenLight = preferences.getBoolean("settingOftenLight", false);
        returnInquiry = preferences.getBoolean("settingReturnInquiry", true);
        // Applies the keep-screen-on choice right after loading it.
        toggleFlash(); //根据当前配置设置窗口标志
        SharedPreferences badgeCounter = getSharedPreferences("badgeCount", MODE_PRIVATE);
        int count = badgeCounter.getInt("count", 0);
        // The badge count lives in a separate badgeCount file; its default of 0 means
        // clearBadgeCount does nothing.
        clearBadgeCount(badgeCounter, count);
    }

    /**
     * 下载豆豆推荐
     *
     * @param position 指定位置
     */
    protected void downloadRecommend(int position) {
        // Downloads start only on Wi-Fi; otherwise only a toast is shown and the slot stays
        // clickable.
        if (isWifiConnected()) {
            // The slot is locked before the request goes out, so it is already disabled while the
            // download is pending.
            showDownloading(position);
            startDownload(position);
        } else {
            Toast.makeText(this, getString(R.string.no_wifi_download), Toast.LENGTH_SHORT).show();
        }
    }
}
