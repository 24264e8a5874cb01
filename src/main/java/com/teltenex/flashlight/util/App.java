/*
 * Application subclass that holds process-wide static state and performs app startup in onCreate.
 * Crash restarting and analytics pre-init always run. Unless AppPreferences says to skip, onCreate
 * then loads the native OAID library, sets channel-dependent consent flags, configures the ad SDK
 * per process, starts the notification-bar service and registers foreground tracking.
 * getProcessName keeps the running-process list in a static field for later calls. The
 * ForegroundMonitor callbacks share foregroundStartTime: entering the foreground stamps it and
 * sends a visit event for a logged-in account, and leaving turns the elapsed time into seconds and
 * records them through UsageRecorder.
 */
package com.teltenex.flashlight.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDexApplication;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobstat.StatService;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.service.TraceServiceImpl;
import com.teltenex.flashlight.service.hellodaemon.DaemonHelper;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.account.AccountInfo;
import app.account.AccountManager;
import app.account.ApiUrls;
import app.account.HttpTask;
import app.account.UsageRecorder;
import app.event.RecommendApp;
import level.LevelManager;
import settings.AppPreferences;
import permission.PermissionPreferences;

public class App extends MultiDexApplication {
    /**
     * Both instance and appContext are assigned at the start of onCreate, so their getters return
     * null before that.
     */
    private static App instance;
    private static Context appContext;
    AppPreferences privacyHelper;
    /**
     * One worker thread with a queue of 20 tasks; DiscardPolicy silently drops any task submitted
     * while the thread is busy and the queue is full.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1,1, 100, TimeUnit.SECONDS, new LinkedBlockingDeque(20), new ThreadPoolExecutor.DiscardPolicy());
    public static boolean isForeground = false;
    public static boolean agreedToPolicy;
    public static RecommendApp recommendApp;
    public static boolean downloadPending = false;
    public static boolean downloading = false;
    public static boolean downloadServiceStarted = false;
    public static boolean serviceStarted = false;
    public static Map<String, String> pendingDownloads = new HashMap<>();
    public static int popupIntervalDays = 0;
    public static Map<String, String> extras = new HashMap<>();
    public static boolean initialized = false;
    public static int loadCount = 0;
    public static int errorCount = 0;
    /**
     * Set back to null every time the app goes to the background.
     */
    public static List<PackageInfo> installedPackages = null;
    public static ArrayList<ActivityManager.RunningServiceInfo> runningServices;
    public static List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    public static String channel = "";
    public static String deviceId = "";
    public static String oaid = "";

    /**
     * Returns null for a null context, an empty key, an unknown package, an application with no
     * metadata bundle, or a key not present in that bundle.
     */
    public static String getMetaDataString(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String appString = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);

