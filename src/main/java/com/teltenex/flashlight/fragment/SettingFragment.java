/*
 * Builds the settings page: four check boxes stored in a shared preferences file, a sound toggle,
 * rows for update, rating, feedback, permission and privacy pages, and up to fifteen
 * recommended-app slots that can be downloaded or opened. onCreateView builds the view tree once,
 * reads the saved settings, binds the views, then starts a background POST whose JSON reply
 * rebuilds recommendItems and posts message 40 to the handler, which calls refreshRecommendViews.
 * Tapping a slot starts or cancels a download through broadcasts to the download services,
 * depending on whether that slot's progress bar is visible. downloadReceiver is registered in
 * onCreate and unregistered in onDestroy, and it shows or resets the matching bar when progress,
 * failure, completion or cancel broadcasts arrive. The update check also runs on its own thread
 * and reports through messages 45, 50 and 55.
 */
package com.teltenex.flashlight.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.teltenex.flashlight.ADActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.FeedBackActivity;
import com.teltenex.flashlight.service.DownLoadManagerService;
import com.teltenex.flashlight.service.DownLoadService;
import com.teltenex.flashlight.service.TraceServiceImpl;
import com.teltenex.flashlight.service.hellodaemon.DaemonHelper;
import com.teltenex.flashlight.util.App;
import com.teltenex.flashlight.util.AppMarketUtils;
import com.teltenex.flashlight.util.AutoStartHelper;
import com.teltenex.flashlight.util.BitmapUtils;
import com.teltenex.flashlight.util.DeviceUtils;
import com.teltenex.flashlight.util.PermissionSettingUtils;
import com.teltenex.flashlight.util.ToastUtils;
import com.teltenex.flashlight.widget.RectProgressView;

import app.event.AppConstants;
import app.event.ItemModel;
import app.event.NotificationEvent;
import app.event.NotificationOffEvent;

import settings.AppPreferences;

import app.common.DeviceIdHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置页面
 */

