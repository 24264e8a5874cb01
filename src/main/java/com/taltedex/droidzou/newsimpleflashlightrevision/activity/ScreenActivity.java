/*
 * Raises the screen to full brightness through ListenerHelper and shows a seek bar for adjusting
 * it, then restores the user's earlier settings. Before any change it saves the current brightness
 * and whether automatic brightness was on, and restoreBrightness puts both back. Writing system
 * settings needs permission: without it a request is made, and onActivityResult with code 1234
 * repeats the same setup or reports the refusal through the handler given to initSeekBar.
 * initSeekBar must run before the other methods, since they use the seek bar and the handler.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newsimpleflashlightrevision.util.ListenerHelper;

/**
 * 此处用于屏幕亮度调整功能
 */

public class ScreenActivity extends SosActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Set only after brightness was actually forced to full, so restoreBrightness does nothing
     * when no change was made.
     */
    private boolean brightnessChanged;
    private int savedBrightness;
    /**
     * Records that automatic brightness had to be switched off, so restoreBrightness switches it
     * back on exactly once.
     */
    private boolean wasAutoBrightness;
    private SeekBar brightnessSeekBar;
    private Handler handler2;

    protected void enableScreenBrightness() {
        if (ListenerHelper.canWriteSettings((Context) this)) {
            if (ListenerHelper.isAutoBrightness(this)) {
                wasAutoBrightness = true;
                ListenerHelper.setAutoBrightness(this, false);
            }
            // Saved after automatic mode is turned off and before the value is overwritten; for
            // example, a saved value of 120 is the value restoreBrightness writes back later.
            savedBrightness = ListenerHelper.getBrightness(this);
            ListenerHelper.setBrightness(this, 255);
            brightnessChanged = true;
            brightnessSeekBar.setVisibility(View.VISIBLE);
            // Setting the progress also reaches onProgressChanged, which writes 255 again through
            // ListenerHelper.
            brightnessSeekBar.setProgress(255);
        } else {
            ListenerHelper.requestWriteSettings(this, getString(R.string.mian_screen_setting_toast));
        }
    }

    protected void restoreBrightness() {
        if (ListenerHelper.canWriteSettings((Context) this)) {
            // The saved brightness is written back before automatic mode is turned on again.
            if (brightnessChanged) {
                ListenerHelper.setBrightness(this, savedBrightness);
                if (wasAutoBrightness) {
                    ListenerHelper.setAutoBrightness(this, true);
                    wasAutoBrightness = false;
                }
                brightnessChanged = false;
                brightnessSeekBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    protected void initSeekBar(Handler mHandler2) {
        this.handler2 = mHandler2;
        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats the setup in enableScreenBrightness once the user returns from the permission
        // screen with request code 1234.
        if(requestCode==1234){
            if(ListenerHelper.canWriteSettings((Context) this)){
                if(ListenerHelper.isAutoBrightness(this)){
                    wasAutoBrightness = true;
                    ListenerHelper.setAutoBrightness(this,false);
                }
                savedBrightness = ListenerHelper.getBrightness(this);
                ListenerHelper.setBrightness(this,255);
                brightnessChanged = true;
                brightnessSeekBar.setVisibility(View.VISIBLE);
                brightnessSeekBar.setProgress(255);
            }else{
                Toast.makeText(this , R.string.main_screen_no_permission_toast, Toast.LENGTH_LONG).show();
                // Sends an empty message with what value 10 to the handler stored by initSeekBar.
                handler2.sendEmptyMessage(10);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.seek_bar:
                // Every progress change is written as the system brightness, whether it came from
                // the user or from setProgress.
                ListenerHelper.setBrightness(this, progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