                if (appInfo != null && appInfo.metaData != null) {
                    appString = appInfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appString;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Map<String, String> getExtras() {
        return extras;
    }

    private String getProcessName(final Context context) {
        if (context == null) {
            return null;
        }
        // The list is fetched only while the cached static list is null or empty, so once a
        // non-empty list has been taken it is reused for later lookups in this process.
        if( App.runningProcesses == null || App.runningProcesses.size() == 0) {
            App.runningProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        }
        if (App.runningProcesses != null && App.runningProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : App.runningProcesses) {
                // Matches on pid, so the result is null if the current process is not in the
                // cached list.
                if (processInfo.pid == android.os.Process.myPid()) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * Finishes the activity unless its package name is exactly "com.teltenex.flashlight".
     */
    public static void finishIfNotMain(final Activity activity, final List<Fragment> fragments) {
        if (!"com.teltenex.flashlight".equals(activity.getPackageName())) {
            activity.finish();
        }
    }

    private int savedVersionCode = 0;
    UsageRecorder statManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static context and instance are set first so that anything called later in onCreate
        // can use getAppContext() and getInstance().
        appContext = getApplicationContext();
        instance = this;
        // An uncaught exception restarts the app from its launcher.
        CrashRestarter.create(this).register();

        // This runs before the skip check, so analytics pre-init happens even when the rest of
        // startup is skipped.
        UMConfigure.preInit(this,"YOUR_UMENG_APP_KEY", DeviceUtils.getChannel(this));

        if (privacyHelper == null) privacyHelper = new AppPreferences(this);
        // When shouldSkipInit() is true, onCreate ends here, with no native library load, ad SDK
        // setup, notification service or foreground listener.
        if (privacyHelper.shouldSkipInit()) return;

        // System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found, and
        // onCreate does not catch it.
        System.loadLibrary("msaoaidsec");

        SharedPreferences preference = getSharedPreferences("comment_event", Context.MODE_PRIVATE);
        // Reads "versionCode" from the "comment_event" preferences and uses 0 when it is unset.
        // Exactly one stored value triggers a LevelManager update with an empty string.
        savedVersionCode = preference.getInt("versionCode", 0);
        if (savedVersionCode == 20180769) {
            LevelManager levelManager = new LevelManager(this);
            levelManager.update("");
        }
        String channel = DeviceUtils.getChannel(this);
        // Only one channel checks isRestricted(). When restricted, reading the Android ID and
        // device ID and analytics authorisation are switched off; when not, all three are switched
        // on. Every other channel sets only analytics authorisation to true and leaves the
        // GlobalSetting flags as they are.
        if (channel.equals("samsung")) {
            if (privacyHelper.isRestricted()) {
                GlobalSetting.setAgreeReadAndroidId(false);
                GlobalSetting.setAgreeReadDeviceId(false);
                StatService.setAuthorizedState(this, false);
            } else {
                GlobalSetting.setAgreeReadAndroidId(true);
                GlobalSetting.setAgreeReadDeviceId(true);
                StatService.setAuthorizedState(this, true);
            }
        } else {
            StatService.setAuthorizedState(this, true);
        }
        // The WebView suffix and the ad SDK setup run only when a version code has already been
        // stored; when the value is 0, both are skipped.
        if (savedVersionCode != 0) {
            // From Android P on, each process that uses WebView needs its own data directory.
            // Every process except the main one therefore gets its own name as the directory
            // suffix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final String processName = getProcessName(this);
                if (processName != null && !"com.teltenex.flashlight".equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
            final String currentProcessName = getProcessName(this);
            // startsWith matches the main process as well as this package's ":"-named
            // subprocesses, so each of them builds and initialises the ad configuration.
            if (currentProcessName != null && currentProcessName.startsWith("com.teltenex.flashlight")) {

                // The configuration is built from the app name resource and the app id held by
                // AppPreferences; config.init() applies it.
                BDAdConfig config = new BDAdConfig.Builder()
                        .setAppName(getAppContext().getResources().getString(R.string.app_name))
                        .setAppsid(privacyHelper.getBaiduAppId())
                        .putExtraParam("pk_change_rc", "false")
                        .putExtraParam("mi_market_rc", "false")
                        .build(this);
                config.init();

                // Stored permission values take effect either way. Restriction changes only the
                // default used when a flag was never stored: false in the restricted case, true
                // otherwise.
                if (channel.equals("samsung") && privacyHelper.isRestricted()) {
                    MobadsPermissionSettings.setPermissionReadDeviceID(PermissionPreferences.getInstance().getBoolean("permission_read_phone_state", false));
                    MobadsPermissionSettings.setPermissionAppList(PermissionPreferences.getInstance().getBoolean("permission_app_list", false));
                    MobadsPermissionSettings.setPermissionLocation(PermissionPreferences.getInstance().getBoolean("permission_location", false));
                    MobadsPermissionSettings.setPermissionStorage(PermissionPreferences.getInstance().getBoolean("permission_storage", false));
                } else {
                    MobadsPermissionSettings.setPermissionReadDeviceID(PermissionPreferences.getInstance().getBoolean("permission_read_phone_state", true));
                    MobadsPermissionSettings.setPermissionAppList(PermissionPreferences.getInstance().getBoolean("permission_app_list", true));
                    MobadsPermissionSettings.setPermissionLocation(PermissionPreferences.getInstance().getBoolean("permission_location", true));
                    MobadsPermissionSettings.setPermissionStorage(PermissionPreferences.getInstance().getBoolean("permission_storage", true));
                }

            }
        }
        // The notification-bar torch, while its setting is on (unset counts as on).
        if (getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE).getBoolean("settingNotifyBar", true)) {
            TraceServiceImpl.shouldStopService = false;
            // shouldStopService is cleared before the start request, so the service starts with
            // the flag set to false.
            DaemonHelper.startService(TraceServiceImpl.class);
        }
        // statManager is created before the listener is registered so that onBackground can record
        // usage; onBackground still checks it for null.
        statManager = new UsageRecorder(this);
        // A value of 0 means no foreground entry has been seen yet, and onBackground records
        // nothing until onForeground has set a start time.
        foregroundStartTime = 0;
        ForegroundMonitor.init(this);
        ForegroundMonitor.getInstance().addListener(new ForegroundMonitor.ForegroundListener(){
            @Override
            public void onForeground() {
                foregroundStartTime = System.currentTimeMillis();
                isForeground = true;
                // Only a logged-in account sends a visit event. The parameter string holds the
                // fixed appId 7 and v 101, device brand and model, network type, screen size and
                // the access token, and it is passed to HttpTask.execute together with the visit
                // event URL.
                if (AccountManager.hasLoggedInAccount(getApplicationContext())) {
                    StringBuilder sb = new StringBuilder();
                    //拼接应用基础信息
                    sb.append("appId=").append(7);
                    sb.append("&devBrand=").append(Build.BRAND);
                    sb.append("&devModel=").append(Build.MODEL);
                    sb.append("&v=").append(101);
                    sb.append("&netType=").append(NetworkUtils.getNetworkType(App.this.getApplicationContext()));
                    sb.append("&screen=").append(NetworkUtils.getScreenSize(App.this.getApplicationContext()));
                    if (AccountManager.hasLoggedInAccount(getApplicationContext())) {
                        AccountManager am = new AccountManager(getApplicationContext());
                        AccountInfo currentAccount = am.getCurrentAccount();
                        sb.append("&access_token=").append(currentAccount.getAccessToken());
                    }
                    // Both callbacks are empty, so success or failure of the visit request changes
                    // nothing in the app.
                    HttpTask httpTask = new HttpTask(getApplicationContext(), new HttpTask.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    httpTask.execute(ApiUrls.sendVisitEventUrl, sb.toString());
                }
            }

            @Override
            public void onBackground() {
                isForeground = false;
                installedPackages = null;
                if (foregroundStartTime == 0) {
                    return;
                }
                // Integer division drops the fraction. For example, entering at 10,000 ms and
                // leaving at 75,500 ms gives 65,500 ms, which becomes 65 seconds.
                final long elapsedTimeInSeconds = (System.currentTimeMillis() - foregroundStartTime) / 1000;
                if (AccountManager.hasLoggedInAccount(getApplicationContext()) && statManager != null) {
                    // Only a logged-in account with a UsageRecorder records usage, and the seconds
                    // are cast to int first.
                    statManager.addUsage((int) elapsedTimeInSeconds);
                }
            };
        });
    }

    long createTime     = 0;
    /**
     * Set to wall-clock milliseconds on each foreground entry and read when the app goes to the
     * background.
     */
    long foregroundStartTime = 0;
}
