/*
 * Turns each system battery-change broadcast into a whole percentage and passes it to the
 * BatteryView supplied at construction.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.droidzou.newsimpleflashlightrevision.widget.BatteryView;

/**
 * 电量广播接收器（电量改变时接收）
 */
public class BatteryReceiver extends BroadcastReceiver {

    private BatteryView batteryView;

    public BatteryReceiver(BatteryView batteryView) {
        this.batteryView = batteryView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getExtras().getInt("level", 50);// 获得当前电量
            int scale = intent.getExtras().getInt("scale", 100);// 获得手机总电量
            // The raw level is scaled against scale and rounded; for example, level 37 with scale
            // 50 gives 74. Missing extras fall back to 50 out of 100.
            level = Math.round(level * 100f / scale);// 获得当前电量占总电量的百分比
            batteryView.setPower(level);// 设置控件当前的进度
        }

    }
}
