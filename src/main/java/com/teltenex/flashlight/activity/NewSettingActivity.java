/*
 * Runs the settings screen. Three checkboxes mirror boolean keys in a private SharedPreferences
 * file. Two buttons open system auto-start and notification settings through AutoStartHelper, and
 * an image toggle flips the sound flag held by AppPreferences. onCreate restores each checkbox
 * from preferences and only then attaches this activity as their listener. onCheckedChanged writes
 * the new value back and applies side effects such as the keep-screen-on window flag or starting
 * and stopping the trace service. Tapping the title five times reveals version, channel and device
 * id details.
 */
package com.teltenex.flashlight.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.service.TraceServiceImpl;
import com.teltenex.flashlight.service.hellodaemon.DaemonHelper;
import com.teltenex.flashlight.util.AdReportClient;
import com.teltenex.flashlight.util.AppInfo;
import com.teltenex.flashlight.util.AutoStartHelper;

import settings.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import app.event.NotificationEvent;
import app.event.NotificationOffEvent;

public class NewSettingActivity extends AppCompatActivity implements CheckBox.OnCheckedChangeListener {

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.app_info_layout)
    RelativeLayout appInfoLayout;
    @BindView(R.id.app_info_text)
    TextView appInfoText;
    /**
     * Counts title taps for the hidden info panel. It is never reset, so every tap from the fifth
     * onward rebuilds the text and shows it again.
     */
    int hiddenInfoTapCount = 0;

    @BindView(R.id.bt_sound_switch)
    ImageView btSoundSwitch;
    /**
     * Created in onCreate and then read and toggled by onClick, so onClick relies on onCreate
     * having run.
     */
    AppPreferences soundSwitchHelper;

    /**
     * Shared by onCreate, which reads the initial states, and onCheckedChanged, which writes
     * changes back under the same keys.
     */
    protected SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because requesting a window feature
        // after content is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_setting);
        // Binding after setContentView lets ButterKnife find titleText, appInfoLayout, appInfoText
        // and btSoundSwitch, and wire the sound switch click to onClick.
        ButterKnife.bind(this);
        CheckBox startLightBox = findViewById(R.id.checkbox_1);
        CheckBox oftenLightBox = findViewById(R.id.checkbox_2);
        CheckBox notifyBarBox = findViewById(R.id.checkbox_5);

        Button autoStartButton = findViewById(R.id.checkbox_6);
        Button notificationSettingsButton = findViewById(R.id.checkbox_7);

        LinearLayout autoStartItem = findViewById(R.id.item_6);
        LinearLayout notificationSettingsItem = findViewById(R.id.item_7);


        preferences = getSharedPreferences("com.teltenex.flashlight_preferences", MODE_PRIVATE);
        // A missing key defaults to true, so on first launch all three options show as on.
        boolean settingStartLight = preferences.getBoolean("settingStartLight", true);
        boolean settingOftenLight = preferences.getBoolean("settingOftenLight", true);
        boolean settingNotifyBar = preferences.getBoolean("settingNotifyBar", true);


        // States are restored before the listeners are attached, so restoring them does not run
        // onCheckedChanged with its service, window and statistics side effects.
        startLightBox.setChecked(settingStartLight);
        oftenLightBox.setChecked(settingOftenLight);
        notifyBarBox.setChecked(settingNotifyBar);
        startLightBox.setOnCheckedChangeListener(this);
        oftenLightBox.setOnCheckedChangeListener(this);
        notifyBarBox.setOnCheckedChangeListener(this);

        AutoStartHelper helper = new AutoStartHelper(this);
        // Rows the device does not support are hidden. Their buttons still get listeners below but
        // cannot be reached.
        if (!helper.isAutoStartAvailable()) {
            autoStartItem.setVisibility(View.GONE);
        }

        if (!helper.isOppoOrVivo()) {
            notificationSettingsItem.setVisibility(View.GONE);
        }

        autoStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openAutoStartSettings();
            }
        });

        notificationSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openNotificationSettings();
            }
        });

        findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        setupHiddenInfoTrigger();

        soundSwitchHelper = new AppPreferences(this);
        // Picks the drawable from the stored sound flag: check_open when enabled, check_close
        // otherwise; onClick repeats this after each toggle.
        if (soundSwitchHelper.isSoundEnabled()) {
            btSoundSwitch.setBackgroundResource(R.drawable.check_open);
        } else {
            btSoundSwitch.setBackgroundResource(R.drawable.check_close);
        }
    }

    // 连续点击标题 5 次后显示版本与设备信息
    private void setupHiddenInfoTrigger() {

        // Stays empty unless the id array has at least two entries. Element 1 is shown as uuid and
        // element 0 as idType.
        String hdDeviceInfo = "";
        String[] hdDeviceIdInfo = AdReportClient.getDeviceIdInfo(this);
        if (hdDeviceIdInfo != null && hdDeviceIdInfo.length > 1) {
            hdDeviceInfo = "uuid：" + hdDeviceIdInfo[1]
                    + "\nidType：" + hdDeviceIdInfo[0];
        }

        // Computed once when the screen opens and captured by the listener, so later taps do not
        // query the device id again.
        final String info = hdDeviceInfo;


        appInfoLayout.setVisibility(View.GONE);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenInfoTapCount++;
                if (hiddenInfoTapCount >= 5) {
                    appInfoLayout.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    builder.append("VersionCode : " + AppInfo.getVersionCode() + "\n");
                    builder.append("VersionName : " + AppInfo.getVersionName() + "\n");
                    builder.append("渠道 : " + AppInfo.getChannel() + "\n");
                    builder.append(info);
                    appInfoText.setText(builder.toString());
                }
            }
        });
    }


    @OnClick({
            R.id.bt_sound_switch
    })
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.bt_sound_switch: //开关
                 // Writes the inverted flag, then reads it back to choose the drawable, so the
                 // icon follows what AppPreferences actually stored.
                 soundSwitchHelper.setSoundEnabled(!soundSwitchHelper.isSoundEnabled());
                 if (soundSwitchHelper.isSoundEnabled()) {
                     btSoundSwitch.setBackgroundResource(R.drawable.check_open);
                 } else {
                     btSoundSwitch.setBackgroundResource(R.drawable.check_close);
                 }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the custom animations replace the default closing transition.
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One editor collects the change and is applied once after the switch. apply() writes
        // asynchronously, and an unmatched id applies an empty edit.
        SharedPreferences.Editor editor = preferences.edit();
        switch (buttonView.getId()) {
            case R.id.checkbox_1:
                editor.putBoolean("settingStartLight", isChecked);
                StatService.onEvent(this, "ddb213", "默认设置");
                break;
            case R.id.checkbox_2:
                editor.putBoolean("settingOftenLight", isChecked);
                if (isChecked) {
                    // Only this activity's window is changed here; the stored key records the
                    // choice.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                StatService.onEvent(this, "ddb214", "常亮设置");
                break;
            case R.id.checkbox_5:
                editor.putBoolean("settingNotifyBar", isChecked);
                if (isChecked) {
                    // Turning on resets TraceServiceImpl.shouldStopService and starts the service
                    // through DaemonHelper. Turning off stops it and posts two EventBus events for
                    // subscribers; only the off branch reports a statistics event.
                    TraceServiceImpl.shouldStopService = false;
                    DaemonHelper.startDaemonService(TraceServiceImpl.class);
                } else {
                    TraceServiceImpl.stopTraceService();
                    EventBus.getDefault().post(new NotificationEvent());
                    EventBus.getDefault().post(new NotificationOffEvent());
                    StatService.onEvent(this, "notice", "通知栏");
                }
                break;
        }
        editor.apply();
    }
}
