package com.taltedex.droidzou.newflashlightrevision.receiver;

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

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

public class BatInfoReceiver extends BroadcastReceiver {

    private BatteryChangeListener listener;
    protected static double chargeRatio;

    public interface BatteryChangeListener {
        void onBatteryChanged(double level, double scale);
    }

    public BatInfoReceiver(BatteryChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            listener.onBatteryChanged(level, scale);
        }
    }

    @SuppressLint("PrivateApi")
    public static double estimateUsageHours(Context context, double batteryPersent) {

        double usageUlti = 0f;

        try {

            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object mPowerProfile = powerProfile.getConstructor(Context.class).newInstance(context);
            double batCapacity = (double) powerProfile.getMethod("getBatteryCapacity").invoke(mPowerProfile);

            double cpuPower = (double) powerProfile.getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile, "cpu.active");

            double screenPower = (double) powerProfile.getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile, "screen.on");

            double wifiPower = 0;
            if (isNetworkAvailable(context)) {
                wifiPower = (double) powerProfile.getMethod("getAveragePower", String.class)
                        .invoke(mPowerProfile, "wifi.on");
            }

            double flashPower = (double) powerProfile.getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile, "camera.flashlight");
            if (flashPower == 0) {
                flashPower = 120.0;
            }

            double gpsPower = 0;
            if (isLocationEnabled(context)) {
                gpsPower = (double) powerProfile.getMethod("getAveragePower", String.class)
                        .invoke(mPowerProfile, "gps.on");
            }

            double bgPower = 0;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {

                List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();

                if (appProcessList.size() < 5) {

                    bgPower = 150.0;

                } else {

                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                            bgPower += 2.0;

                        } else if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {

                            bgPower += 4.0;


                        } else if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {

                            bgPower += 3.0;

                        } else if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                                || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE_PRE_26) {

                            bgPower += 5.0;

                        } else if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {


                            bgPower += 1.0;

                        }
                    }

                }
            }


            if (chargeRatio == 0) {
                try {
                    File usbFile = new File("/sys/class/power_supply/battery/uevent");
                    if (usbFile.exists()) {
                        Properties properties = new Properties();
                        FileInputStream fis = new FileInputStream("/sys/class/power_supply/battery/uevent");
                        properties.load(fis);
                        fis.close();

                        String chargeFullValueStr = properties.getProperty("POWER_SUPPLY_CHARGE_FULL");
                        String chargeFullDesignValueStr = properties.getProperty("POWER_SUPPLY_CHARGE_FULL_DESIGN");

                        if (!TextUtils.isEmpty(chargeFullValueStr) && !TextUtils.isEmpty(chargeFullDesignValueStr)) {
                            double chargeFullValue = Double.parseDouble(chargeFullValueStr);
                            double chargeFullDesignValue = Double.parseDouble(chargeFullDesignValueStr);
                            chargeRatio = (chargeFullValue / chargeFullDesignValue);
                        } else {
                            chargeRatio = estimateCapacityFactor();
                        }
                    } else {
                        chargeRatio = estimateCapacityFactor();
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                    chargeRatio = estimateCapacityFactor();
                }

            }

            double usagePower = cpuPower + screenPower + wifiPower + flashPower + gpsPower + bgPower;

            double estimateUsageHour = ((batCapacity * chargeRatio) * batteryPersent) / usagePower;


            usageUlti = Math.round(estimateUsageHour * 100) / 100.0;


        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return usageUlti;
    }


    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
        } else {
            String locationMode = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationMode);
        }
    }


    public static boolean isNetworkAvailable(Context context) {

        if (context != null) {

            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isAvailable();
                }
            }

        }
        return false;
    }


    public static double estimateCapacityFactor() {

        double capacityFactor = 1.0f;

        File dataFile = new File("/storage/emulated/0/");
        // 获取需要进行计算的时间戳(ms)

        long currentTimestamp = System.currentTimeMillis();
        long prevTimestamp = currentTimestamp;

        if (dataFile.exists() && dataFile.isDirectory()) {

            File[] files = dataFile.listFiles();

            if (files != null && files.length > 0) {

                long prevInnerFileTimestamp = currentTimestamp;

                // oldest plausible modification time among the top-level files
                for (File file : files) {
                    long lastFileModifTime = file.lastModified();
                    if (lastFileModifTime > 630720000000L && lastFileModifTime < prevInnerFileTimestamp) {
                        prevInnerFileTimestamp = lastFileModifTime;
                    }
                }

                prevTimestamp = prevInnerFileTimestamp;
            }


            if (Build.VERSION.SDK_INT < 21) {
                capacityFactor = calcAgingFactor((System.currentTimeMillis() - prevTimestamp) / 1000000L, -1);
            } else {

                if (Build.VERSION.SDK_INT < 26) {
                    capacityFactor = calcAgingFactor((System.currentTimeMillis() - prevTimestamp) / 1000000L, 0);
                } else {
                    capacityFactor = calcAgingFactor((System.currentTimeMillis() - prevTimestamp) / 1000000L, 1);
                }

            }

        }

        if (capacityFactor < 0) {
            capacityFactor = 1.0f;
        }

        capacityFactor = (capacityFactor / 4.0f) + 0.75f;

        return capacityFactor;

    }


    public static double calcAgingFactor(long hour, int level) {

        double factor;
        switch (level) {

            default:

                if (hour < 15768) { // 1 + 0
                    factor = 1.0 - ((0.03 * hour) / (15768));
                } else if (hour < 31536) {// 0.97 + 1
                    factor = 0.97 - ((0.04 * (hour - 15768)) / (15768));
                } else if (hour < 47304) {// 0.93 + 2
                    factor = 0.93 - ((0.05 * (hour - 31536)) / (15768));
                } else if (hour < 63072) {// 0.88 + 3
                    factor = 0.88 - ((0.06 * (hour - 47304)) / (15768));
                } else if (hour < 78840) {// 0.82 + 4
                    factor = 0.82 - ((0.07 * (hour - 63072)) / (15768));
                } else if (hour < 94608) {// 0.75 + 5
                    factor = 0.75 - ((0.08 * (hour - 78840)) / (15768));
                } else if (hour < 110376) {// 0.67 + 6
                    factor = 0.67 - ((0.09 * (hour - 94608)) / (15768));
                } else if (hour < 126144) {// 0.59 + 7
                    factor = 0.59 - ((0.1 * (hour - 110376)) / (15768));
                } else {// 0.49 + 8
                    factor = 0.49 - ((0.49 * (hour - 126144)) / (157680));
                }

                break;

            case -1:

                if (hour < 15768) { // 1 + 0
                    factor = 1.0 - ((0.04 * hour) / (15768));
                } else if (hour < 31536) {// 0.96 + 1
                    factor = 0.96 - ((0.05 * (hour - 15768)) / (15768));
                } else if (hour < 47304) {// 0.91 + 2
                    factor = 0.91 - ((0.06 * (hour - 31536)) / (15768));
                } else if (hour < 63072) {// 0.85 + 3
                    factor = 0.85 - ((0.07 * (hour - 47304)) / (15768));
                } else if (hour < 78840) {// 0.78 + 4
                    factor = 0.78 - ((0.07 * (hour - 63072)) / (15768));
                } else if (hour < 94608) {// 0.71 + 5
                    factor = 0.71 - ((0.09 * (hour - 78840)) / (15768));
                } else if (hour < 110376) {// 0.62 + 6
                    factor = 0.62 - ((0.08 * (hour - 94608)) / (15768));
                } else if (hour < 126144) {// 0.54 + 7
                    factor = 0.54 - ((0.09 * (hour - 110376)) / (15768));
                } else {// 0.43 + 8
                    factor = 0.43 - ((0.43 * (hour - 126144)) / (157680));
                }

                break;


            case 1:

                if (hour < 15768) { // 1 + 0
                    factor = 1.0 - ((0.02 * hour) / (15768));
                } else if (hour < 31536) {// 0.98 + 1
                    factor = 0.98 - ((0.03 * (hour - 15768)) / (15768));
                } else if (hour < 47304) {// 0.95 + 2
                    factor = 0.95 - ((0.04 * (hour - 31536)) / (15768));
                } else if (hour < 63072) {// 0.91 + 3
                    factor = 0.91 - ((0.05 * (hour - 47304)) / (15768));
                } else if (hour < 78840) {// 0.86 + 4
                    factor = 0.86 - ((0.06 * (hour - 63072)) / (15768));
                } else if (hour < 94608) {// 0.80 + 5
                    factor = 0.80 - ((0.07 * (hour - 78840)) / (15768));
                } else if (hour < 110376) {// 0.73 + 6
                    factor = 0.73 - ((0.08 * (hour - 94608)) / (15768));
                } else if (hour < 126144) {// 0.65 + 7
                    factor = 0.65 - ((0.09 * (hour - 110376)) / (15768));
                } else {// 0.56 + 8
                    factor = 0.56 - ((0.56 * (hour - 126144)) / (157680));
                }

                break;
        }

        return factor;
    }


}
