/*
 * Base activity that phones home to a remote service, manages self-update APKs, and supplies
 * shared dialogs and view animations for subclasses. Background threads build form-encoded device
 * and version parameters, POST them, parse JSON replies and report outcomes to a subclass-supplied
 * Handler as integer message codes. The handler's replies drive the next step: checkServer posts a
 * download request, downloadApk or downloadUpdate saves the file and posts code 30 with it, and
 * checkAndShowUpdate throttles an install prompt through counters in the "app" preferences. The
 * "button" and "version" preference keys connect an accepted install to the next server check,
 * which reports and deletes the previous APK.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.teltenex.flashlight.R;
import com.taltedex.droidzou.newsimpleflashlightrevision.util.ListenerHelper;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.CommentDialog;
import com.taltedex.droidzou.newsimpleflashlightrevision.widget.UpdateDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Acts as its own comment-dialog listener, so the confirm and cancel callbacks below close the
 * dialog that showCommentDialog created.
 */
public class BaseActivity extends AppCompatActivity implements CommentDialog.CommentDialogListener {

    /**
     * Receives every result posted from the worker threads, always through message codes.
     * setHandler must be called before any network or download method runs, or their posts throw
     * inside a catch block and the result is lost.
     */
    private Handler handler;
    /**
     * Blocks a second update or comment dialog. Only the callbacks of the dialog from
     * startDownload set it back to false, so after one update prompt or comment dialog nothing
     * else is shown for the life of this instance.
     */
    private boolean isDialogShowing;
    /**
     * Written on the checkUpdate worker thread when the server reports an update. Read on the UI
     * thread by startDownload, which refuses to proceed while it is empty.
     */
    private String apkUrl;
    /**
     * Set only by showCommentDialog. The comment callbacks dismiss it, so they rely on that method
     * having run first.
     */
    private CommentDialog commentDialog;