public class SettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The view tree is inflated once and kept for the fragment's lifetime. onCreateView checks it
     * for null, so setup, preference loading and the recommendation request happen only on the
     * first call. Every findViewById in this class searches this tree.
     */
    private View rootView;

    private ScrollView scrollView;

    /**
     * Opened in loadSettings. onCheckedChanged writes each toggle back to this file under the same
     * key it was read from, so the key strings in both methods must stay in step.
     */
    private SharedPreferences settingsPrefs;
    private boolean startLightOn;   //默认开启手电筒设置
    private boolean oftenLightOn;    //常亮设置
    private boolean returnInquiryOn;   //返回询问设置
    /**
     * Mirrors the notification-bar box. Turning it off stops the trace service and turning it on
     * starts it again, both in onCheckedChanged.
     */
    private boolean notifyBarOn;

    /**
     * The fifteen slots share one index. Position i, from 0 to 14, maps to statusView(i+1),
     * recommendIcon(i+1), titleView(i+1), progressView(i+1), rootLayout(i+1) and
     * recommendItems.get(i). The same number is carried as the position extra in every download
     * broadcast. For example, position 4 is the fifth slot, con_5, with progressView5.
     */
    private View statusView1;
    private View statusView2;
    private View statusView3;
    private View statusView4;
    private View statusView5;

    /**
     * Filled by Glide from the item's imgUrl in refreshRecommendViews. The image is cleared and
     * hidden when the item is marked installed.
     */
    private ImageView recommendIcon1;
    private ImageView recommendIcon2;
    private ImageView recommendIcon3;
    private ImageView recommendIcon4;
    private ImageView recommendIcon5;

    private TextView titleView1;
    private TextView titleView2;
    private TextView titleView3;
    private TextView titleView4;
    private TextView titleView5;

    /**
     * The visibility of these bars is the slot's download state, and onClick reads it. A visible
     * bar means a download is running, so a tap cancels it. An invisible bar means a tap opens the
     * app, installs a cached APK or starts a download.
     */
    private RectProgressView progressView1;
    private RectProgressView progressView2;
    private RectProgressView progressView3;
    private RectProgressView progressView4;
    private RectProgressView progressView5;

    /**
     * The clickable row of each slot. refreshRecommendViews sets this fragment as its listener for
     * items that are not installed and clears the listener for installed ones. resetProgress marks
     * it clickable again after a download ends.
     */
    private View rootLayout1;
    private View rootLayout2;
    private View rootLayout3;
    private View rootLayout4;
    private View rootLayout5;

    private View statusView6;
    private View statusView7;
    private View statusView8;
    private View statusView9;
    private View statusView10;

    private ImageView recommendIcon6;
    private ImageView recommendIcon7;
    private ImageView recommendIcon8;
    private ImageView recommendIcon9;
    private ImageView recommendIcon10;

    private TextView titleView6;
    private TextView titleView7;
    private TextView titleView8;
    private TextView titleView9;
    private TextView titleView10;

    private RectProgressView progressView6;
    private RectProgressView progressView7;
    private RectProgressView progressView8;
    private RectProgressView progressView9;
    private RectProgressView progressView10;

    private View rootLayout6;
    private View rootLayout7;
    private View rootLayout8;
    private View rootLayout9;
    private View rootLayout10;

    private View statusView11;
    private View statusView12;
    private View statusView13;
    private View statusView14;
    private View statusView15;

    private ImageView recommendIcon11;
    private ImageView recommendIcon12;
    private ImageView recommendIcon13;
    private ImageView recommendIcon14;
    private ImageView recommendIcon15;

    private TextView titleView11;
    private TextView titleView12;
    private TextView titleView13;
    private TextView titleView14;
    private TextView titleView15;

    private RectProgressView progressView11;
    private RectProgressView progressView12;
    private RectProgressView progressView13;
    private RectProgressView progressView14;
    private RectProgressView progressView15;

    private View rootLayout11;
    private View rootLayout12;
    private View rootLayout13;
    private View rootLayout14;
    private View rootLayout15;

    /**
     * Containers for the recommendation area. All five are hidden when the list is empty or its
     * first item is installed. Otherwise refreshRecommendViews makes the first three visible.
     */
    private View recommendPanel1;
    private View recommendPanel2;
    private View recommendPanel3;
    private View recommendPanel4;
    private View recommendPanel5;

    // 40: 刷新推荐, 45: 检查更新失败, 50: 无需更新, 55: 打开应用市场
    private Handler handler = new Handler(new Handler.Callback() {
        // Runs on the looper of the thread that created the fragment. The worker threads in
        // fetchRecommendations and checkUpdate therefore hand their results here before any view
        // or toast is touched.
        @Override
        public boolean handleMessage(Message msg) {
            // An answer that arrives after the page was left has no page to show on.
            if (!isAdded()) {
                // The message is reported as handled even when it is dropped, so nothing else
                // processes it.
                return true;
            }
            switch (msg.what) {
                // Sent by fetchRecommendations after recommendItems has been rebuilt and
                // needsRefresh set.
                case 40:
                    refreshRecommendViews();
                    break;
                // Sent by checkUpdate when the status is not 200 or when any exception is thrown
                // during the request.
                case 45:
                    Toast.makeText(SettingFragment.this.getContext(), SettingFragment.this.getString(R.string.update_fail), Toast.LENGTH_SHORT).show();
                    break;
                // Sent when isUpdate is not 1. A missing field also lands here, because optInt
                // returns 0 for it.
                case 50:
                    Toast.makeText(SettingFragment.this.getContext(), SettingFragment.this.getString(R.string.update_no_need), Toast.LENGTH_SHORT).show();
                    break;
                // Sent when isUpdate is 1. This path opens the app market page for the current
                // app.
                case 55:
                    AppMarketUtils.openCurrentAppMarket(getContext());
                    break;
            }
            return true;
        }
    });

    /**
     * Uninstalled apps come first, in reply order, and installed ones are appended after them. The
     * list is null until the first successful reply that carries a recomVos array. Click, download
     * and refresh code all index into it by slot position.
     */
    private ArrayList<ItemModel> recommendItems;
    /**
     * Set from the update reply's apkUrl when isUpdate is 1, and read by startUpdateDownload.
     */
    private String updateUrl;
    /**
     * The fetch thread sets this before posting message 40, and refreshRecommendViews clears it
     * after painting. A refresh with no new data, such as the call from initViews before any
     * reply, therefore returns early.
     */
    private boolean needsRefresh;

    /**
     * Routes each download broadcast to a slot through its position extra. A position outside 0 to
     * 14, such as the default of 50 when the extra is absent, matches no case and changes nothing.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppConstants.DOWNLOADING_ACTION.equals(intent.getAction())) {
                int position = intent.getIntExtra("position", 50);
                // The result extra is a percentage. Dividing by 100f gives the fraction passed to
                // setProgress, so 45 becomes 0.45 and 100 becomes 1.0.
                int progress = intent.getIntExtra("result", 0);
                switch (position) {
                    case 0:
                        // Showing the bar here also marks the slot as downloading for onClick, so
                        // a later tap on the row cancels instead of starting a second download.
                        progressView1.setVisibility(View.VISIBLE);
                        progressView1.setProgress(progress / 100f);
                        break;
                    case 1:
                        progressView2.setVisibility(View.VISIBLE);
                        progressView2.setProgress(progress / 100f);
                        break;
                    case 2:
                        progressView3.setVisibility(View.VISIBLE);
                        progressView3.setProgress(progress / 100f);
                        break;
                    case 3:
                        progressView4.setVisibility(View.VISIBLE);
                        progressView4.setProgress(progress / 100f);
                        break;
                    case 4:
                        progressView5.setVisibility(View.VISIBLE);
                        progressView5.setProgress(progress / 100f);
                        break;
                    case 5:
                        progressView6.setVisibility(View.VISIBLE);
                        progressView6.setProgress(progress / 100f);
                        break;
                    case 6:
                        progressView7.setVisibility(View.VISIBLE);
                        progressView7.setProgress(progress / 100f);
                        break;
                    case 7:
                        progressView8.setVisibility(View.VISIBLE);
                        progressView8.setProgress(progress / 100f);
                        break;
                    case 8:
                        progressView9.setVisibility(View.VISIBLE);
                        progressView9.setProgress(progress / 100f);
                        break;
                    case 9:
                        progressView10.setVisibility(View.VISIBLE);
                        progressView10.setProgress(progress / 100f);
                        break;
                    case 10:
                        progressView11.setVisibility(View.VISIBLE);
                        progressView11.setProgress(progress / 100f);
                        break;
                    case 11:
                        progressView12.setVisibility(View.VISIBLE);
                        progressView12.setProgress(progress / 100f);
                        break;
                    case 12:
                        progressView13.setVisibility(View.VISIBLE);
                        progressView13.setProgress(progress / 100f);
                        break;
                    case 13:
                        progressView14.setVisibility(View.VISIBLE);
                        progressView14.setProgress(progress / 100f);
                        break;
                    case 14:
                        progressView15.setVisibility(View.VISIBLE);
                        progressView15.setProgress(progress / 100f);
                        break;
                }
            } else if (AppConstants.DOWNLOAD_FAILED_ACTION.equals(intent.getAction())) {
                // On failure the slot's bar is zeroed and hidden so the row can start over, then a
                // toast reports the failure.
                int position = intent.getIntExtra("position", 50);
                resetProgress(position);
                Toast.makeText(context, getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            } else if (DownLoadService.COMPLETE_ACTION.equals(intent.getAction())) {
                // Completion only resets the bar. The next tap goes through openOrDownload, which
                // checks for the cached APK before downloading again.
                int position = intent.getIntExtra("position", 50);
                resetProgress(position);
            } else if (AppConstants.DOWNLOAD_CANCEL_ACTION.equals(intent.getAction())) {
                // Cancel resets the slot in the same way as failure, but without a toast.
                int position = intent.getIntExtra("position", 10);
                resetProgress(position);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One filter covers all four actions, and the receiver branches on the action string
        // itself.
        IntentFilter downloadFilter = new IntentFilter();
        downloadFilter.addAction(AppConstants.DOWNLOADING_ACTION);
        downloadFilter.addAction(AppConstants.DOWNLOAD_FAILED_ACTION);
        downloadFilter.addAction(DownLoadService.COMPLETE_ACTION);
        downloadFilter.addAction(AppConstants.DOWNLOAD_CANCEL_ACTION);
        // Registered in onCreate rather than with the view, so the receiver listens for the whole
        // fragment lifetime and pairs with the unregister call in onDestroy. Broadcasts are
        // delivered on the main thread, which is where the receiver updates views.
        getContext().registerReceiver(this.downloadReceiver, downloadFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment's view is requested again, the kept tree is returned as it is, without
        // reloading settings or requesting recommendations again.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_setting, container, false);
            // Binds btSoundSwitch and the @OnClick on onClick. This must happen before initViews,
            // which reads btSoundSwitch.
            ButterKnife.bind(this, rootView);
            {
                // loadSettings must run first: it creates soundManager and reads the four flags
                // that initViews copies into the check boxes.
                loadSettings();
                initViews();

                // 获取（更新）推荐软件数据
                fetchRecommendations(AppConstants.getDoWhatUrl());

                // 判断是否具备第三方权限设置
                if (PermissionSettingUtils.hasPermissionSetting(getContext())) {
                    // The row is wired only on devices the helper reports as having such a page.
                    // On other devices the whole parent row is removed from the layout.
                    rootView.findViewById(R.id.permission_setting).setOnClickListener(this);
                } else {
                    rootView.findViewById(R.id.permission_setting_parent).setVisibility(View.GONE);
                }
            }
        }
        return rootView;
    }


    /**
     * Wires listeners and fills the fixed parts of the page. The check boxes receive their saved
     * values before this fragment is set as their listener, so restoring the state does not fire
     * onCheckedChanged, rewrite preferences or start and stop the trace service.
     */
    private void initViews() {
        rootView.findViewById(R.id.setting_update).setOnClickListener(this);



        scrollView = (ScrollView) rootView.findViewById(R.id.ui_setting);

        CheckBox cb_setting_start_light = (CheckBox) rootView.findViewById(R.id.checkbox_1);
        CheckBox cb_setting_often_light = (CheckBox) rootView.findViewById(R.id.checkbox_2);
        CheckBox cb_setting_return_inquiry = (CheckBox) rootView.findViewById(R.id.checkbox_3);
        // There is no checkbox_4 in this page. The ids used here are 1, 2, 3 and 5, and
        // onCheckedChanged switches on the same four.
        CheckBox cb_setting_notify_bar = (CheckBox) rootView.findViewById(R.id.checkbox_5);

        // These two buttons open system settings pages through AutoStartHelper. They are not
        // toggles and store nothing here.
        Button autoStartBtn = (Button) rootView.findViewById(R.id.checkbox_6);
        Button notificationBtn = (Button) rootView.findViewById(R.id.checkbox_7);
        final LinearLayout autoStartLayout = (LinearLayout) rootView.findViewById(R.id.item_6);
        final LinearLayout notificationLayout = (LinearLayout) rootView.findViewById(R.id.item_7);

        rootView.findViewById(R.id.setting_version).setOnClickListener(this);

        TextView systemVersion = (TextView) rootView.findViewById(R.id.system_version);
        rootView.findViewById(R.id.setting_feedback).setOnClickListener(this);

        try {
            // Shows the installed versionName after a V. If the package lookup fails, the
            // unknown-version string is shown instead.
            systemVersion.setText("" + " V" + getContext().getPackageManager().getPackageInfo
                    (getContext().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            systemVersion.setText(R.string.main_version_unknow);
        }

        cb_setting_start_light.setChecked(startLightOn);
        cb_setting_often_light.setChecked(oftenLightOn);
        cb_setting_return_inquiry.setChecked(returnInquiryOn);
        cb_setting_notify_bar.setChecked(notifyBarOn);

        cb_setting_start_light.setOnCheckedChangeListener(this);
        cb_setting_often_light.setOnCheckedChangeListener(this);
        cb_setting_return_inquiry.setOnCheckedChangeListener(this);
        cb_setting_notify_bar.setOnCheckedChangeListener(this);

        final AutoStartHelper autoStartHelper = new AutoStartHelper(getContext());

        // Each row is hidden when the helper reports that the device lacks that settings page.
        if (!autoStartHelper.isAutoStartAvailable()) {
            autoStartLayout.setVisibility(View.GONE);
        }
        if (!autoStartHelper.isOppoOrVivo()) {
            notificationLayout.setVisibility(View.GONE);
        }

        // The listeners capture the helper created above, which is why it is a final local.
        autoStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoStartHelper.openAutoStartSettings();
            }
        });

        // Opens the device's notification settings page through the same helper.
        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoStartHelper.openNotificationSettings();
            }
        });

        /**
         * 相关操作项目绑定
         */
        {
            // Slot views 1 to 15 are found by their numbered layout ids. Number n here is position
            // n-1 in every other method.
            statusView1 = rootView.findViewById(R.id.com_1);
            statusView2 = rootView.findViewById(R.id.com_2);
            statusView3 = rootView.findViewById(R.id.com_3);
            statusView4 = rootView.findViewById(R.id.com_4);
            statusView5 = rootView.findViewById(R.id.com_5);

            statusView6 = rootView.findViewById(R.id.com_6);
            statusView7 = rootView.findViewById(R.id.com_7);
            statusView8 = rootView.findViewById(R.id.com_8);
            statusView9 = rootView.findViewById(R.id.com_9);
            statusView10 = rootView.findViewById(R.id.com_10);

            statusView11 = rootView.findViewById(R.id.com_11);
            statusView12 = rootView.findViewById(R.id.com_12);
            statusView13 = rootView.findViewById(R.id.com_13);
            statusView14 = rootView.findViewById(R.id.com_14);
            statusView15 = rootView.findViewById(R.id.com_15);

            // Only five panel containers exist for the fifteen slots.
            recommendPanel1 = rootView.findViewById(R.id.doudou_1);
            recommendPanel2 = rootView.findViewById(R.id.doudou_2);
            recommendPanel3 = rootView.findViewById(R.id.doudou_3);
            recommendPanel4 = rootView.findViewById(R.id.doudou_4);
            recommendPanel5 = rootView.findViewById(R.id.doudou_5);

            rootLayout1 = rootView.findViewById(R.id.con_1);
            rootLayout2 = rootView.findViewById(R.id.con_2);
            rootLayout3 = rootView.findViewById(R.id.con_3);
            rootLayout4 = rootView.findViewById(R.id.con_4);
            rootLayout5 = rootView.findViewById(R.id.con_5);

            recommendIcon1 = (ImageView) rootView.findViewById(R.id.rec_1);
            recommendIcon2 = (ImageView) rootView.findViewById(R.id.rec_2);
            recommendIcon3 = (ImageView) rootView.findViewById(R.id.rec_3);
            recommendIcon4 = (ImageView) rootView.findViewById(R.id.rec_4);
            recommendIcon5 = (ImageView) rootView.findViewById(R.id.rec_5);

            // Found here but shown only by the download path or the receiver. resetProgress hides
            // them again.
            progressView1 = (RectProgressView) rootView.findViewById(R.id.progress_1);
            progressView2 = (RectProgressView) rootView.findViewById(R.id.progress_2);
            progressView3 = (RectProgressView) rootView.findViewById(R.id.progress_3);
            progressView4 = (RectProgressView) rootView.findViewById(R.id.progress_4);
            progressView5 = (RectProgressView) rootView.findViewById(R.id.progress_5);

            // titleView15 is the last view bound in this block. refreshRecommendViews tests it for
            // null to tell whether binding has happened.
            titleView1 = (TextView) rootView.findViewById(R.id.tit_1);
            titleView2 = (TextView) rootView.findViewById(R.id.tit_2);
            titleView3 = (TextView) rootView.findViewById(R.id.tit_3);
            titleView4 = (TextView) rootView.findViewById(R.id.tit_4);
            titleView5 = (TextView) rootView.findViewById(R.id.tit_5);

            rootLayout6 = rootView.findViewById(R.id.con_6);
            rootLayout7 = rootView.findViewById(R.id.con_7);
            rootLayout8 = rootView.findViewById(R.id.con_8);
            rootLayout9 = rootView.findViewById(R.id.con_9);
            rootLayout10 = rootView.findViewById(R.id.con_10);

            recommendIcon6 = (ImageView) rootView.findViewById(R.id.rec_6);
            recommendIcon7 = (ImageView) rootView.findViewById(R.id.rec_7);
            recommendIcon8 = (ImageView) rootView.findViewById(R.id.rec_8);
            recommendIcon9 = (ImageView) rootView.findViewById(R.id.rec_9);
            recommendIcon10 = (ImageView) rootView.findViewById(R.id.rec_10);

            progressView6 = (RectProgressView) rootView.findViewById(R.id.progress_6);
            progressView7 = (RectProgressView) rootView.findViewById(R.id.progress_7);
            progressView8 = (RectProgressView) rootView.findViewById(R.id.progress_8);
            progressView9 = (RectProgressView) rootView.findViewById(R.id.progress_9);
            progressView10 = (RectProgressView) rootView.findViewById(R.id.progress_10);

            titleView6 = (TextView) rootView.findViewById(R.id.tit_6);
            titleView7 = (TextView) rootView.findViewById(R.id.tit_7);
            titleView8 = (TextView) rootView.findViewById(R.id.tit_8);
            titleView9 = (TextView) rootView.findViewById(R.id.tit_9);
            titleView10 = (TextView) rootView.findViewById(R.id.tit_10);

            rootLayout11 = rootView.findViewById(R.id.con_11);
            rootLayout12 = rootView.findViewById(R.id.con_12);
            rootLayout13 = rootView.findViewById(R.id.con_13);
            rootLayout14 = rootView.findViewById(R.id.con_14);
            rootLayout15 = rootView.findViewById(R.id.con_15);

            recommendIcon11 = (ImageView) rootView.findViewById(R.id.rec_11);
            recommendIcon12 = (ImageView) rootView.findViewById(R.id.rec_12);
            recommendIcon13 = (ImageView) rootView.findViewById(R.id.rec_13);
            recommendIcon14 = (ImageView) rootView.findViewById(R.id.rec_14);
            recommendIcon15 = (ImageView) rootView.findViewById(R.id.rec_15);

            progressView11 = (RectProgressView) rootView.findViewById(R.id.progress_11);
            progressView12 = (RectProgressView) rootView.findViewById(R.id.progress_12);
            progressView13 = (RectProgressView) rootView.findViewById(R.id.progress_13);
            progressView14 = (RectProgressView) rootView.findViewById(R.id.progress_14);
            progressView15 = (RectProgressView) rootView.findViewById(R.id.progress_15);

            titleView11 = (TextView) rootView.findViewById(R.id.tit_11);
            titleView12 = (TextView) rootView.findViewById(R.id.tit_12);
            titleView13 = (TextView) rootView.findViewById(R.id.tit_13);
            titleView14 = (TextView) rootView.findViewById(R.id.tit_14);
            titleView15 = (TextView) rootView.findViewById(R.id.tit_15);
        }

        // 刷新更新推荐Views数据
        refreshRecommendViews();

        // The privacy row is handled in onClick, which starts ADActivity with a policy page
        // address.
        rootView.findViewById(R.id.privacy_policy).setOnClickListener(this);

        //声音管理
        if (soundManager.isSoundEnabled()) {
            // The switch image reflects the stored sound flag. onClick repaints it in the same way
            // after each toggle.
            btSoundSwitch.setBackgroundResource(R.drawable.check_open);
        } else {
            btSoundSwitch.setBackgroundResource(R.drawable.check_close);
        }
    }

    /**
     * Created in loadSettings, so it is null until onCreateView first runs. onClick and initViews
     * read the sound flag through it.
     */
    AppPreferences soundManager;

    /**
     * Each flag defaults to true when its key has never been written, so a fresh install shows all
     * four boxes checked.
     */
    private void loadSettings() {
        soundManager = new AppPreferences(getContext());

        // The file is opened by name. Any other code that reads these keys must use the same file
        // name and the same key strings.
        settingsPrefs = getContext().getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE);
        startLightOn = settingsPrefs.getBoolean("settingStartLight", true);
        oftenLightOn = settingsPrefs.getBoolean("settingOftenLight", true);
        returnInquiryOn = settingsPrefs.getBoolean("settingReturnInquiry", true);
        notifyBarOn = settingsPrefs.getBoolean("settingNotifyBar", true);
    }

    // 应用是否提供屏幕亮标识
    private void applyScreenOnFlag() {

        // Called only when the keep-on box changes. Checking it adds FLAG_KEEP_SCREEN_ON to the
        // hosting window. Unchecking it clears that flag and adds FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
        // instead.
        if (oftenLightOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }
    }

    /**
     * One editor collects the change for whichever box fired, and a single apply at the end writes
     * it in the background. The in-memory flag is set first, so later reads in this fragment see
     * the new value right away.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences.Editor editor = settingsPrefs.edit();
        switch (compoundButton.getId()) {
            case R.id.checkbox_1:
                startLightOn = isChecked;
                editor.putBoolean("settingStartLight", isChecked);
                // Each toggle reports an analytics event through StatService. The event ids are
                // passed through as they are.
                StatService.onEvent(getContext(), "ddb213", "默认设置");
                break;
            case R.id.checkbox_2:
                oftenLightOn = isChecked;
                editor.putBoolean("settingOftenLight", isChecked);
                // The field is updated before this call because applyScreenOnFlag reads
                // oftenLightOn, not the check box.
                applyScreenOnFlag();
                StatService.onEvent(getContext(), "ddb214", "常亮设置");
                break;
            case R.id.checkbox_3:
                returnInquiryOn = isChecked;
                editor.putBoolean("settingReturnInquiry", isChecked);

                // This toggle is only stored. Code elsewhere in the app reads the saved key.
                break;
            case R.id.checkbox_5:
                notifyBarOn = isChecked;
                editor.putBoolean("settingNotifyBar", isChecked);

                // Enabling the box clears the stop flag before starting the service through
                // DaemonHelper, so the service is not told to stop right after it starts.
                if (notifyBarOn == true) {
                    TraceServiceImpl.shouldStopService = false;
                    DaemonHelper.startService(TraceServiceImpl.class);
                } else {
                    // Disabling the box stops the trace service, then posts two events for
                    // EventBus subscribers elsewhere in the app, then logs the change.
                    TraceServiceImpl.stopTraceService();
                    EventBus.getDefault().post(new NotificationEvent());
                    EventBus.getDefault().post(new NotificationOffEvent());
                    StatService.onEvent(getContext(), "notice", "通知栏");
                }
                break;

            default:
                break;
        }
        // apply writes asynchronously. The new value is visible at once to later reads of this
        // SharedPreferences object in the same process.
        editor.apply();
    }


    /**
     * Bound by ButterKnife in onCreateView and null before that bind runs.
     */
    @BindView(R.id.bt_sound_switch)
    ImageView btSoundSwitch;

    @Override
    @OnClick(R.id.bt_sound_switch)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sound_switch: {
                //  声音管理 ----------------------------------------
                soundManager.setSoundEnabled(!soundManager.isSoundEnabled());
                if (soundManager.isSoundEnabled()) {
                    btSoundSwitch.setBackgroundResource(R.drawable.check_open);
                } else {
                    btSoundSwitch.setBackgroundResource(R.drawable.check_close);
                }
                return;
            }
            case R.id.setting_update: {
                // The update host comes from a system property and falls back to a built-in
                // default when the property is unset. The path is appended to whichever host is
                // used.
                checkUpdate(System.getProperty("flashlight.update.url", "https://www.flashlight-app.example") + "/app/AppUpdate");
                StatService.onEvent(getContext(), "201712218", "检查更新");
                return;
            }
            // This case is reached only on devices where onCreateView wired the permission row.
            case R.id.permission_setting:
                PermissionSettingUtils.openPermissionSetting(getContext());
                return;
            case R.id.setting_version:
                AppMarketUtils.openCurrentAppMarket(getContext());

                // Opening the market also writes openCount = 3 and clickComment = true to a
                // separate preferences file, which is read by code outside this class.
                SharedPreferences sp = getContext().getSharedPreferences("comment_event", Context.MODE_PRIVATE);
                SharedPreferences.Editor sp_ed = sp.edit();
                sp_ed.putInt("openCount", 3);
                sp_ed.putBoolean("clickComment", true);
                sp_ed.apply();

                StatService.onEvent(getContext(), "ddb215", "给个好评");
                return;
            case R.id.setting_feedback:
                // After break, the new activity gets the custom transition at the end of the
                // method.
                startActivity(new Intent(getContext(), FeedBackActivity.class));
                break;
            // Slots 1 to 15 pass positions 0 to 14. A visible bar means a download is running, so
            // the tap cancels it. Otherwise openOrDownload chooses between launching the app,
            // installing a cached APK and downloading.
            case R.id.con_1: {
                if (progressView1.getVisibility() == View.VISIBLE) {
                    cancelDownload(0);
                } else {
                    openOrDownload(0);
                }
            }
            return;
            case R.id.con_2: {
                if (progressView2.getVisibility() == View.VISIBLE) {
                    cancelDownload(1);
                } else {
                    openOrDownload(1);
                }
            }
            return;
            case R.id.con_3: {
                if (progressView3.getVisibility() == View.VISIBLE) {
                    cancelDownload(2);
                } else {
                    openOrDownload(2);
                }
            }
            return;
            case R.id.con_4: {
                if (progressView4.getVisibility() == View.VISIBLE) {
                    cancelDownload(3);
                } else {
                    openOrDownload(3);
                }
            }
            return;
            case R.id.con_5: {
                if (progressView5.getVisibility() == View.VISIBLE) {
                    cancelDownload(4);
                } else {
                    openOrDownload(4);
                }
            }
            return;
            case R.id.con_6: {
                if (progressView6.getVisibility() == View.VISIBLE) {
                    cancelDownload(5);
                } else {
                    openOrDownload(5);
                }
            }
            return;
            case R.id.con_7: {
                if (progressView7.getVisibility() == View.VISIBLE) {
                    cancelDownload(6);
                } else {
                    openOrDownload(6);
                }
            }
            return;
            case R.id.con_8: {
                if (progressView8.getVisibility() == View.VISIBLE) {
                    cancelDownload(7);
                } else {
                    openOrDownload(7);
                }
            }
            return;
            case R.id.con_9: {
                if (progressView9.getVisibility() == View.VISIBLE) {
                    cancelDownload(8);
                } else {
                    openOrDownload(8);
                }
            }
            return;
            case R.id.con_10: {
                if (progressView10.getVisibility() == View.VISIBLE) {

                    cancelDownload(9);
                } else {
                    openOrDownload(9);
                }
            }
            return;
            case R.id.con_11: {
                if (progressView11.getVisibility() == View.VISIBLE) {
                    cancelDownload(10);
                } else {
                    openOrDownload(10);
                }
            }
            return;
            case R.id.con_12: {
                if (progressView12.getVisibility() == View.VISIBLE) {
                    cancelDownload(11);
                } else {
                    openOrDownload(11);
                }
            }
            return;
            case R.id.con_13: {
                if (progressView13.getVisibility() == View.VISIBLE) {
                    cancelDownload(12);
                } else {
                    openOrDownload(12);
                }
            }
            return;
            case R.id.con_14: {
                if (progressView14.getVisibility() == View.VISIBLE) {
                    cancelDownload(13);
                    return;
                } else {
                    openOrDownload(13);
                }
            }
            return;
            case R.id.con_15: {
                if (progressView15.getVisibility() == View.VISIBLE) {

                    cancelDownload(14);
                } else {
                    openOrDownload(14);
                }
            }
            return;
            case R.id.privacy_policy: {
                // ADActivity receives the page address in its url extra.
                Intent intent = new Intent(getContext(), ADActivity.class);
                intent.putExtra("url", "http://www.flashlight-app.example/app/policy.html");
                getActivity().startActivity(intent);
            }
            break;
            default:
                return;
        }
        // Reached only by the feedback and privacy cases, which break out of the switch instead of
        // returning.
        getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    /**
     * Shows the bar before the first progress broadcast arrives, so a second tap in the meantime
     * counts as a cancel rather than starting another download. Positions outside 0 to 14 do
     * nothing.
     */
    private void showProgress(int position) {
        switch (position) {
            case 0:
                progressView1.setVisibility(View.VISIBLE);
                break;
            case 1:
                progressView2.setVisibility(View.VISIBLE);
                break;
            case 2:
                progressView3.setVisibility(View.VISIBLE);
                break;
            case 3:
                progressView4.setVisibility(View.VISIBLE);
                break;
            case 4:
                progressView5.setVisibility(View.VISIBLE);
                break;
            case 5:
                progressView6.setVisibility(View.VISIBLE);
                break;
            case 6:
                progressView7.setVisibility(View.VISIBLE);
                break;
            case 7:
                progressView8.setVisibility(View.VISIBLE);
                break;
            case 8:
                progressView9.setVisibility(View.VISIBLE);
                break;
            case 9:
                progressView10.setVisibility(View.VISIBLE);
                break;
            case 10:
                progressView11.setVisibility(View.VISIBLE);
                break;
            case 11:
                progressView12.setVisibility(View.VISIBLE);
                break;
            case 12:
                progressView13.setVisibility(View.VISIBLE);
                break;
            case 13:
                progressView14.setVisibility(View.VISIBLE);
                break;
            case 14:
                progressView15.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The work runs on the shared executor because it may sleep. If this process has not started
     * the manager service yet, the service is started and the thread waits 700 ms before sending
     * the download broadcast, giving the service time to start. App.downloadServiceStarted is
     * process-wide, so later downloads skip both the start and the wait.
     */
    private void startDownload(final int position) {
        // The application context is captured before the hop to the executor, so the runnable does
        // not depend on the fragment still being attached.
        final Context appContext = getContext().getApplicationContext();
        App.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!App.downloadServiceStarted) {
                    Intent tempIntent = new Intent(appContext, DownLoadManagerService.class);
                    // From API 26 on, startForegroundService is used to start the service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        appContext.startForegroundService(tempIntent);
                    } else {
                        appContext.startService(tempIntent);
                    }
                    try {
                        // If the sleep is interrupted, the code logs the exception and goes on,
                        // marking the service as started.
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    App.downloadServiceStarted = true;
                }
                Intent intent = new Intent(DownLoadService.DOWNLOAD_ACTION);
                // setPackage limits delivery of the broadcast to this app's own receivers.
                intent.setPackage(appContext.getPackageName());
                // recommendItems is read when the runnable runs, so the URL is that of whatever
                // item holds this index at that moment.
                intent.putExtra("downloadUrl", recommendItems.get(position).apkUrl);
                intent.putExtra("position", position);
                // startUpdateDownload sends the same new extra. How it is used is up to the
                // download service.
                intent.putExtra("new", "yes");

                appContext.sendBroadcast(intent);
            }
        });
        // The toast and the event are issued on the calling thread right away, without waiting for
        // the download broadcast to go out.
        ToastUtils.showShortToast(getContext(), getString(R.string.is_downloading));
        // The item's title is used as both the analytics event id and its label.
        StatService.onEvent(getContext(), recommendItems.get(position).title, recommendItems.get(position).title);
    }

    /**
     * Returns a slot to idle: the progress is zeroed, the bar is hidden as INVISIBLE so the row
     * keeps its layout, and the row is made clickable. Hiding the bar is what makes the next tap
     * open or download instead of cancel. Positions outside 0 to 14 do nothing.
     */
    private void resetProgress(int position) {
        switch (position) {
            case 0:
                progressView1.setProgress(0);
                progressView1.setVisibility(View.INVISIBLE);
                rootLayout1.setClickable(true);
                break;
            case 1:
                progressView2.setProgress(0);
                progressView2.setVisibility(View.INVISIBLE);
                rootLayout2.setClickable(true);
                break;
            case 2:
                progressView3.setProgress(0);
                progressView3.setVisibility(View.INVISIBLE);
                rootLayout3.setClickable(true);
                break;
            case 3:
                progressView4.setProgress(0);
                progressView4.setVisibility(View.INVISIBLE);
                rootLayout4.setClickable(true);
                break;
            case 4:
                progressView5.setProgress(0);
                progressView5.setVisibility(View.INVISIBLE);
                rootLayout5.setClickable(true);
                break;
            case 5:
                progressView6.setProgress(0);
                progressView6.setVisibility(View.INVISIBLE);
                rootLayout6.setClickable(true);
                break;
            case 6:
                progressView7.setProgress(0);
                progressView7.setVisibility(View.INVISIBLE);
                rootLayout7.setClickable(true);
                break;
            case 7:
                progressView8.setProgress(0);
                progressView8.setVisibility(View.INVISIBLE);
                rootLayout8.setClickable(true);
                break;
            case 8:
                progressView9.setProgress(0);
                progressView9.setVisibility(View.INVISIBLE);
                rootLayout9.setClickable(true);
                break;
            case 9:
                progressView10.setProgress(0);
                progressView10.setVisibility(View.INVISIBLE);
                rootLayout10.setClickable(true);
                break;
            case 10:
                progressView11.setProgress(0);
                progressView11.setVisibility(View.INVISIBLE);
                rootLayout11.setClickable(true);
                break;
            case 11:
                progressView12.setProgress(0);
                progressView12.setVisibility(View.INVISIBLE);
                rootLayout12.setClickable(true);
                break;
            case 12:
                progressView13.setProgress(0);
                progressView13.setVisibility(View.INVISIBLE);
                rootLayout13.setClickable(true);
                break;
            case 13:
                progressView14.setProgress(0);
                progressView14.setVisibility(View.INVISIBLE);
                rootLayout14.setClickable(true);
                break;
            case 14:
                progressView15.setProgress(0);
                progressView15.setVisibility(View.INVISIBLE);
                rootLayout15.setClickable(true);
                break;
        }
    }

    /**
     * Runs on a plain new thread because network I/O is not allowed on the main thread. The reply,
     * if usable, replaces recommendItems and triggers a repaint through message 40. Failures are
     * only logged, and the page keeps its previous content.
     */
    protected void fetchRecommendations(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL httpUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) httpUrl
                            .openConnection();
                    // Connecting times out after 10 s and reading after 40 s. Either timeout
                    // throws into the catch at the end.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(40000);
                    conn.setDoInput(true);
                    // setDoOutput is required before getOutputStream for the POST body to be sent.
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "utf-8");

                    String data = buildRequestBody(getContext());
                    // writeBytes sends the low byte of each char, so the body and this
                    // Content-Length match as long as the text is single-byte.
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(data.length()));
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");

                    conn.connect();
                    DataOutputStream outgoing = new DataOutputStream(
                            conn.getOutputStream());
                    outgoing.writeBytes(data);
                    outgoing.flush();
                    outgoing.close();

                    // Only a 200 reply is read. Any other status leaves recommendItems and the
                    // page unchanged.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inptStream = conn.getInputStream();
                        byte[] buffer = new byte[1024];
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        int read;
                        // The body is read in 1 KB chunks into memory until end of stream, then
                        // decoded as UTF-8 in one go, so a multibyte character split across two
                        // chunks stays intact.
                        while ((read = inptStream.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }
                        inptStream.close();
                        output.close();

                        String result = new String(output.toByteArray(), "utf-8");
                        JSONObject root = new JSONObject(result);

                        // The raw reply is cached under BC_LOST_AD and a plain string event is
                        // posted on EventBus, so code in other classes can use the same reply.
                        // This happens before is_recommend is checked, so it runs for any 200
                        // reply that parses as JSON.
                        SharedPreferences lostAdPrefs = getContext().getSharedPreferences("BC_LOST_AD", Context.MODE_MULTI_PROCESS);
                        SharedPreferences.Editor lostAdEditor = lostAdPrefs.edit();
                        lostAdEditor.putString("BC_LOST_AD", result);
                        lostAdEditor.apply();
                        EventBus.getDefault().post("zhimingwangjidebug");


                        // The list is rebuilt only when is_recommend is 1 and recomVos is present.
                        // A missing is_recommend reads as 0 through optInt and leaves the list
                        // alone.
                        int code = root.optInt("is_recommend");
                        if (code == 1) {
                            JSONArray array = root.optJSONArray("recomVos");
                            if (array != null) {
                                // Uninstalled apps go into the field list in reply order, and
                                // installed ones go into a side list that is appended at the end.
                                // For example, a reply [A installed, B, C] becomes [B, C, A]. An
                                // installed first item therefore means every item is installed,
                                // and refreshRecommendViews relies on this to hide the panels.
                                recommendItems = new ArrayList<>();

                                ArrayList<ItemModel> installed = new ArrayList<>();

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = (JSONObject) array.get(i);
                                    String apkName = String.valueOf(item.get("apkname"));
                                    // Installation is checked by the apkname value. item.get
                                    // throws for a missing key, which ends the whole parse in the
                                    // catch.
                                    if (DeviceUtils.isAppInstalled(getContext(), String.valueOf(item.get("apkname")))) {
                                        ItemModel itemModel = new ItemModel();
                                        itemModel.installed = true;
                                        itemModel.imgUrl = String.valueOf(item.get("imgUrl"));
                                        itemModel.title = String.valueOf(item.get("title"));
                                        itemModel.apkUrl = String.valueOf(item.get("apkUrl"));
                                        itemModel.packageName = item.getString("apkname");

                                        installed.add(itemModel);
                                    } else {
                                        ItemModel itemModel = new ItemModel();
                                        itemModel.installed = false;
                                        itemModel.imgUrl = String.valueOf(item.get("imgUrl"));
                                        itemModel.title = String.valueOf(item.get("title"));
                                        itemModel.apkUrl = String.valueOf(item.get("apkUrl"));
                                        itemModel.packageName = item.getString("apkname");

                                        recommendItems.add(itemModel);
                                    }
                                }
                                // Installed items end up after all uninstalled ones, keeping their
                                // own reply order.
                                recommendItems.addAll(installed);
                                // needsRefresh must be set before the message is sent, or the
                                // main-thread refresh would return early and paint nothing.
                                needsRefresh = true;
                                handler.sendEmptyMessage(40);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from connection, reading, JSON parsing or a missing key ends
                    // up here and is only printed.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds the form body for the recommendation request. A fixed prefix, the version code,
     * device id, package name and MAC address are joined as key=value pairs, and DeviceIdHelper
     * appends further device parameters. The whole string goes through
     * DeviceUtils.rsaEncryptChunked and is sent as the single data field. It is static, so it
     * needs nothing but a context.
     */
    public static String buildRequestBody(Context context) {
        int versionCode = DeviceUtils.getVersionCode(context);
        String imei = DeviceUtils.getDeviceId(context);
        String apkName = context.getPackageName();
        String mac = DeviceUtils.getMacAddress();

        // DeviceIdHelper receives the apiv parameter and returns it with its own parameters added,
        // and the result is placed last in the string.
        String params = DeviceIdHelper.appendDeviceParams(context, "&apiv=100");
        String extraParam = "&source=yingyongbao";

        String data = "aidx=7"
                + extraParam
                + "&currentversion=" + versionCode
                + "&imei=" + imei
                + "&apkname=" + apkName
                + "&mac=" + mac
                + params;
        return "data=" + DeviceUtils.rsaEncryptChunked(data);
    }

    /**
     * An installed app is launched by package name. Otherwise, if a cached APK exists for the
     * item's URL, it is installed directly. Failing both, the bar is shown first, so the slot
     * reads as downloading at once, and then the download starts. synchronized on the fragment
     * keeps this from overlapping with cancelDownload.
     */
    protected synchronized void openOrDownload(final int position) {
        if (recommendItems.get(position).installed) {
            final String packageName = recommendItems.get(position).packageName;
            BitmapUtils.openApp(getContext(), packageName);
        } else {
            // An empty or null path from the cache lookup means no finished download is stored,
            // and the code falls through to a fresh download.
            String cachedPath = DownLoadManagerService.getCachedApkPath(getContext(), recommendItems.get(position).apkUrl);
            if (!TextUtils.isEmpty(cachedPath)) {
                DeviceUtils.installApk(getContext(), cachedPath);
            } else {
                showProgress(position);
                startDownload(position);
            }
        }
    }

    /**
     * Sends REMOVE_ACTION with the same URL and position the download was started with, so the
     * manager service can match it. The bar is left visible here and is hidden only when
     * downloadReceiver handles a cancel, failure or completion broadcast for this position.
     */
    protected synchronized void cancelDownload(final int position) {
        final Context appContext = getContext().getApplicationContext();
        App.executor.execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(DownLoadManagerService.REMOVE_ACTION);
                intent.setPackage(appContext.getPackageName());
                intent.putExtra("downloadUrl", recommendItems.get(position).apkUrl);
                intent.putExtra("position", position);
                appContext.sendBroadcast(intent);
            }
        });

        // The toast shows on the calling thread right away, while the broadcast is still queued on
        // the executor.
        ToastUtils.showShortToast(getContext(), getString(R.string.stop_download));
    }

    /**
     * 刷新更新推荐Views数据
     */
    protected void refreshRecommendViews() {
        // Called from initViews and from handler message 40. Under dataLock it returns early when
        // the views are not bound yet (titleView15 is the last view bound in initViews) or when
        // there is no new data. Any exception is printed and leaves needsRefresh set.
        try {
            synchronized (dataLock) {
                if (titleView15 == null) {
                    return;
                }
                if (!needsRefresh) {
                    return;
                }
                // A size of 0 hides all five panels. Because installed items are sorted last, an
                // installed first item means they are all installed, so the panels are hidden in
                // that case too.
                int size = recommendItems.size();
                if (size <= 0) {
                    recommendPanel1.setVisibility(View.GONE);
                    recommendPanel2.setVisibility(View.GONE);
                    recommendPanel3.setVisibility(View.GONE);
                    recommendPanel4.setVisibility(View.GONE);
                    recommendPanel5.setVisibility(View.GONE);
                    needsRefresh = false;
                    return;
                }
                if (size > 0) {
                    if (recommendItems.get(0).installed) {
                        recommendPanel1.setVisibility(View.GONE);
                        recommendPanel2.setVisibility(View.GONE);
                        recommendPanel3.setVisibility(View.GONE);
                        recommendPanel4.setVisibility(View.GONE);
                        recommendPanel5.setVisibility(View.GONE);
                        needsRefresh = false;
                        return;
                    } else {
                        // Only panels 1 to 3 are made visible here. Panels 4 and 5 keep whatever
                        // visibility the layout or an earlier call left them.
                        recommendPanel1.setVisibility(View.VISIBLE);
                        recommendPanel2.setVisibility(View.VISIBLE);
                        recommendPanel3.setVisibility(View.VISIBLE);

                        // Fills slot i from item i while i is below 15. Items past index 14 reach
                        // default and are ignored. With size 4, for example, slots 1 to 4 are
                        // filled and slots 5 to 15 keep their previous content. statusView is
                        // hidden in both branches.
                        for (int i = 0; i < size; i++) {
                            switch (i) {
                                case 0:
                                    if (recommendItems.get(0).installed) {
                                        statusView1.setVisibility(View.INVISIBLE);
                                        // An installed item's slot is blanked: no listener, no
                                        // image and an empty title, so a tap on it does nothing.
                                        rootLayout1.setOnClickListener(null);
                                        recommendIcon1.setImageDrawable(null);
                                        recommendIcon1.setVisibility(View.INVISIBLE);
                                        titleView1.setText("");
                                    } else {
                                        statusView1.setVisibility(View.INVISIBLE);
                                        recommendIcon1.setVisibility(View.VISIBLE);
                                        rootLayout1.setOnClickListener(this);
                                        // Glide.with(this) ties the image load to the fragment's
                                        // lifecycle.
                                        Glide.with(this).load(recommendItems.get(0).imgUrl).into(recommendIcon1);
                                        titleView1.setText(recommendItems.get(0).title);
                                    }
                                    break;
                                case 1:
                                    if (recommendItems.get(1).installed) {
                                        statusView2.setVisibility(View.INVISIBLE);
                                        rootLayout2.setOnClickListener(null);
                                        recommendIcon2.setImageDrawable(null);
                                        recommendIcon2.setVisibility(View.INVISIBLE);
                                        titleView2.setText("");
                                    } else {
                                        statusView2.setVisibility(View.INVISIBLE);
                                        recommendIcon2.setVisibility(View.VISIBLE);
                                        rootLayout2.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(1).imgUrl).into(recommendIcon2);
                                        titleView2.setText(recommendItems.get(1).title);
                                    }
                                    break;
                                case 2:

                                    if (recommendItems.get(2).installed) {
                                        statusView3.setVisibility(View.INVISIBLE);
                                        rootLayout3.setOnClickListener(null);
                                        recommendIcon3.setImageDrawable(null);
                                        recommendIcon3.setVisibility(View.INVISIBLE);
                                        titleView3.setText("");
                                    } else {
                                        statusView3.setVisibility(View.INVISIBLE);
                                        recommendIcon3.setVisibility(View.VISIBLE);
                                        rootLayout3.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(2).imgUrl).into(recommendIcon3);
                                        titleView3.setText(recommendItems.get(2).title);
                                    }
                                    break;
                                case 3:
                                    if (recommendItems.get(3).installed) {
                                        statusView4.setVisibility(View.INVISIBLE);
                                        rootLayout4.setOnClickListener(null);
                                        recommendIcon4.setImageDrawable(null);
                                        recommendIcon4.setVisibility(View.INVISIBLE);
                                        titleView4.setText("");
                                    } else {
                                        statusView4.setVisibility(View.INVISIBLE);
                                        recommendIcon4.setVisibility(View.VISIBLE);
                                        rootLayout4.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(3).imgUrl).into(recommendIcon4);
                                        titleView4.setText(recommendItems.get(3).title);
                                    }
                                    break;
                                case 4:
                                    if (recommendItems.get(4).installed) {
                                        statusView5.setVisibility(View.INVISIBLE);
                                        rootLayout5.setOnClickListener(null);
                                        recommendIcon5.setImageDrawable(null);
                                        recommendIcon5.setVisibility(View.INVISIBLE);
                                        titleView5.setText("");
                                    } else {
                                        statusView5.setVisibility(View.INVISIBLE);
                                        recommendIcon5.setVisibility(View.VISIBLE);
                                        rootLayout5.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(4).imgUrl).into(recommendIcon5);
                                        titleView5.setText(recommendItems.get(4).title);
                                    }
                                    break;
                                case 5:
                                    if (recommendItems.get(5).installed) {
                                        statusView6.setVisibility(View.INVISIBLE);
                                        rootLayout6.setOnClickListener(null);
                                        recommendIcon6.setImageDrawable(null);
                                        recommendIcon6.setVisibility(View.INVISIBLE);
                                        titleView6.setText("");
                                    } else {
                                        statusView6.setVisibility(View.INVISIBLE);
                                        recommendIcon6.setVisibility(View.VISIBLE);
                                        rootLayout6.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(5).imgUrl).into(recommendIcon6);
                                        titleView6.setText(recommendItems.get(5).title);
                                    }
                                    break;
                                case 6:
                                    if (recommendItems.get(6).installed) {
                                        statusView7.setVisibility(View.INVISIBLE);
                                        rootLayout7.setOnClickListener(null);
                                        recommendIcon7.setImageDrawable(null);
                                        recommendIcon7.setVisibility(View.INVISIBLE);
                                        titleView7.setText("");
                                    } else {
                                        statusView7.setVisibility(View.INVISIBLE);
                                        recommendIcon7.setVisibility(View.VISIBLE);
                                        rootLayout7.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(6).imgUrl).into(recommendIcon7);
                                        titleView7.setText(recommendItems.get(6).title);
                                    }
                                    break;
                                case 7:
                                    if (recommendItems.get(7).installed) {
                                        statusView8.setVisibility(View.INVISIBLE);
                                        rootLayout8.setOnClickListener(null);
                                        recommendIcon8.setImageDrawable(null);
                                        recommendIcon8.setVisibility(View.INVISIBLE);
                                        titleView8.setText("");
                                    } else {
                                        statusView8.setVisibility(View.INVISIBLE);
                                        recommendIcon8.setVisibility(View.VISIBLE);
                                        rootLayout8.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(7).imgUrl).into(recommendIcon8);
                                        titleView8.setText(recommendItems.get(7).title);
                                    }
                                    break;
                                case 8:
                                    if (recommendItems.get(8).installed) {
                                        statusView9.setVisibility(View.INVISIBLE);
                                        rootLayout9.setOnClickListener(null);
                                        recommendIcon9.setImageDrawable(null);
                                        recommendIcon9.setVisibility(View.INVISIBLE);
                                        titleView9.setText("");
                                    } else {
                                        statusView9.setVisibility(View.INVISIBLE);
                                        recommendIcon9.setVisibility(View.VISIBLE);
                                        rootLayout9.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(8).imgUrl).into(recommendIcon9);
                                        titleView9.setText(recommendItems.get(8).title);
                                    }
                                    break;
                                case 9:
                                    if (recommendItems.get(9).installed) {
                                        statusView10.setVisibility(View.INVISIBLE);
                                        rootLayout10.setOnClickListener(null);
                                        recommendIcon10.setImageDrawable(null);
                                        recommendIcon10.setVisibility(View.INVISIBLE);
                                        titleView10.setText("");
                                    } else {
                                        statusView10.setVisibility(View.INVISIBLE);
                                        recommendIcon10.setVisibility(View.VISIBLE);
                                        rootLayout10.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(9).imgUrl).into(recommendIcon10);
                                        titleView10.setText(recommendItems.get(9).title);
                                    }
                                    break;
                                case 10:
                                    if (recommendItems.get(10).installed) {
                                        statusView11.setVisibility(View.INVISIBLE);
                                        rootLayout11.setOnClickListener(null);
                                        recommendIcon11.setImageDrawable(null);
                                        recommendIcon11.setVisibility(View.INVISIBLE);
                                        titleView11.setText("");
                                    } else {
                                        statusView11.setVisibility(View.INVISIBLE);
                                        recommendIcon11.setVisibility(View.VISIBLE);
                                        rootLayout11.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(10).imgUrl).into(recommendIcon11);
                                        titleView11.setText(recommendItems.get(10).title);
                                    }
                                    break;
                                case 11:
                                    if (recommendItems.get(11).installed) {
                                        statusView12.setVisibility(View.INVISIBLE);
                                        rootLayout12.setOnClickListener(null);
                                        recommendIcon12.setImageDrawable(null);
                                        recommendIcon12.setVisibility(View.INVISIBLE);
                                        titleView12.setText("");
                                    } else {
                                        statusView12.setVisibility(View.INVISIBLE);
                                        recommendIcon12.setVisibility(View.VISIBLE);
                                        rootLayout12.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(11).imgUrl).into(recommendIcon12);
                                        titleView12.setText(recommendItems.get(11).title);
                                    }
                                    break;
                                case 12:
                                    if (recommendItems.get(12).installed) {
                                        statusView13.setVisibility(View.INVISIBLE);
                                        rootLayout13.setOnClickListener(null);
                                        recommendIcon13.setImageDrawable(null);
                                        recommendIcon13.setVisibility(View.INVISIBLE);
                                        titleView13.setText("");
                                    } else {
                                        statusView13.setVisibility(View.INVISIBLE);
                                        recommendIcon13.setVisibility(View.VISIBLE);
                                        rootLayout13.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(12).imgUrl).into(recommendIcon13);
                                        titleView13.setText(recommendItems.get(12).title);
                                    }
                                    break;
                                case 13:
                                    if (recommendItems.get(13).installed) {
                                        statusView14.setVisibility(View.INVISIBLE);
                                        rootLayout14.setOnClickListener(null);
                                        recommendIcon14.setImageDrawable(null);
                                        recommendIcon14.setVisibility(View.INVISIBLE);
                                        titleView14.setText("");
                                    } else {
                                        statusView14.setVisibility(View.INVISIBLE);
                                        recommendIcon14.setVisibility(View.VISIBLE);
                                        rootLayout14.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(13).imgUrl).into(recommendIcon14);
                                        titleView14.setText(recommendItems.get(13).title);
                                    }
                                    break;
                                case 14:
                                    if (recommendItems.get(14).installed) {
                                        statusView15.setVisibility(View.INVISIBLE);
                                        rootLayout15.setOnClickListener(null);
                                        recommendIcon15.setImageDrawable(null);
                                        recommendIcon15.setVisibility(View.INVISIBLE);
                                        titleView15.setText("");
                                    } else {
                                        statusView15.setVisibility(View.INVISIBLE);
                                        recommendIcon15.setVisibility(View.VISIBLE);
                                        rootLayout15.setOnClickListener(this);
                                        Glide.with(this).load(recommendItems.get(14).imgUrl).into(recommendIcon15);
                                        titleView15.setText(recommendItems.get(14).title);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // Cleared only after painting completes. An exception before this line leaves
                // needsRefresh set, so the next message 40 tries again.
                needsRefresh = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the package name and version code as a plain form body on a new thread, and reports
     * back only through handler messages. It sends 55 and stores updateUrl when isUpdate is 1, 50
     * for any other value, and 45 on a non-200 status or any exception.
     */
    protected void checkUpdate(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL httpUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) httpUrl
                            .openConnection();
                    // Timeouts are 10 s for connecting and 30 s for reading. Either timeout throws
                    // into the catch, which sends message 45.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "utf-8");

                    // getContext is called on the worker thread and is read before any network
                    // work is done.
                    int versionCode = DeviceUtils.getVersionCode(getContext());
                    String apkName = getContext().getPackageName();

                    String data = "aidx=7" + "&apkname=" + apkName + "&currentversion=" + versionCode;
                    conn.setRequestProperty("Content-Length",
                            String.valueOf(data.length()));
                    conn.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");

                    conn.connect();
                    DataOutputStream outgoing = new DataOutputStream(
                            conn.getOutputStream());
                    outgoing.writeBytes(data);
                    outgoing.flush();
                    outgoing.close();

                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = conn.getInputStream();

                        byte[] buff = new byte[1024];
                        int len;
                        StringBuilder response = new StringBuilder();
                        while ((len = inputStream.read(buff)) != -1) {
                            response.append(new String(buff, 0, len));
                        }

                        inputStream.close();

                        // A missing isUpdate reads as 0 through optInt and counts as no update.
                        JSONObject root = new JSONObject(response.toString());
                        int code = root.optInt("isUpdate");
                        if (code == 1) {
                            // The URL is stored before message 55 is sent, so it is already in
                            // place when the handler runs.
                            updateUrl = String.valueOf(root.opt("apkUrl"));
                            handler.sendEmptyMessage(55);
                        } else {
                            handler.sendEmptyMessage(50);
                        }
                    } else {
                        handler.sendEmptyMessage(45);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(45);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void startUpdateDownload(){
        int msgId;
        // Broadcasts the stored update URL to the download service with no position extra. A null
        // or empty updateUrl shows the update-error toast instead. A toast shows in both cases.
        if (!TextUtils.isEmpty(updateUrl)) {
            Intent intent = new Intent(DownLoadService.DOWNLOAD_ACTION);
            intent.setPackage(getContext().getPackageName());
            intent.putExtra("downloadUrl", updateUrl);
            intent.putExtra("new", "yes");
            getContext().sendBroadcast(intent);

            msgId = R.string.is_downloading;
        } else {
            msgId = R.string.update_error;
        }
        Toast.makeText(getContext(), getString(msgId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the context would keep delivering
        // broadcasts to a fragment that has been destroyed.
        getContext().unregisterReceiver(this.downloadReceiver);
    }

    /**
     * The monitor for refreshRecommendViews. Because the field is final, every call locks the same
     * object.
     */
    public final Object dataLock = new Object();
}
