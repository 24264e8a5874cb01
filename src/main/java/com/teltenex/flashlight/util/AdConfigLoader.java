/*
 * Obtains the device advertising identifier (OAID) through MdidSdkHelper and passes it to an
 * AdConfigListener. load() first initialises the SDK certificate, read from a PEM file in the
 * app's data directory, and repeats this on later calls until it succeeds. It then starts the SDK
 * with this object as its IIdentifierListener. The SDK later calls onSupport, which hands the OAID
 * to the listener. Right after the start call, load() also passes the InitSdk result code to
 * onConfigError.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AdConfigLoader implements IIdentifierListener {
    public static final String TAG                 = "DemoHelper";
    public static final int CERT_VERSION = 20211214;
    public static final String CERT_ASSET_NAME     = "com.teltenex.flashlight.cert.pem";


    private final AdConfigListener                callback;
    /**
     * Set only from InitCert's result, so a failed attempt is tried again on the next load() call.
     */
    private boolean               certLoaded        = false;
    /**
     * Passed to InitSdk as its debug flag.
     */
    public boolean                debugMode         = true;

    public interface AdConfigListener {
        void onConfigError(int code);
        void onConfigLoaded(String oaid);
    }

    public AdConfigLoader(AdConfigListener cb) {
        callback = cb;
    }


    /**
     * Reads the named asset line by line and ends every line with '\n', so the result also ends
     * with a newline. Any IOException gives an empty string.
     */
    public static String loadPemFromAssets(final Context context, final String certName) {
        try {
            final InputStream inputStream = context.getAssets().open(certName);
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            final StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            return sb.toString();
        } catch (final IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public static String loadPemFromFiles(final Context context, final String certName) {
        final File filesDir = context.getFilesDir();
        // The file sits in the parent of getFilesDir(), which is the app's data directory, under a
        // fixed file name; certName does not affect the path.
        final File pemFile = new File(filesDir.getParent() + "/com.teltenex.flashlight.cert.pem");
        // A missing file gives an empty string, and load() still passes that string to InitCert.
        if (!pemFile.exists()) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        try {
            final BufferedReader reader = new BufferedReader(new FileReader(pemFile));
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            return sb.toString();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 调用聚合SDK库获取OAID
     */
    public void load(Context cxt) {
        // java.lang.Error thrown by the SDK is caught so that load() still goes on to InitSdk;
        // certLoaded then stays false.
        if (!certLoaded) {
            try {
                //证书
                final String cert = loadPemFromFiles(cxt, CERT_ASSET_NAME);
                certLoaded = MdidSdkHelper.InitCert(cxt, cert);
            } catch (java.lang.Error e) {
                e.printStackTrace();
            }
            if (!certLoaded) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        // 通过聚合SDK接口获取OAID
        int code = 0;
        // If InitSdk throws an Error, code keeps its initial 0 and 0 is what gets reported.
        try {
            code = MdidSdkHelper.InitSdk(cxt, debugMode, this);
        } catch (java.lang.Error e) {
            e.printStackTrace();
        }
        // Runs on every load() call, before any OAID arrives through onSupport, with whatever code
        // InitSdk returned.
        callback.onConfigError(code);
    }

    // 聚合SDK返回OAID的回调
    @Override
    public void onSupport(IdSupplier supplier) {
        // With no supplier or no listener the method just returns, so onConfigLoaded is not called
        // for that attempt.
        if (supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }


        if (callback == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        // The results of isSupported, isLimited, getVAID and getAAID are discarded; only the OAID
        // reaches the listener, exactly as getOAID returned it.
        supplier.isSupported();

        supplier.isLimited();

        final String oaid = supplier.getOAID();

        supplier.getVAID();

        supplier.getAAID();

        callback.onConfigLoaded(oaid);
    }
}