    /**
     * 亮度调节
     */
    protected ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {

            // Reads the current system brightness each time the observed setting changes and
            // passes it to the helper. A missing setting is logged and the helper is not called.
            int val = 0;
            try {
                val = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                // 改变屏幕亮度
                ListenerHelper.setBrightness(BaseActivity.this, val);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }


        }
    };

    /**
     * Builds the form body shared by the server check and channel reports. requestType 0 adds a
     * lastversion field and may run the cleanup below. Any other type adds selection unless it is
     * -1. For example, requestType 1 with selection 0 ends with "&mac=…&selection=0".
     */
    private String buildRequestParams(Context context, int requestType, int selection) {
        StringBuilder RequestParams = new StringBuilder();
        int currentVersion = getVersionCode(BaseActivity.this);
        // The device identifiers come from getImei and getMacAddress, and each falls back to an
        // empty string or a fixed string rather than failing, so the body always has every field.
        RequestParams.append("aidx=7&source=")
                .append("huawei")
                .append("&currentversion=")
                .append(currentVersion)
                .append("&imei=")
                .append(getImei(BaseActivity.this))
                .append("&apkname=")
                .append(this.getPackageName())
                .append("&mac=")
                .append(getMacAddress());
        // "button" is "positive" only after the user accepted an install prompt in
        // checkAndShowUpdate.
        SharedPreferences sharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
        if (requestType == 0) {
            String button = sharedPreferences.getString("button", "negative");
            if (button.equals("positive")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The default is the current version, so when no version is stored the comparison
                // below is false and lastversion is sent empty.
                int version = sharedPreferences.getInt("version", currentVersion);
                // The stored version is older only when an install was accepted and the app now
                // runs a newer build. Example: stored 11 and current 12 send "&lastversion=11" and
                // delete 11.apk.
                if (version < currentVersion) {
                    RequestParams.append("&lastversion=")
                            .append(version);
                    deleteApk(version);

                } else {
                    RequestParams.append("&lastversion=");
                }
                // Reset after each accepted prompt, so a given upgrade is reported and cleaned up
                // only once.
                editor.putInt("version", currentVersion);
                editor.putString("button", "negative");
                editor.apply();
            } else {
                RequestParams.append("&lastversion=");
            }
        } else if (selection != -1) {
            RequestParams.append("&selection=")
                    .append(selection);
        }
        return RequestParams.toString();
    }

    /**
     * 获取当前Apk版本号
     */
    private int getVersionCode(Context context) {
        // Returns the installed versionCode, or 0 if the package manager cannot find this package.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = 0;
        }
        return versionCode;
    }

    /**
     * Removes "<versionCode>.apk" from the apk folder. The folder is external app storage when
     * mounted, otherwise internal files. Errors are only logged, so callers can run it on any
     * failure path.
     */
    private void deleteApk(int versionCode) {

        try {

            // The same mounted-storage test picks the folder in the download methods, so all of
            // them resolve the same path for a given version.
            boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

            String path = null;

            if (sdCardExist) {
                path = getExternalFilesDir(null) + "/apk";
            } else {
                path = getFilesDir() + "/apk";
            }

            File dir = new File(path);

            // Creates the folder even though this method only deletes, so the path layout stays
            // identical to the writers'.
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }

            File apk = new File(dir, versionCode + ".apk");
            if (apk.exists()) {
                apk.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Compares the signing certificates of an APK file with those of the installed app. It returns
     * false when the archive cannot be parsed, has no signatures, or an exception occurs.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] installed = installedInfo.signatures;
            // Arrays.equals compares the two arrays element by element in order, so both must list
            // the same certificates in the same order.
            return installed != null && Arrays.equals(installed, archiveInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Launches the system package installer for a downloaded file, but only when its signature
     * matches the installed app. On a mismatch or any other failure it deletes the file by the
     * version in its name.
     */
    private void installApk(String path) {
        try {
            File file = new File(path);
            // The thrown exception is caught by this method's own catch, which turns a mismatch
            // into deletion of the file.
            if (!hasSameSignature(file)) {
                throw new SecurityException("APK signature does not match the installed application");
            }
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            // Uses a file URI with the package-archive MIME type and a new-task flag, so the
            // intent can start from any context.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Recovers the version from the file name. Example: ".../apk/12.apk" splits to
                // "12.apk", then to "12", and deleteApk(12) runs. A name that is not a number is
                // caught and logged.
                String[] urls = path.split("/");
                String[] urlVersion = urls[urls.length - 1].split("\\.");
                int version = Integer.valueOf(urlVersion[0]);
                deleteApk(version);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns the telephony device id. If the service call throws, for example without the phone
     * permission, the initial empty string is returned.
     */
    private String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Reports a user's reaction to the update prompt in a fire-and-forget background POST. The
     * response code is read to complete the request and then ignored.
     */
    private void reportChannel(int selection) {

        // -1 is sent when the prompt is shown. Any other value, 1 for confirm or 0 for cancel,
        // goes to a different endpoint with the value in the body.
        switch (selection) {
            case -1:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL("http://www.flashlight-server.example:8080/app_api/channel/popup");
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setConnectTimeout(60000);
                            connection.setReadTimeout(100000);
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            connection.setUseCaches(false);
                            connection.setRequestMethod("POST");
                            connection.setInstanceFollowRedirects(true);
                            connection.setRequestProperty("Charset", "utf-8");
                            String paramsData = buildRequestParams(BaseActivity.this, 1, selection);
                            // The Content-Length is the character count. writeBytes writes one
                            // byte per character, so both match for the plain form body built
                            // here.
                            connection.setRequestProperty("Content-Length", String.valueOf(paramsData.length()));
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            connection.connect();
                            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                            dataOutputStream.writeBytes(paramsData);
                            dataOutputStream.flush();
                            dataOutputStream.close();
                            int responseCode = connection.getResponseCode();
                            connection.disconnect();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;

            // Identical to the -1 branch except for the endpoint path. Both bodies come from
            // buildRequestParams with requestType 1.
            default:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL("http://www.flashlight-server.example:8080/app_api/channel/select");
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setConnectTimeout(60000);
                            connection.setReadTimeout(100000);
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            connection.setUseCaches(false);
                            connection.setRequestMethod("POST");
                            connection.setInstanceFollowRedirects(true);
                            connection.setRequestProperty("Charset", "utf-8");
                            String paramsData = buildRequestParams(BaseActivity.this, 1, selection);
                            connection.setRequestProperty("Content-Length", String.valueOf(paramsData.length()));
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            connection.connect();
                            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                            dataOutputStream.writeBytes(paramsData);
                            dataOutputStream.flush();
                            dataOutputStream.close();
                            int responseCode = connection.getResponseCode();
                            connection.disconnect();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
        }
    }

    /**
     * Formats the hardware address of a named interface as colon-separated uppercase hex, trying
     * "eth1" first and then "wlan0". A fixed fallback string is returned when neither interface
     * exists, the address is null, or lookup throws.
     */
    private String getMacAddress() {
        String strMacAddr = null;
        try {
            StringBuilder b = new StringBuilder();
            NetworkInterface iF = NetworkInterface.getByName("eth1");
            if (iF == null) {
                iF = NetworkInterface.getByName("wlan0");
            }
            if (iF == null) {
                return "02:00:00:00:00:02";
            }

            byte[] addr = iF.getHardwareAddress();
            if (addr == null) {
                return "02:00:00:00:00:02";
            }


            // Each byte is formatted as two hex digits plus a colon. Example: bytes 0x0A, 0x1B
            // give "0A:1B:", and the trailing colon is then removed, giving "0A:1B".
            for (byte aAddr : addr) {
                b.append(String.format("%02X:", aAddr));
            }

            // An empty address array skips the trim and returns an empty string.
            if (b.length() > 0) {
                b.deleteCharAt(b.length() - 1);
            }

            strMacAddr = b.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            strMacAddr = "02:00:00:00:00:02";
        }
        return strMacAddr;
    }

    /**
     * Opens the app's detail page through a web URL built from the package name. If no activity
     * can handle it, the error is only logged.
     */
    private void openSamsungStore() {
        Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Targets one store activity by explicit class name and action, passing the package name as an
     * extra. If that store is absent, the start fails and is logged.
     */
    private void openLetvStore() {
        Intent intent = new Intent();
        intent.setClassName("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");
        intent.setAction("com.letv.app.appstore.appdetailactivity");
        intent.putExtra("packageName", this.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same identifying fields as buildRequestParams, minus the lastversion and selection handling,
     * so it has no preference side effects. It uses the passed context for version and package.
     */
    protected String buildBaseParams(Context context) {
        StringBuilder RequestParams = new StringBuilder();
        int currentVersion = getVersionCode(context);
        RequestParams.append("aidx=7&source=")
                .append("huawei")
                .append("&currentversion=")
                .append(currentVersion)
                .append("&imei=")
                .append(getImei(context))
                .append("&apkname=")
                .append(context.getPackageName())
                .append("&mac=")
                .append(getMacAddress());
        return RequestParams.toString();
    }

    /**
     * Must be called before any method that posts to the handler.
     */
    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Fetches the APK at msg.obj as msg.arg1 + ".apk" on a worker thread, then posts code 30 with
     * the File. If the file already exists it is reused without any network access.
     */
    protected void downloadApk(final Message msg) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                    String parentPath = null;

                    if (sdCardExist) {
                        parentPath = getExternalFilesDir(null) + "/apk";
                    } else {
                        parentPath = getFilesDir() + "/apk";
                    }

                    File dir = new File(parentPath);

                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }

                    // arg1 carries the version number, and that number is the file name everywhere
                    // in this class.
                    File file = new File(dir, msg.arg1 + ".apk");

                    // The cached path posts 30 at once. An existing file is treated as complete
                    // whatever its size.
                    if (file.exists()) {
                        Message message = handler.obtainMessage(30);
                        message.obj = file;
                        message.sendToTarget();
                    } else {

                        // Creates an empty placeholder first. The stream below then overwrites it,
                        // because the output stream is opened with append set to false.
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        // Nothing is posted when this returns false.
                        if (isWifiAvailable()) {

                            String urlString = (String) msg.obj;
                            URL url = new URL(urlString);
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setConnectTimeout(10 * 1000);
                            connection.setReadTimeout(80 * 1000);
                            connection.setDoInput(true);
                            // Anything but 200 disconnects, deletes the placeholder and returns
                            // without posting, so the handler only ever receives code 30 from
                            // here.
                            int responseCode = connection.getResponseCode();
                            if (responseCode == 200) {
                                InputStream inputStream = connection.getInputStream();
                                FileOutputStream outputStream = new FileOutputStream(file, false);
                                // A 90 KB buffer (92,160 bytes) is copied until read returns -1.
                                byte buffer[] = new byte[1024 * 90];
                                int length = 0;
                                while ((length = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, length);
                                }
                                outputStream.flush();
                                connection.disconnect();
                                inputStream.close();
                                outputStream.close();
                            } else {
                                connection.disconnect();
                                deleteApk(msg.arg1);
                                return;
                            }

                            Message message = handler.obtainMessage(30);
                            message.obj = file;
                            message.sendToTarget();
                        }
                    }

                } catch (Exception e) {
                    // Any exception, including a missing handler, deletes the partial or
                    // placeholder file.
                    e.printStackTrace();
                    deleteApk(msg.arg1);
                }

            }
        }).start();

    }

    /**
     * Fades the first view in and the second out over 220 ms each. The second view is made
     * INVISIBLE only when its fade-out ends. Hardware layers are used during the fades and turned
     * off again at the end.
     */
    protected void crossFade(final View from, final View to) {
        try {
            from.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            to.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // Made visible before its fade-in starts, so the animation is seen from alpha 0.
            from.setVisibility(View.VISIBLE);
            AlphaAnimation in = new AlphaAnimation(0f, 1f);
            in.setDuration(220);
            from.startAnimation(in);
            AlphaAnimation out = new AlphaAnimation(1f, 0f);
            out.setDuration(220);
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Without this, the view would jump back to full alpha once the animation
                    // ends, because an Animation does not change the view's own properties.
                    to.setVisibility(View.INVISIBLE);
                    from.setLayerType(View.LAYER_TYPE_NONE, null);
                    to.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            to.startAnimation(out);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * POSTs the app's package name and version to the given URL and reads a JSON reply. Code 55 is
     * posted when "isUpdate" is 1, with apkUrl stored first. Code 50 is posted otherwise, and code
     * 45 on any exception.
     */
    protected void checkUpdate(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL uri = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
                    connection.setConnectTimeout(10 * 1000);
                    connection.setReadTimeout(30 * 1000);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Charset", "utf-8");
                    // This body carries only package and version, not the device fields of
                    // buildRequestParams.
                    StringBuilder requestData = new StringBuilder();
                    int currentVersion = getVersionCode(BaseActivity.this);
                    requestData.append("aidx=7&apkname=")
                            .append(getPackageName())
                            .append("&currentversion=")
                            .append(currentVersion);
                    String data = requestData.toString();
                    connection.setRequestProperty("Content-Length", String.valueOf(data.length()));
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.connect();
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    dos.writeBytes(data);
                    dos.flush();
                    dos.close();
                    int responseCode = connection.getResponseCode();
                    // A non-200 reply posts nothing at all, so the handler hears neither 50 nor
                    // 45.
                    if (responseCode == 200) {
                        InputStream stream = connection.getInputStream();

                        byte[] buffer = new byte[1024];
                        int length;
                        StringBuilder stringBuilder = new StringBuilder();
                        while ((length = stream.read(buffer)) != -1) {
                            stringBuilder.append(new String(buffer, 0, length));
                        }
                        stream.close();
                        JSONObject obj = new JSONObject(stringBuilder.toString());
                        // optInt returns 0 when the key is missing or not numeric, which counts as
                        // no update.
                        int isUpdate = obj.optInt("isUpdate");
                        if (isUpdate == 1) {
                            // Assigned before posting 55, so a handler that calls startDownload
                            // sees the new URL.
                            apkUrl = String.valueOf(obj.opt("apkUrl"));
                            handler.sendEmptyMessage(55);
                        } else {
                            handler.sendEmptyMessage(50);
                        }
                    }

                } catch (Exception e) {
                    // Also reached when the handler is null, in which case this post itself throws
                    // out of the catch block on the worker thread.
                    handler.sendEmptyMessage(45);
                    e.printStackTrace();

                }
            }
        }).start();

    }

    /**
     * Like downloadApk, but always downloads, even over an existing file. On success it records
     * the URL and version and resets the prompt schedule, then posts code 30 with the File.
     */
    protected void downloadUpdate(final Message msg) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

                    String parentPath = null;

                    if (sdCardExist) {
                        parentPath = getExternalFilesDir(null) + "/apk";
                    } else {
                        parentPath = getFilesDir() + "/apk";
                    }

                    File dir = new File(parentPath);

                    if (!dir.exists() || !dir.isDirectory()) {
                        dir.mkdirs();
                    }

                    File file = new File(dir, msg.arg1 + ".apk");
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    if (isWifiAvailable()) {

                        String urlString = (String) msg.obj;
                        URL url = new URL(urlString);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(10 * 1000);
                        connection.setReadTimeout(80 * 1000);
                        connection.setDoInput(true);
                        int responseCode = connection.getResponseCode();
                        // Non-200 replies delete the file and post nothing.
                        if (responseCode == 200) {
                            InputStream inputStream = connection.getInputStream();
                            FileOutputStream outputStream = new FileOutputStream(file, false);
                            byte buffer[] = new byte[1024 * 90];
                            int length = 0;
                            while ((length = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                            }
                            outputStream.flush();
                            connection.disconnect();
                            inputStream.close();
                            outputStream.close();
                        } else {
                            connection.disconnect();
                            deleteApk(msg.arg1);
                            return;
                        }

                        // "url" and "urlversion" are what checkServer compares against to decide
                        // between codes 20 and 25.
                        SharedPreferences sharedPreferences = getSharedPreferences("app", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("url", String.valueOf(msg.obj));
                        editor.putInt("urlversion", msg.arg1);
                        // Zero time and count make the next checkAndShowUpdate eligible to prompt
                        // at once, provided "updatetimes" is above 0.
                        editor.putLong("appUpdateTime", 0);
                        editor.putInt("appUpdateCount", 0);
                        editor.apply();

                        Message successMeg = handler.obtainMessage(30);
                        successMeg.obj = file;
                        successMeg.sendToTarget();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failure deletes the file by version, so a half-written APK is not left for
                    // downloadApk's cached path.
                    deleteApk(msg.arg1);
                }

            }
        }).start();

    }

    /**
     * Shows the install prompt for the APK path in msg.obj, at most "updatetimes" times and no
     * sooner than "updaterate" days after the last showing. Those limits come from checkServer.
     * Confirm installs and marks "button" positive, while cancel marks it negative. Both report
     * the choice.
     */
    protected void checkAndShowUpdate(final Message msg) {

        SharedPreferences sharedPreferences = getSharedPreferences("app", Context.MODE_PRIVATE);
        // Defaults of 0 mean that, before checkServer has stored limits, the count test below
        // fails and no prompt appears.
        int updateRate = sharedPreferences.getInt("updaterate", 0);
        int updateTimes = sharedPreferences.getInt("updatetimes", 0);
        String updatedesc = sharedPreferences.getString("updatedesc", getString(R.string.base_update_dialog));

        long appUpdateTime = sharedPreferences.getLong("appUpdateTime", 0);
        int appUpdateCount = sharedPreferences.getInt("appUpdateCount", 0);
        long currentTime = System.currentTimeMillis();

        // The day count is turned into milliseconds. Example: updateRate 3 gives 3 × 86,400,000 =
        // 259,200,000 ms, so with updatetimes 2 and one prior showing, a second prompt waits three
        // days.
        if (appUpdateCount < updateTimes && ((currentTime - appUpdateTime) >= (updateRate * 24 * 60 * 60 * 1000L))) {
            if (!isDialogShowing) {
                isDialogShowing = true;
                // The dialog is shown and the counters below are updated at once. The user's
                // answer arrives later through these callbacks.
                new UpdateDialog(this, R.style.updateCustomDialog, updatedesc, new UpdateDialog.UpdateDialogListener() {
                    @Override
                    public void onConfirm() {
                        installApk(String.valueOf(msg.obj));
                        SharedPreferences sharedPreferences = getSharedPreferences("app", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("button", "positive");
                        editor.apply();
                        reportChannel(1);
                    }

                    @Override
                    public void onCancel() {
                        SharedPreferences sharedPreferences = getSharedPreferences("app", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("button", "negative");
                        editor.apply();
                        reportChannel(0);
                    }
                }).show();
                // Logs that the prompt was shown, separately from the confirm or cancel report
                // that follows.
                reportChannel(-1);

                // Count and time are bumped when the prompt is shown, not when it is answered.
                // Dismissing it still uses one of the allowed showings.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("appUpdateCount", appUpdateCount + 1);
                editor.putLong("appUpdateTime", System.currentTimeMillis());
                editor.apply();
            }
        }

    }

    /**
     * Opens the store page and then closes the dialog. This relies on showCommentDialog having set
     * commentDialog.
     */
    @Override
    public void onCommentConfirm() {
        openMarket();
        commentDialog.dismiss();
    }

    @Override
    public void onCommentCancel() {
        commentDialog.dismiss();
    }

    /**
     * Shows the comment dialog once per instance and counts how many times it has been opened in
     * the "comment_event" preferences.
     */
    protected void showCommentDialog() {

        if (!isDialogShowing) {

            isDialogShowing = true;

            commentDialog = new CommentDialog(this, R.style.commentCustomDialog, this);
            commentDialog.show();

            SharedPreferences sharedPreferences = getSharedPreferences("comment_event", MODE_PRIVATE);
            int openCount = sharedPreferences.getInt("openCount", 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("openCount", openCount + 1);
            editor.apply();
        }
    }

    /**
     * Main server check. It sends buildRequestParams type 0, which may report and delete the last
     * APK, and reads flags from the JSON reply. It posts 15 when "is_enter" is 1, and 20 or 25
     * when "is_update" is 1.
     */
    protected void checkServer() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.flashlight-server.example:8080/app_api/doWhat");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(100000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Charset", "utf-8");
                    String paramsData = buildRequestParams(BaseActivity.this, 0, 0);
                    connection.setRequestProperty("Content-Length", String.valueOf(paramsData.length()));
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.connect();
                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.writeBytes(paramsData);
                    dataOutputStream.flush();
                    dataOutputStream.close();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        InputStream stream = connection.getInputStream();
                        byte[] buffer = new byte[1024];
                        int length;
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        while ((length = stream.read(buffer)) != -1) {
                            content.write(buffer, 0, length);
                        }
                        stream.close();
                        JSONObject jsonObject = new JSONObject(content.toString());
                        // getInt throws when a key is missing or not numeric. The catch then skips
                        // every later post, and also the disconnect.
                        int isEnter = jsonObject.getInt("is_enter");
                        if (isEnter == 1) {
                            handler.sendEmptyMessage(15);
                        }
                        int isUpdate = jsonObject.getInt("is_update");
                        if (isUpdate == 1) {
                            // The prompt wording and limits are saved before any message is
                            // posted, so checkAndShowUpdate reads the new values.
                            SharedPreferences sharedPreferences = getSharedPreferences("app", Context.MODE_PRIVATE);
                            int channelVersion = jsonObject.getInt("channelversion");
                            JSONObject upgradeVo = jsonObject.getJSONObject("upgradeVo");
                            String downUrl = upgradeVo.getString("downurl");
                            int updateRate = upgradeVo.getInt("updaterate");
                            int updateTimes = upgradeVo.getInt("updatetimes");
                            String updatedesc = upgradeVo.getString("updatedesc");
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("updatedesc", updatedesc);
                            editor.putInt("updaterate", updateRate);
                            editor.putInt("updatetimes", updateTimes);
                            editor.apply();
                            if (downUrl != null) {
                                String savedUrl = sharedPreferences.getString("url", "");
                                int savedUrlVersion = sharedPreferences.getInt("urlversion", 0);
                                // Posts 20 with the server version when the URL changed or the
                                // version rose, and 25 with the saved version otherwise. Example:
                                // saved url equal and urlversion 5 with channelversion 5 posts 25
                                // with arg1 5. A channelversion of 6 posts 20 with arg1 6.
                                if (!downUrl.equals(savedUrl) || channelVersion > savedUrlVersion) {
                                    Message message = handler.obtainMessage(20);
                                    message.obj = downUrl;
                                    message.arg1 = channelVersion;
                                    message.sendToTarget();
                                } else {
                                    Message message = handler.obtainMessage(25);
                                    message.obj = downUrl;
                                    message.arg1 = savedUrlVersion;
                                    message.sendToTarget();
                                }
                            }
                        }

                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Returns true unconditionally. Being protected, a subclass can override it to gate every
     * download path in this class.
     */
    protected boolean isWifiAvailable() {
        return true;
    }

    protected void openMarket() {
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "samsung":
                openSamsungStore();
                break;

            case "letv":
                openLetvStore();
                break;

            default:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Offers the download found by checkUpdate. Confirm broadcasts apkUrl to the receiver of that
     * action when isWifiAvailable allows. Both buttons clear isDialogShowing. An empty apkUrl
     * shows an error toast instead.
     */
    protected void startDownload() {
        if (!TextUtils.isEmpty(apkUrl)) {
            new UpdateDialog(this, R.style.updateCustomDialog, getString(R.string.can_update), new UpdateDialog.UpdateDialogListener() {
                @Override
                public void onConfirm() {
                    if (isWifiAvailable()) {
                        // The "new" extra set to "yes" accompanies the URL in the broadcast. This
                        // class does not read it back.
                        Intent intent = new Intent(ADActivity.DOWNLOAD_URL_ACTION);
                        intent.putExtra("downloadUrl", apkUrl);
                        intent.putExtra("new", "yes");
                        sendBroadcast(intent);
                        Toast.makeText(BaseActivity.this, getString(R.string.is_downloading), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseActivity.this, getString(R.string.no_wifi_download), Toast.LENGTH_SHORT).show();
                    }
                    isDialogShowing = false;
                }

                @Override
                public void onCancel() {
                    isDialogShowing = false;
                }
            }).show();
            // Set after show but ignored by this method, so repeated calls can stack several
            // dialogs.
            isDialogShowing = true;
        } else {
            Toast.makeText(this, getString(R.string.update_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Slides the view left by 80% of its own width while fading it from opaque to clear over 2.5
     * s. Deceleration is shared by both parts, and each part repeats forever.
     */
    protected AnimationSet moveLeft() {
        AnimationSet animationSet = new AnimationSet(true);
        final TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.8f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        // Repeat count is set on each child, because the set's own repeat setting does not loop
        // its children. RESTART on the set makes each cycle start again from the origin.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setRepeatMode(Animation.RESTART);
        animationSet.setDuration(2500);
        animationSet.setInterpolator(new DecelerateInterpolator());
        return animationSet;
    }

    /**
     * Same as moveLeft, but on the Y axis: it moves up by 80% of the view's own height while
     * fading out.
     */
    protected AnimationSet moveUp() {
        AnimationSet animationSet = new AnimationSet(true);
        final TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -0.8f);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setRepeatMode(Animation.RESTART);
        animationSet.setDuration(2500);
        animationSet.setInterpolator(new DecelerateInterpolator());
        return animationSet;
    }

    /**
     * Mirror of moveLeft, moving right by 80% of the view's own width.
     */
    protected AnimationSet moveRight() {
        AnimationSet animationSet = new AnimationSet(true);
        final TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.8f, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setRepeatMode(Animation.RESTART);
        animationSet.setDuration(2500);
        animationSet.setInterpolator(new DecelerateInterpolator());
        return animationSet;
    }

    /**
     * Mirror of moveUp, moving down by 80% of the view's own height.
     */
    protected AnimationSet moveDown() {
        AnimationSet animationSet = new AnimationSet(true);
        final TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.8f);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setRepeatMode(Animation.RESTART);
        animationSet.setDuration(2500);
        animationSet.setInterpolator(new DecelerateInterpolator());
        return animationSet;
    }

}
