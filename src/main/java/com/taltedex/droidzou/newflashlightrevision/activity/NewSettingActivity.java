/*
 * Shows a full-screen settings screen whose three toggles mirror booleans in the app's private
 * preferences file. onCreate restores the stored values, which default to true, and then makes
 * this activity their change listener. onCheckedChanged writes the changed key, runs its side
 * effect (the keep-screen-on flag, or starting or stopping the notification service), and reports
 * some changes to Baidu statistics. Two extra rows open options through SettingOptionHelper and
 * are hidden when it reports them unavailable.
 */
package com.taltedex.droidzou.newflashlightrevision.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.service.TraceServiceImpl;

import org.greenrobot.eventbus.EventBus;

import event.NotifyOffEvent;
import event.NotifyRemoveEvent;

import daemon.ServiceLauncher;

import util.SettingOptionHelper;

public class NewSettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    public SharedPreferences preferences;

    public void onBackPressed() {
        this.finish();
        // This must follow finish so the custom enter and return animations replace the default
        // closing transition.
        this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why both calls come
        // first.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_setting);

        CheckBox checkbox1 = (CheckBox) this.findViewById(R.id.checkbox_1);
        CheckBox checkbox2 = (CheckBox) this.findViewById(R.id.checkbox_2);
        CheckBox checkbox5 = (CheckBox) this.findViewById(R.id.checkbox_5);

        Button checkbox6 = (Button) this.findViewById(R.id.checkbox_6);
        Button checkbox7 = (Button) this.findViewById(R.id.checkbox_7);

        LinearLayout itemCheckbox6 = (LinearLayout) this.findViewById(R.id.item_6);
        LinearLayout itemCheckbox7 = (LinearLayout) this.findViewById(R.id.item_7);

        preferences = this.getSharedPreferences("com.teltenex.flashlight_preferences", MODE_PRIVATE);

        // A missing key reads as true, so on a fresh install all three toggles start checked.
        boolean startLight = preferences.getBoolean("settingStartLight", true);
        boolean oftenLight = preferences.getBoolean("settingOftenLight", true);
        boolean isShowNotification = preferences.getBoolean("settingNotifyBar", true);

        checkbox1.setChecked(startLight);
        checkbox2.setChecked(oftenLight);
        checkbox5.setChecked(isShowNotification);

        // Listeners are attached only after the stored states are applied, so restoring them does
        // not fire onCheckedChanged, rewrite the preferences or send statistics.
        checkbox1.setOnCheckedChangeListener(this);
        checkbox2.setOnCheckedChangeListener(this);
        checkbox5.setOnCheckedChangeListener(this);

        // Items 6 and 7 are only shown when the helper supports them
        final SettingOptionHelper helper = new SettingOptionHelper(this);
        if (!helper.isFirstOptionAvailable()) {
            itemCheckbox6.setVisibility(View.GONE);
        }

        if (!helper.isSecondOptionAvailable()) {
            itemCheckbox7.setVisibility(View.GONE);
        }

        checkbox6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openFirstOption();
            }
        });

        checkbox7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.openSecondOption();
            }
        });

        this.findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Each change gets its own editor and writes at most one key, and the apply at the end
        // commits it asynchronously.
        SharedPreferences.Editor editor = preferences.edit();

        // An empty id means the change is not reported; only the tracked cases below set an id and
        // a label.
        String id = "";
        String content = "";

        switch (buttonView.getId()) {
            case R.id.checkbox_1:

                id = "ddb213";
                content = "默认设置";
                editor.putBoolean("settingStartLight", isChecked);

                break;
            case R.id.checkbox_2:

                id = "ddb214";
                content = "常亮设置";
                editor.putBoolean("settingOftenLight", isChecked);
                if (isChecked) {
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                break;
            case R.id.checkbox_5:

                editor.putBoolean("settingNotifyBar", isChecked);
                if (isChecked) {
                    // The shared static stop flag is cleared before the service is launched
                    // through ServiceLauncher.
                    TraceServiceImpl.shouldStopService = false;
                    ServiceLauncher.start(TraceServiceImpl.class);
                } else {
                    // Only turning the notification bar off is reported
                    id = "notice";
                    content = "通知栏";
                    // This stops the service, then posts two events on the default EventBus for
                    // their subscribers.
                    TraceServiceImpl.stopService();
                    EventBus.getDefault().post(new NotifyOffEvent());
                    EventBus.getDefault().post(new NotifyRemoveEvent());
                }

                break;
        }

        // This is reached for checkbox_1, for checkbox_2, and for checkbox_5 when it is unchecked;
        // turning checkbox_5 on leaves id empty and sends nothing.
        if (id != "") {
            StatService.onEvent(this, id, content);
        }

        editor.apply();

    }
}
