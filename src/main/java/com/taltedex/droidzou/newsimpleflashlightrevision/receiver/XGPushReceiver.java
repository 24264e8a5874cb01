/*
 * Connects the second push library's receiver callbacks to the shared badge logic in
 * JPushReceiver.showBadge. A text message sets the badge at once. A shown notification is
 * remembered in two fields and, 500 ms later on the handler, is cancelled and replaced by the
 * badge. Both fields are cleared after use, so they only ever hold the latest shown result.
 */
package com.taltedex.droidzou.newsimpleflashlightrevision.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * 信鸽推送接收器
 */
public class XGPushReceiver extends XGPushBaseReceiver {

    private Context context;
    private XGPushShowedResult showedResult;

    /**
     * Registration and tag results need no handling here, so these callbacks are left empty.
     */
    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        JPushReceiver.showBadge(context, manager);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        showedResult = xgPushShowedResult;
        this.context = context;
        // Message 0 is handled after 500 ms on the Looper of the thread that created this
        // receiver, because the Handler is built without an explicit Looper.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Only message 0 triggers work, but every message is reported as handled by returning true.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    int notificationId = showedResult.getNotifactionId();
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.cancel(notificationId);
                        JPushReceiver.showBadge(context, manager);
                    }
                    showedResult = null;
                    context = null;
                    break;
            }
            return true;
        }
    });

}
