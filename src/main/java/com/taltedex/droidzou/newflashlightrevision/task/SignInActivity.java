/*
 * Shows the daily sign-in screen: the user's score, current streak, total sign-ins and a calendar
 * of signed days with pictures and multiplier labels. onCreate binds the views, reads an optional
 * boost extra and fills the views from the cached account and stored settings. Then, if the
 * network is up, it signs in for today and queries the score. Query results arrive in
 * SignInCallback, which writes back into score, signInData and the calendar adapter held here. The
 * click handler toggles the reminder and reward settings, opens the rules page or the share
 * screen, and closes the screen.
 */
package com.taltedex.droidzou.newflashlightrevision.task;

import a5.DisplayUtils;
import a5.NetworkUtils;
import a5.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltenex.accounts.activity.WebViewActivity;
import com.teltenex.flashlight.R;

import ib.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import nb.DateParser;
import nb.MessageFactory;

import q5.SettingsManager;

import t5.CalendarUtils;

import u5.CalendarAdapter;

import v5.ScoreInfo;
import v5.ScoreQueryTask;

import x4.Account;
import x4.AccountManager;

import x5.ReminderHelper;

import y4.WithdrawCallback;

public class SignInActivity extends Activity {

    @BindView(R.id.score_text)
    public TextView scoreText;

    @BindView(R.id.sign_in_day_num)
    public TextView dayNum;

    @BindView(R.id.accumulate_day_num)
    public TextView accumulateDayNum;

    @BindView(R.id.task_alarm_switch)
    public ImageView alarmSwitch;

    @BindView(R.id.task_reward_switch)
    public ImageView rewardSwitch;

    @BindView(R.id.calendar_view)
    public FrameLayout monthViewLayout;

    @BindView(R.id.today_sign_in_text)
    public TextView todaySignInText;

    @BindView(R.id.name)
    public TextView name;

    /**
     * Used by SignInCallback to turn each record's date string into a CalendarDay.
     */
    public DateParser dateParser = MessageFactory.createDateParser("yyyy-MM-dd");
    /**
     * Formats today's date for the sign-in date saved after a successful sign-in.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public boolean alarmOn = true;
    public boolean rewardOn = true;

    /**
     * Assigned in setupViews; signIn relies on it, so setupViews must run first.
     */
    public SettingsManager settings;

    public int tempCount = 0;
    public CalendarAdapter calendarAdapter;

    /**
     * Last score shown; a new query result animates from this value to its own.
     */
    public int score = 0;

    /**
     * Latest query result, set by SignInCallback; the share button will not open the share screen
     * until it is present.
     */
    public ScoreInfo signInData;

    public boolean firstRun = true;


    /**
     * Passed to the sign request; an int extra named boost replaces the default of 2.
     */
    public int boost = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayUtils.setStatusBar(this, 0);
        setContentView(R.layout.task_sign_in_layout);
        ButterKnife.bind(SignInActivity.this);
        if (getIntent().hasExtra("boost")) {
            boost = getIntent().getIntExtra("boost", 2);
        }

