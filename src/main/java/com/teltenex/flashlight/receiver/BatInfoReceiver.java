/*
 * Passes the battery level and scale from battery-changed broadcasts to a listener, and offers
 * static helpers for a usage estimate. estimateBatteryUsage multiplies battery capacity by a
 * health ratio and the given time, then divides by a sum of power draws. The draws are read
 * through the platform's internal power profile by reflection, with wifi and GPS draw added only
 * when isNetworkAvailable or isLocationEnabled say so. The health ratio comes from the kernel
 * battery uevent file, or else from estimateBatteryHealth, which ages the battery from the oldest
 * storage entry through the getCapacityRatio curves. The ratio is cached in cachedRatio.
 */
package com.teltenex.flashlight.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.teltenex.flashlight.util.App;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BatInfoReceiver extends BroadcastReceiver {
    /**
     * Receives every level update; it is set only in the constructor.
     */
    private BatteryListener listener;
    /**
     * Zero means not yet computed. Because the field is static, the first non-zero ratio is reused
     * by every later call in the process.
     */
    protected static double cachedRatio = 0;

    public BatInfoReceiver(BatteryListener listener) {
        this.listener = listener;
    }

    // 按使用时长估算电池容量比例，profileLevel对应不同系统版本的衰减曲线
    public static double getCapacityRatio(long powerTime, int profileLevel) {
        // A piecewise linear curve: eight bands of 15768 units each start at a fixed value and
        // drop by a band-specific amount. From 126144 on, the value falls linearly to zero over
        // 157680 more units and goes negative beyond that. For profile 1 at powerTime 20000, the
        // result is 0.98 - 0.03 * 4232 / 15768, about 0.972. Any profile other than 1 or -1 uses
        // the default curve.
        double capacity = 1.0;
        switch (profileLevel) {
            case 1: {
                // 针对 android 8.0及以上的机型
                if (powerTime < 15768) {
                    capacity = 1.0 - (0.02 * powerTime) / 15768.0;
                } else if (powerTime >= 15768 && powerTime < 31536) {
                    capacity = 0.98 - (0.03 * (powerTime - 15768)) / 15768.0;
                } else if (powerTime >= 31536 && powerTime < 47304) {
                    capacity = 0.95 - (0.04 * (powerTime - 31536)) / 15768.0;
                } else if (powerTime >= 47304 && powerTime < 63072) {
                    capacity = 0.91 - (0.05 * (powerTime - 47304)) / 15768.0;
                } else if (powerTime >= 63072 && powerTime < 78840) {
                    capacity = 0.86 - (0.06 * (powerTime - 63072)) / 15768.0;
                } else if (powerTime >= 78840 && powerTime < 94608) {
                    capacity = 0.80 - (0.07 * (powerTime - 78840)) / 15768.0;
                } else if (powerTime >= 94608 && powerTime < 110376) {
                    capacity = 0.73 - (0.08 * (powerTime - 94608)) / 15768.0;
                } else if (powerTime >= 110376 && powerTime < 126144) {
                    capacity = 0.65 - (0.09 * (powerTime - 110376)) / 15768.0;
                } else if (powerTime >= 126144) {
                    capacity = 0.56 - (0.56 * (powerTime - 126144)) / 157680.0;
                }
            }
            break;
            case -1: {
                // 针对 android 5.0以下的机型
                if (powerTime < 15768) {
                    capacity = 1.0 - (0.04 * powerTime) / 15768.0;
                } else if (powerTime >= 15768 && powerTime < 31536) {
                    capacity = 0.96 - (0.05 * (powerTime - 15768)) / 15768.0;
                } else if (powerTime >= 31536 && powerTime < 47304) {
                    capacity = 0.91 - (0.06 * (powerTime - 31536)) / 15768.0;
                } else if (powerTime >= 47304 && powerTime < 63072) {
                    capacity = 0.85 - (0.07 * (powerTime - 47304)) / 15768.0;
                } else if (powerTime >= 63072 && powerTime < 78840) {
                    capacity = 0.78 - (0.07 * (powerTime - 63072)) / 15768.0;
                } else if (powerTime >= 78840 && powerTime < 94608) {
                    capacity = 0.71 - (0.09 * (powerTime - 78840)) / 15768.0;
                } else if (powerTime >= 94608 && powerTime < 110376) {
                    capacity = 0.62 - (0.08 * (powerTime - 94608)) / 15768.0;
                } else if (powerTime >= 110376 && powerTime < 126144) {
                    capacity = 0.54 - (0.09 * (powerTime - 110376)) / 15768.0;
                } else if (powerTime >= 126144) {
                    capacity = 0.43 - (0.43 * (powerTime - 126144)) / 157680.0;
                }
            }
            break;
            default: {
                // 针对 android 5.0-7.1的机型（profileLevel为0及其它取值）
                if (powerTime < 15768) {
                    capacity = 1.0 - (0.03 * powerTime) / 15768.0;
                } else if (powerTime >= 15768 && powerTime < 31536) {
                    capacity = 0.97 - (0.04 * (powerTime - 15768)) / 15768.0;
                } else if (powerTime >= 31536 && powerTime < 47304) {
                    capacity = 0.93 - (0.05 * (powerTime - 31536)) / 15768.0;
                } else if (powerTime >= 47304 && powerTime < 63072) {
                    capacity = 0.88 - (0.06 * (powerTime - 47304)) / 15768.0;
                } else if (powerTime >= 63072 && powerTime < 78840) {
                    capacity = 0.82 - (0.07 * (powerTime - 63072)) / 15768.0;
                } else if (powerTime >= 78840 && powerTime < 94608) {
                    capacity = 0.75 - (0.08 * (powerTime - 78840)) / 15768.0;
                } else if (powerTime >= 94608 && powerTime < 110376) {
                    capacity = 0.67 - (0.09 * (powerTime - 94608)) / 15768.0;
                } else if (powerTime >= 110376 && powerTime < 126144) {
                    capacity = 0.59 - (0.1 * (powerTime - 110376)) / 15768.0;
                } else if (powerTime >= 126144) {
                    capacity = 0.49 - (0.49 * (powerTime - 126144)) / 157680.0;
                }
            }
            break;
        }
        return capacity;
    }


    /*
     * 估算结果 = 电池容量 * 电池健康比例 * time
     *          / (CPU + 屏幕 + 网络可用时的wifi + 手电筒 + GPS + 后台进程 的耗电之和)
     * 结果保留两位小数，出错时返回0
     */
    @SuppressLint("PrivateApi")
    public static double estimateBatteryUsage(Context mContext, final double time) {
        // Any exception in the block, such as the profile class or one of its methods not being
        // found, makes the result 0.0.
        double costQuantity = 0.0;
        try {
            // 系统内部的功耗配置
            final String mPowerProfile_Class = "com.android.internal.os.PowerProfile";
            // The internal PowerProfile class is built with the context, and each draw is queried
            // by key string through getAveragePower.
            Class<?> powerProfile = Class.forName(mPowerProfile_Class);
            Object mPowerProfile_ = powerProfile.getConstructor(Context.class).newInstance(mContext);
            // 手机电池容量
            final double mBatteryCapacity = (Double) powerProfile.getMethod("getBatteryCapacity").invoke(mPowerProfile_);
            // CPU耗电
            final double cpuPower = (Double) powerProfile.getMethod("getAveragePower", new Class[]{String.class}).invoke(mPowerProfile_, "cpu.active");
            // 屏幕耗电
            final double mBacklightPower = (Double) powerProfile.getMethod("getAveragePower", new Class[]{String.class}).invoke(mPowerProfile_, "screen.on"); // 屏幕
            // 网络可用时计入WIFI耗电
            double mWifiOnPower = 0;
            if (isNetworkAvailable(mContext)) {
                mWifiOnPower = (Double) powerProfile.getMethod("getAveragePower", new Class[]{String.class}).invoke(mPowerProfile_, "wifi.on"); // wifi
            }
            // 手电筒
            double mTorchPower = (Double) powerProfile.getMethod("getAveragePower", new Class[]{String.class}).invoke(mPowerProfile_, "camera.flashlight");
            // A reported torch draw of zero is replaced by 120, so this term always adds to the
            // denominator.
            if (mTorchPower == 0.0) {
                mTorchPower = 120;
            }
            /*
             *  定位开启时计入gps耗电
             */
            double gpsPower = 0.0;
            // GPS draw is counted only when some location mode is on.
            final boolean mGpsIsOpen = isLocationEnabled(mContext); // gps
            if (mGpsIsOpen) {
                gpsPower = (Double) powerProfile.getMethod("getAveragePower", new Class[]{String.class}).invoke(mPowerProfile_, "gps.on");
            }
            // 运行中进程的耗电量
            double countAppRunning = 0.0;
            // 活动管理器
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // Without an activity manager, the process term stays 0.
            if (activityManager == null) {
                countAppRunning = 0.0;
            } else {
                // App.runningProcesses is a shared cache that is refilled only when null or empty,
                // so a list from an earlier call is reused as it is.
                if (App.runningProcesses == null || App.runningProcesses.size() == 0) { // 重新获取
                    App.runningProcesses = activityManager.getRunningAppProcesses();
                }
                if (App.runningProcesses == null || App.runningProcesses.size() <= 0) {
                    countAppRunning = 0.0;
                } else {
                    // Fewer than five processes count as a flat 150. Otherwise each process adds a
                    // weight by importance: 2 foreground, 3 service and 5 background processes sum
                    // to 2*2 + 3*3 + 5*1 = 18. Importance levels not listed add nothing.
                    if (App.runningProcesses.size() < 5) {
                        countAppRunning = 150; // 获取到的进程数过少时按固定值计算
                    } else {
                        // 按进程的重要程度累加耗电量
                        for (ActivityManager.RunningAppProcessInfo rapi : App.runningProcesses) {
                            if (rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { // 前台运行中
                                countAppRunning = countAppRunning + 2;
                            } else if (rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) { // 可见
                                countAppRunning = countAppRunning + 4;
                            } else if (rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) { // 服务
                                countAppRunning = countAppRunning + 3;
                            } else if (rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE || rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26) { // 可感知
                                countAppRunning = countAppRunning + 5;
                            } else if (rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) { // 后台
                                countAppRunning = countAppRunning + 1;
                            }
                        }
                    }
                }
            }
            // 电池当前容量
            if (cachedRatio == 0) {
                try {
                    if (new File("/sys/class/power_supply/battery/uevent").exists()) {
                        Properties prop = new Properties();
                        FileInputStream fis = new FileInputStream("/sys/class/power_supply/battery/uevent");
                        prop.load(fis);
                        fis.close();
                        // 满电容量与设计容量之比
                        String fullCapacity = prop.getProperty("POWER_SUPPLY_CHARGE_FULL");
                        String designCapacity = prop.getProperty("POWER_SUPPLY_CHARGE_FULL_DESIGN");
                        if (!TextUtils.isEmpty(fullCapacity) && !TextUtils.isEmpty(designCapacity)) {
                            cachedRatio = Double.parseDouble(fullCapacity) / Double.parseDouble(designCapacity);
                        }else {
                            cachedRatio = estimateBatteryHealth();
                        }
                    } else {
                        cachedRatio = estimateBatteryHealth();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    cachedRatio = estimateBatteryHealth();
                }
            }

            // With capacity 3000, ratio 0.9 and time 1, the numerator is 2700; over a denominator
            // of 300 that gives 9.0.
            double denominator = cpuPower + mBacklightPower + mWifiOnPower + mTorchPower + gpsPower + countAppRunning;
            double numerator = mBatteryCapacity * cachedRatio * time;
            costQuantity = numerator / denominator;
            // Rounds to two decimals: 9.4567 becomes 945.67, rounds to 946, and is returned as
            // 9.46.
            costQuantity = (Math.round(costQuantity * 100) / 100.0);
        } catch (Exception e) {
            e.printStackTrace();
            costQuantity = 0.0;
        }
        return costQuantity;
    }

    // 根据存储中最早文件的修改时间估算电池健康比例
    public static double estimateBatteryHealth() {
        double batteryRatio_ = 1.0;
        final File myFile_ = new File("/storage/emulated/0/");
        // A storage root that is missing or not a directory returns 1.0 at once.
        if (!myFile_.exists() || !myFile_.isDirectory()) {
            return 1.0;
        }
        File[] files_ = myFile_.listFiles();
        // Only top-level entries are scanned, and only modification times above the fixed lower
        // bound count. Starting from the current time keeps the elapsed span from going negative.
        // When no entry qualifies the span is 0, the curve gives 1.0 and the result is 1.0.
        long mOldestTime = System.currentTimeMillis();
        if (files_ != null && files_.length > 0) {
            for (File mFile_ : files_) {
                long start = mFile_.lastModified();
                if (start > 630720000000L && start < mOldestTime) { // 取下限之后最早的修改时间
                    mOldestTime = start;
                }
            }
        }
        // Elapsed milliseconds are integer-divided by 1000000 for the curve. The curve profile
        // follows the SDK level: -1 below Lollipop, 0 below O, and 1 from O on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            batteryRatio_ = getCapacityRatio(((System.currentTimeMillis() - mOldestTime) / 1000000), -1);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            batteryRatio_ = getCapacityRatio(((System.currentTimeMillis() - mOldestTime) / 1000000), 0);
        } else {
            batteryRatio_ = getCapacityRatio(((System.currentTimeMillis() - mOldestTime) / 1000000), 1);
        }
        // A negative curve value is replaced by 1.0, and the value r is then mapped into the range
        // 0.75 to 1.0 as 0.75 + r / 4. For example, r = 0.8 gives 0.95.
        batteryRatio_ = batteryRatio_ >= 0 ? batteryRatio_ : 1.0;
        batteryRatio_ = batteryRatio_ / 4.0;
        batteryRatio_ = 0.75 + batteryRatio_;
        return batteryRatio_;
    }

    /**
     * 描述：判断gps是否打开.
     *
     * @param context the context
     * @return true, if is gps enabled
     */
    public static boolean isLocationEnabled(Context context) {
        // From KitKat on, any location mode other than off counts as enabled, and a failed read
        // counts as disabled. Older versions only check that the allowed-providers list is
        // non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = 0;
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (TextUtils.isEmpty(locationProviders)) {
                return false;
            } else {
                return true;
            }

        }

    }

    /**
     * 描述：判断网络是否有效.
     *
     * @param context the context
     * @return true, if is network available
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, no connectivity service or no active network all give false; otherwise
        // the active network's isAvailable decides.
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null)

                    return networkInfo.isAvailable();
            }
        }
        return false;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only battery-changed intents are handled. Missing extras default to level 0 and scale
        // 100, and both ints are widened to double for the listener.
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            listener.onLevelChanged(level, scale);
        }
    }

    public interface BatteryListener {
        void onLevelChanged(double level, double scale);
    }
}
