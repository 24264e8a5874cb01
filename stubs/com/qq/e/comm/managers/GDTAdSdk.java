// Stand-in for the GDT (Tencent 优量汇) ad SDK, com.qq.e, which no registry serves: a plain
// replacement with the members the app calls: init keeps the app id and start succeeds at once.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String id) {
        appId = id;
    }

    public static void start(OnStartListener listener) {
        if (listener != null) {
            listener.onStartSuccess();
        }
    }
}
