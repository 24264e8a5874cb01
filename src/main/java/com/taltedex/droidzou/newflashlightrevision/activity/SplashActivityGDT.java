/*
 * Splash screen run at launch. It records whether the flashlight should start, obtains camera and
 * other permissions, then fetches a remote config on a background thread. The thread reports to
 * splashHandler with 237 (show an ad) or 238 (skip). On 237 the config's network rule decides
 * between loading a splash ad into adContainer and leaving. Meanwhile message 76, sent 3 seconds
 * after the fetch starts, ends the wait if no ad has appeared. Every exit funnels through
 * jumpToMain, which starts launchIntent for MainChangeActivity at most once. adDismissed, toggled
 * by onPause, onResume and the ad callbacks, decides when a dismissal or a return from background
 * moves on.
 */
package com.taltedex.droidzou.newflashlightrevision.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newflashlightrevision.MainActivity;
import com.taltedex.droidzou.newflashlightrevision.util.AppUtil;
import com.taltedex.droidzou.newflashlightrevision.util.CameraHelper;
import com.taltedex.droidzou.newflashlightrevision.util.NetworkUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class SplashActivityGDT extends Activity implements SplashADListener {

    /**
     * Written by the config thread before it posts 237, then read on the main thread. A config
     * value of 0 produces 238 instead.
     */
    protected int splashNetType = 1;    // 开屏广告的网络条件，1为联网，2为WIFI，3为不限
    protected Intent launchIntent;      // 用于跳转的意图
    /**
     * onPause sets it false and onResume sets it true, so a dismissal or resume arriving while it
     * is true moves to the main screen.
     */
    public boolean adDismissed = false; // 广告消失了吗？

    private TextView skipView;          // 跳过按钮
    private ViewGroup adContainer;      // 容纳广告图片的容器
    private boolean wasRestarted;       // onResume是否经过onRestart
    /**
     * Once set, jumpToMain does nothing and splashHandler ignores every message.
     */
    private boolean jumpedToMain;       // 防止多次重复跳转
    /**
     * Cleared by onADPresent so the 3-second timeout cannot cut off an ad already on screen.
     */
    private boolean waitingForAd = true;// 是否在等待广告

    // 此Handler处理以下事件：
    // 1. 3秒未联网跳转
    // 2. 没拿到广告跳转
    private Handler splashHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!jumpedToMain) {
                // 配置加载完成
                if (msg.what == 237) {
                    // Example: a config value of 2 on a device with only mobile data fails
                    // isWifiConnected, so onNoAD leaves for the main screen after 300 ms.
                    switch (splashNetType) {
                        case 1:
                            if (NetworkUtil.isNetworkConnected(SplashActivityGDT.this)) {
                                loadSplashAd();
                            } else {
                                onNoAD(null);
                            }
                            break;
                        case 2:
                            if (NetworkUtil.isWifiConnected(SplashActivityGDT.this)) {
                                loadSplashAd();
                            } else {
                                onNoAD(null);
                            }
                            break;
                        case 3:
                            loadSplashAd();
                            break;
                        default:
                            onNoAD(null);
                            break;
                    }
                }
                // 配置加载失败
                else if (msg.what == 238) {
                    onNoAD(null);
                }
                // 等待超时
                else if (msg.what == 76) {
                    if (waitingForAd) {
                        // Drops everything still queued on this handler before leaving.
                        splashHandler.removeCallbacksAndMessages(null);
                        jumpToMain();
                    }
                }
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // 检查启动参数和主活动是否已经启动
        getWindow().setBackgroundDrawable(null);
        launchIntent = getIntent();
        SharedPreferences.Editor myEditor = SplashActivityGDT.this.getSharedPreferences("light_record", Context.MODE_PRIVATE).edit();
        // The "openLight" flag is reset to false on every launch, and turnOnFlashOnStart may set
        // it back to true.
        myEditor.putBoolean("openLight", false).apply();
        // An intent carrying "world" is retargeted to MainChangeActivity with its extras kept.
        // When that activity is alive it is started at once and the splash is skipped; otherwise
        // the same intent is used later by jumpToMain.
        if (launchIntent != null && launchIntent.hasExtra("world")) {
            launchIntent.setClass(SplashActivityGDT.this, MainChangeActivity.class);
            if (!MainChangeActivity.isDestroyed) {
                startActivity(launchIntent);
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                finish();
                return;
            }
        } else {
            launchIntent = new Intent(SplashActivityGDT.this, MainChangeActivity.class);
        }

        // 初始化设置
        setContentView(R.layout.activity_splash_gdt);
        AppUtil.setStatusBarColor(this, Color.parseColor("#000000"));

        // 尝试打开手电筒
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            turnOnFlashOnStart();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 1025);
            } else {
                turnOnFlashOnStart();
            }
        }

        // 检查其它相关权限
        List<String> permissions = AppUtil.getMissingPermissions(this);
        // The timeout and config fetch start here only when nothing is missing. Otherwise they
        // wait for the code 1024 result.
        if (permissions.size() == 0) {
            splashHandler.sendEmptyMessageDelayed(76, 3000);
            fetchSplashConfig();
        } else {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 1024);
        }

        // These views are read only when 237 is handled, which happens on the main thread after
        // onCreate has returned.
        adContainer = (ViewGroup) findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestSplashAd() {
        // Rechecks permissions, and any still missing send the flow straight to onNoAD.
        List<String> permissions = AppUtil.getMissingPermissions(this);
        if (permissions.size() == 0) {
            showSplashAd(this, adContainer, skipView, "GDT_APP_ID", "GDT_SPLASH_POS_ID", this, 0);
        } else {
            onNoAD(null);
        }
    }

    // 是否获取了所需权限？
    private boolean allPermissionsGranted(int[] grantResults) {
        // An empty array yields true, because only an explicit denial clears the flag.
        boolean flag = true;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other outcome, including a denied camera request, goes to onNoAD and so to the main
        // screen.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            splashHandler.sendEmptyMessageDelayed(76, 3000);
            fetchSplashConfig();
        } else if (requestCode == 1025 && allPermissionsGranted(grantResults)) {
            turnOnFlashOnStart();
        } else {
            onNoAD(null);
        }
    }

    private void showSplashAd(Activity activity, ViewGroup adContainer, View skipContainer,
                              String appId, String adId, SplashADListener splashADListener,
                              int fetchDelay) {

        // The ad object is not kept, so the ad reports back only through the listener callbacks
        // below.
        new SplashAD(activity, adContainer, skipContainer, appId, adId, splashADListener, fetchDelay);
    }

    /**
     * 广告展示会回调该方法
     */
    @Override
    public void onADPresent() {
        // If a jump already happened, for example after the timeout, the ad views are cleared.
        if (jumpedToMain) {
            adContainer.removeAllViews();
        }
        waitingForAd = false;
        skipView.setVisibility(View.VISIBLE);

        // 广告显示动画
        AlphaAnimation animation = new AlphaAnimation(0F, 1F);
        animation.setDuration(600);
        adContainer.startAnimation(animation);
        skipView.startAnimation(animation);
    }


    /**
     * 广告被点击时会回调该方法
     */
    @Override
    public void onADClicked() {}

    /**
     * 定时器回调的方法 <br/>
     * 广告关闭倒计时，每 1000ms 回调一次，参数是剩余毫秒时间
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Example: 2600 ms remaining gives 2.6, which rounds to 3, so the label shows the string
        // resource followed by " 3".
        String format = getString(R.string.ad_click_jump) + " %d";
        skipView.setText(String.format(Locale.CHINA, format, Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * 广告曝光时会回调该方法
     */
    @Override
    public void onADExposure() {
    }

    /**
     * 广告关闭时会回调该方法
     */
    @Override
    public void onADDismissed() {
        // In the foreground onResume has already set the flag, so a dismissal jumps at once. A
        // dismissal that arrives while paused only sets the flag, and the next onResume then
        // leaves through handleResumeAd.
        if (adDismissed) {
            jumpToMain();
        } else {
            adDismissed = true;
        }
    }

    /**
     * 记录onResume之前是否经过onRestart
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        wasRestarted = true;
    }

    @Override
    public void onNoAD(AdError error) {
        // After a restart the jump is immediate; otherwise it is delayed by 300 ms.
        if (wasRestarted) {
            jumpToMain();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToMain();
                }
            }, 300);
        }
    }


    private void jumpToMain() {
        // Timeout, ad dismissal, onNoAD and resume can all reach this method, and the flag lets
        // only the first one start the activity.
        if (!jumpedToMain) {
            jumpedToMain = true;
            startActivity(launchIntent);
            overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
            finish();
        }
    }

    /**
     * 应用从后台返回时，若已标记过则跳入主页，否则先做标记
     */
    private void handleResumeAd() {
        if (adDismissed) {
            // Called from onResume only when the flag was already true, so this branch always runs
            // there.
            onNoAD(null);// 当AD展示时，按home键，回来之后跳到主页面
        } else {
            adDismissed = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        adDismissed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adDismissed) {
            handleResumeAd();
        }
        // Set after the check so that the next dismissal or resume leads to the main screen.
        adDismissed = true;
        wasRestarted = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 用户点击的是Home键或返回键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Back and Home key events are consumed so that the splash cannot be left this way.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开始加载开屏广告
     */
    private void loadSplashAd() {
        // 如果SDK版本号不低于6.0则先检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 up, permissions are rechecked before the ad is requested.
            requestSplashAd();
        } else {
            showSplashAd(this, adContainer, skipView, "GDT_APP_ID", "GDT_SPLASH_POS_ID", this, 0);
        }
    }

    /**
     * 用于获取配置信息
     */
    private void fetchSplashConfig() {
        // Network I/O runs off the main thread, and its results reach the UI only through
        // splashHandler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = "http://config.example:8080/app/doWhat";
                try {
                    URL mUrl = new URL(url);
                    HttpURLConnection urlConnection = (HttpURLConnection) mUrl.openConnection();
                    // Connect and read each time out after 3 seconds, and any failure posts 238.
                    urlConnection.setConnectTimeout(3000);
                    urlConnection.setReadTimeout(3000);
                    urlConnection.setDoOutput(true);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setInstanceFollowRedirects(true);

                    urlConnection.setRequestProperty("Charset", "utf-8");

                    String paramStr = buildRequestParams(SplashActivityGDT.this, 0, 0);
                    // The length counts chars while writeBytes sends one byte per char, so the two
                    // agree for ASCII parameters.
                    urlConnection.setRequestProperty("Content-Length", String.valueOf(paramStr.length()));
                    urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    urlConnection.connect();

                    DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                    wr.writeBytes(paramStr);
                    wr.flush();
                    wr.close();
                    int responceCode = urlConnection.getResponseCode();
                    if (responceCode == 200) {
                        InputStream inputStream = urlConnection.getInputStream();
                        String responceStr = "";
                        byte[]data = new byte[1024];
                        int len = 0;
                        // The body is read in 1 KB chunks, and each chunk is appended to the
                        // string as it arrives.
                        while ((len = inputStream.read(data)) != -1) {
                            responceStr += new String(data, 0, len);
                        }

                        //关闭输入流
                        inputStream.close();
                        JSONObject json = new JSONObject(responceStr);
                        // Example: a config of is_splash 1 with splash_open_nettype 0 posts 238.
                        // When the key is absent the field keeps its value, and when the key is
                        // present but not numeric optInt falls back to 1.
                        if (json.optInt("is_splash") == 1) {
                            if (json.has("splash_open_nettype")) {
                                splashNetType = json.optInt("splash_open_nettype", 1);
                            }
                            if (splashNetType == 0) {
                                splashHandler.sendEmptyMessage(238);
                            } else {
                                splashHandler.sendEmptyMessage(237);
                            }
                        } else {
                            splashHandler.sendEmptyMessage(238);
                        }
                    } else {
                        splashHandler.sendEmptyMessage(238);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    splashHandler.sendEmptyMessage(238);
                }
            }
        }).start();
    }

    // 版本Code
    private int getVersionCode(Context context) {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            PackageInfo packageInf = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInf.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 设备Id
    private String getDeviceId(Context context) {
        String deviceId = "";
        // Above API 28, or when READ_PHONE_STATE is not granted, the id comes from
        // MainActivity.buildDeviceId. Any exception yields "".
        if (Build.VERSION.SDK_INT > 28) {
            deviceId = MainActivity.buildDeviceId(context);
        } else {
            try {
                TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                    deviceId = MainActivity.buildDeviceId(context);
                } else {
                    deviceId = tm.getDeviceId();
                }
            } catch(Exception e) {
                e.printStackTrace();
                deviceId = "";
            }
        }
        return deviceId;
    }

    // Mac地址
    private String getMacAddress() {
        // Tries eth1 and then wlan0. Example: the bytes 0x0A, 0x1B become "0A:1B:", and the
        // trailing colon is then removed to give "0A:1B". A missing interface, a null address or a
        // SocketException returns defaultMac.
        String macSerial = "";
        String defaultMac = "02:00:00:00:00:02";
        StringBuilder stringBuilder = new StringBuilder();
        try {
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (nif == null) {
                nif = NetworkInterface.getByName("wlan0");
            }
            if (nif == null) {
                return defaultMac;
            }
            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
                return defaultMac;
            }
            for (byte b : macBytes) {
                stringBuilder.append(String.format("%02X:", b));
            }

            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            macSerial = stringBuilder.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            macSerial = defaultMac;
        }
        return macSerial;
    }

    /**
     * Builds a form body whose values are appended without URL encoding. This class calls it only
     * with type 0; for other types a selection other than -1 is appended instead of lastversion.
     */
    private String buildRequestParams(Context context, int type, int adSelection) {

        StringBuilder paramBuilder = new StringBuilder();

        // source渠道为qihu360，aidx为7，currentversion为版本号
        String source = "qihu360", aidx = "7";
        int versionCode = getVersionCode(context);

        String imeiStr = getDeviceId(context);
        String apkname = context.getPackageName();
        paramBuilder.append("aidx=").append(aidx)
                .append("&source=").append(source)
                .append("&currentversion=").append(versionCode)
                .append("&imei=").append(imeiStr)
                .append("&apkname=").append(apkname)
                .append("&mac=").append(getMacAddress());

        SharedPreferences mPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        if (type == 0) {
            String buttonR = mPreferences.getString("button", "negative");
            // Example: with "button" set to "positive", a stored version of 5 and a current
            // version of 7, this sends "&lastversion=5", deletes 5.apk, stores 7 and resets
            // "button". The branch therefore runs once per positive mark.
            if (buttonR.equals("positive")) {
                SharedPreferences.Editor mEditor = mPreferences.edit();
                // Defaulting to the current version makes a missing stored value fall into the
                // empty lastversion branch.
                int previousVersionCode = mPreferences.getInt("version", versionCode);
                if (previousVersionCode < versionCode) {
                    paramBuilder.append("&lastversion=").append(previousVersionCode);
                    deleteOldApk(previousVersionCode);
                } else {
                    paramBuilder.append("&lastversion=");
                }
                mEditor.putInt("version", versionCode);
                mEditor.putString("button", "negative");
                mEditor.apply();
            } else {
                paramBuilder.append("&lastversion=");
            }
        } else {
            if (adSelection != -1) {
                paramBuilder.append("&selection=").append(adSelection);
            }
        }

        return paramBuilder.toString();
    }

    /**
     * Uses the app's external files directory when storage is mounted, otherwise internal storage.
     * It creates the apk folder if absent, deletes only "<versionCode>.apk" and swallows any
     * error.
     */
    private void deleteOldApk(int versionCode) {
        try {
            String base;
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                base = getExternalFilesDir(null) + "/apk";
            } else {
                base =  getFilesDir() + "/apk";
            }
            File folderFile = new File(base);
            if (!folderFile.exists() || !folderFile.isDirectory()) {
                folderFile.mkdirs();
            }
            File installFile = new File(folderFile, versionCode + ".apk");
            if (installFile.exists()) {
                installFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the intent to light: the flag is set when "settingStartLight" (default true) is
     * on and CameraHelper reports a flash; the camera itself is not touched here.
     */
    private void turnOnFlashOnStart() {
        SharedPreferences mPreferences = getSharedPreferences("com.teltenex.flashlight_preferences", Context.MODE_PRIVATE);
        if (mPreferences.getBoolean("settingStartLight", true)) {
            if (CameraHelper.isFlashAvailable(this)) {
                SharedPreferences.Editor myEditor = SplashActivityGDT.this.getSharedPreferences("light_record", Context.MODE_PRIVATE).edit();
                myEditor.putBoolean("openLight", true).apply();
            }
        }
    }
}
