/*
 * Hosts the sign-in screen. onCreate binds the views, reads an optional boost extra, builds the UI
 * from the stored account and task preferences, then signs in. Signing in sends a boost-reward
 * report and a user-account request, and SignInCallback fills the day counters, animated score and
 * month calendar from the account reply. The alarm and reward switches flip a flag, persist it and
 * swap their icons. refreshUi must run before signIn, because reportSignIn reads settings and the
 * callback writes into monthView.
 */
package com.teltenex.flashlight.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.common.DeviceUtils;
import app.common.NetworkUtils;
import app.common.StringUtils;
import app.reward.RewardApi;
import app.reward.UserAccount;

import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.task.calendar.view.CalendarMonthView;

import app.callback.ActionCallback;

import calendar.CalendarUtils;

import points.PointsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * 签到
 */
public class SignInActivity extends Activity {

    /**
     * Parses the yyyy-MM-dd strings of sign-in days into LocalDate keys in SignInCallback;
     * dateFormat below formats today's date in the same pattern for storage.
     */
    org.joda.time.format.DateTimeFormatter dateFormatter = org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd");
    @BindView(R.id.score_text)
    TextView scoreText;
    @BindView(R.id.sign_in_day_num)
    TextView dayNum;
    @BindView(R.id.accumulate_day_num)
    TextView accumulateDayNum;
    @BindView(R.id.task_alarm_switch)
    ImageView alarmSwitch;
    @BindView(R.id.calendar_view)
    FrameLayout monthViewLayout;

    @BindView(R.id.today_sign_in_text)
    TextView todaySignInText;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.task_reward_switch)
    ImageView rewardSwitch;
    TaskPreferences settings;

    /**
     * Mirror the persisted switch states; refreshUi reloads them and onClick toggles them.
     */
    boolean alarmOn = true;
    boolean rewardOn = true;

    int pendingCount = 0;
    /**
     * Last displayed score; SignInCallback animates from it to the server value and then
     * overwrites it.
     */
    int score = 0;

    /**
     * Recreated by every refreshUi call; SignInCallback and ScaledBitmapTask write into whichever
     * instance is current.
     */
    CalendarMonthView monthView;

    boolean signInEnabled = true;
    /**
     * Null until the account request succeeds; the share button needs it for the day counts.
     */
    UserAccount signInData;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Multiplier sent with the reward report; it is 2 unless the launching intent carries a boost
     * extra.
     */
    int boost = 2;


    //签到
    private void signIn() {

        // Without a network neither request is sent, so the counters and calendar keep what
        // refreshUi showed.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        reportSignIn();

        SignInCallback callback = new SignInCallback(this);
        RewardApi api = new RewardApi(this);
        api.getUserAccount(callback);
    }

    private void refreshUi() {

        AccountManager accountManager = new AccountManager(this);

        AccountInfo account = accountManager.getCurrentAccount();

        // With no account or a blank score, the score text and name keep their layout values;
        // Integer.valueOf throws if the score is not a plain integer.
        if (account != null && !StringUtils.isBlank(account.getScore())) {
            score = Integer.valueOf(account.getScore());
            scoreText.setText(account.getScore());
            name.setText(account.getName());
        }

        settings = new TaskPreferences(this);

        alarmOn = settings.isAlarmOpen();
        // The stored choice is applied again each time the screen is built, opening or closing the
        // alarm to match.
        if (alarmOn) {
            PointsManager.openAlarm(this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            PointsManager.closeAlarm(this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }

        rewardOn = settings.isRewardOpen();
        if (rewardOn) {
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }

        // Dates of the current month's grid, with weeks starting on Monday; the whole view is
        // replaced rather than updated.
        List<LocalDate> calendarList = CalendarUtils.getMonthDates(new org.joda.time.LocalDate(), CalendarUtils.MONDAY, false);
        monthViewLayout.removeAllViews();
        monthView = new CalendarMonthView(this, null, new org.joda.time.LocalDate(), calendarList);
        // A list of 35 to 41 dates counts as five rows and gets 300dp; any other count, such as 42
        // for six rows, gets 372dp.
        if (calendarList.size() / 7 == 5) {
            monthViewLayout.addView(monthView, new FrameLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) CalendarUtils.dp2px(this, 300)));
        } else {
            monthViewLayout.addView(monthView, new FrameLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) CalendarUtils.dp2px(this, 372)));
        }


    }

    private void reportSignIn() {

        settings.getLastSignInDate();
        // Today is captured before the request, so the saved date is the day the report was sent.
        final String today = dateFormat.format(Calendar.getInstance().getTime());

        RewardApi api = new RewardApi(this);
        // Only on success does the label change, the date get saved and the task-finished
        // broadcast go out; on failure nothing changes.
        api.boostReward(new ActionCallback() {
            @Override
            public void onSuccess() {
                todaySignInText.setText("今天已签到");
                settings.setLastSignInDate(today);
                sendBroadcast(new Intent("com.teltenex.flashlight.action.task.finish"));
            }

            @Override
            public void onFailure() {

            }
        }, boost);
    }

    @OnClick({R.id.back_bt, R.id.share_bt,
            R.id.task_alarm_switch, R.id.task_reward_switch, R.id.rule_layout})
    public void onClick(View view) {
        // The back button and the back key both finish with RESULT_OK and the same transition.
        switch (view.getId()) {
            case R.id.back_bt:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.share_bt:
                // Before the account reply arrives there are no day counts to share, so only a
                // toast is shown.
                if (signInData != null) {
                    Intent intent = new Intent(this, SignInShareActivity.class);
                    intent.putExtra("conSignIn", signInData.getContinuousDays());
                    intent.putExtra("totalSignIn", signInData.getTotalDays());
                    intent.putExtra("share_type", 0);
                    startActivity(intent);
                    overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                } else {
                    Toast.makeText(this, "获取签到数据失败，请检查网络状态", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.task_alarm_switch:
                // Each toggle is persisted at once, and the alarm is opened or closed to match the
                // new state.
                alarmOn = !alarmOn;
                settings.setAlarmOpen(alarmOn);
                if (alarmOn) {
                    PointsManager.openAlarm(this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    PointsManager.closeAlarm(this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                break;
            case R.id.task_reward_switch:
                rewardOn = !rewardOn;
                settings.setRewardOpen(rewardOn);
                if (rewardOn) {
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                break;
            case R.id.rule_layout:
                // Opens the score rules page in a WebViewActivity with an empty title.
                WebViewActivity.openWithTitle(this, "http://www.app-host.example/score/scoreRule.html", "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeviceUtils.setStatusBarColor(this, Color.TRANSPARENT);
        setContentView(R.layout.task_sign_in_layout);
        ButterKnife.bind(this);

        // The extra is read only when present, so the default of 2 stays otherwise.
        if (getIntent().hasExtra("boost")) {
            boost = getIntent().getIntExtra("boost", 2);
        }
        // refreshUi first creates settings and monthView, which signIn and its callbacks depend
        // on.
        refreshUi();
        signIn();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super, so it matches the back button's result and
        // transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
