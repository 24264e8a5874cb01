/*
 * Adds a police-light mode on top of the bulb screen: an animated drawable flashes while an alarm
 * sound plays on a loop. initPoliceViews must run before startPolice, which starts both the
 * animation and the sound. stopPolice ends both and releases the player, so a later start builds a
 * new one.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltenex.flashlight.R;

/**
 * 警灯功能界面;
 */

public class PoliceActivity extends BubleActivity {

    protected FrameLayout policeLayout;
    private AnimationDrawable policeAnimation;
    private MediaPlayer alarmPlayer;

    // 循环播放警报声
    private void playAlarm() {
        // A player created here is reused by later calls until stopPolice releases it and sets the
        // field back to null.
        if (alarmPlayer == null) {
            alarmPlayer = new MediaPlayer();
        }
        try {
            // reset returns an existing player to its idle state so a new data source can be set;
            // without it a second startPolice call would fail inside the try block.
            alarmPlayer.reset();
            // The sound is addressed as a resource URI built from this app's package name and a
            // fixed numeric resource id; prepare then loads it synchronously before looping
            // playback starts, and any failure is only printed.
            Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/2131427330");
            alarmPlayer.setDataSource(this, uri);
            alarmPlayer.prepare();
            alarmPlayer.setLooping(true);
            alarmPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化警灯界面
    protected void initPoliceViews() {
        policeLayout = (FrameLayout) findViewById(R.id.ui_police);
        policeAnimation = (AnimationDrawable) ((ImageView) findViewById(R.id.ui_police_anim)).getDrawable();
        findViewById(R.id.police_close).setOnClickListener(this);
    }

    protected void startPolice() {
        policeAnimation.start();
        playAlarm();
    }

    protected void stopPolice() {
        policeAnimation.stop();
        try {
            // A null check is needed because stopPolice can run before any alarm has played; after
            // release the player cannot be used again, so the field is cleared.
            if (alarmPlayer != null) {
                alarmPlayer.stop();
                alarmPlayer.release();
                alarmPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