        setupViews();
        requestSignIn();
    }

    private void requestSignIn() {
        // Without a network the screen keeps the cached account values and neither signs in nor
        // queries.
        if (!NetworkUtils.isNetworkAvailable(SignInActivity.this)) {
            Toast.makeText(SignInActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        signIn();
        // This query runs alongside the sign request, so the screen gets current data whatever the
        // sign reply is; a successful sign-in queries again.
        new ScoreQueryTask(SignInActivity.this).query(new SignInCallback(SignInActivity.this));
    }

    private void setupViews() {

        AccountManager am = new AccountManager(SignInActivity.this);
        Account mAccount = am.getAccount();
        // An account without a score leaves score at 0 and the name and score text as laid out.
        if (mAccount != null && !StringUtils.isEmpty(mAccount.getScore())) {
            score = Integer.valueOf(mAccount.getScore());
            scoreText.setText(mAccount.getScore());
            name.setText(mAccount.getName());
        }
        settings = new SettingsManager(SignInActivity.this);

        alarmOn = settings.isAlarmOn();
        // The stored setting is applied to the reminder every time the screen opens, not only when
        // the switch is toggled.
        if (alarmOn) {
            ReminderHelper.enableReminder(SignInActivity.this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            ReminderHelper.disableReminder(SignInActivity.this);
            alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }

        rewardOn = settings.isRewardOn();
        if (rewardOn) {
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);
        } else {
            rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
        }

        List<CalendarDay> days = CalendarUtils.getDays(new CalendarDay(), 301, false);
        monthViewLayout.removeAllViews();
        calendarAdapter = new CalendarAdapter(SignInActivity.this, null, new CalendarDay(), days);
        // Five week rows get a shorter calendar than six
        if ((days.size() / 7) == 5) {
            monthViewLayout.addView(calendarAdapter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) CalendarUtils.dpToPx(SignInActivity.this, 300)));
        } else {
            monthViewLayout.addView(calendarAdapter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) CalendarUtils.dpToPx(SignInActivity.this, 372)));
        }
    }

    private void signIn() {
        settings.resetSignInState();
        // Captured before the request, so the saved date is the day the request was made even if
        // the reply arrives after midnight.
        final String date = dateFormat.format(Calendar.getInstance().getTime());
        new ScoreQueryTask(SignInActivity.this).sign(new WithdrawCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                SignInActivity.this.todaySignInText.setText("今天已签到");
                settings.saveSignInDate(date);
                // Query again so the score, streak and calendar include today's sign-in.
                new ScoreQueryTask(SignInActivity.this).query(new SignInCallback(SignInActivity.this));
                // Announces the finished sign-in to any receiver registered for this action.
                sendBroadcast(new Intent("com.teltenex.newflashlightrevision.action.task.finish"));
            }

        }, boost);
    }


    @OnClick({R.id.back_bt, R.id.rule_layout, R.id.share_bt, R.id.task_alarm_switch, R.id.task_reward_switch})
    public void onClick(View view) {

        // The two switches and the rules link return early; only back and a successful share reach
        // the transition below.
        switch (view.getId()) {
            case R.id.task_alarm_switch: {
                // Flips the flag, saves it, and applies it to the reminder and the switch image,
                // the same way setupViews does on opening.
                alarmOn = !alarmOn;
                settings.setAlarmOn(alarmOn);
                if (alarmOn) {
                    ReminderHelper.enableReminder(SignInActivity.this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    ReminderHelper.disableReminder(SignInActivity.this);
                    alarmSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                return;
            }
            case R.id.task_reward_switch: {
                rewardOn = !rewardOn;
                settings.setRewardOn(rewardOn);
                if (rewardOn) {
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_on);
                } else {
                    rewardSwitch.setBackgroundResource(R.drawable.task_switch_off);
                }
                return;
            }
            case R.id.back_bt: {
                setResult(RESULT_OK);
                finish();
                break;
            }
            case R.id.rule_layout: {
                WebViewActivity.start(SignInActivity.this, "http://www.score-rules.example/ddn/scoreRule.html", "");
                return;
            }
            case R.id.share_bt: {
                // signInData stays null until the first query result arrives, so a screen opened
                // offline cannot share.
                if (signInData != null) {
                    Intent intent = new Intent(SignInActivity.this, SignInShareActivity.class);
                    intent.putExtra("conSignIn", signInData.getConSignIn());
                    intent.putExtra("totalSignIn", signInData.getTotalSignIn());
                    intent.putExtra("share_type", 0);
                    startActivity(intent);
                } else {
                    Toast.makeText(SignInActivity.this, "获取签到数据失败，请检查网络状态", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            }
            default: {
                return;
            }
        }
        overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key does what the back button does and skips the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
