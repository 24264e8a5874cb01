package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast = null;

    /**
     * Shows the toast, preparing a looper first if the thread has none.
     *
     * @param ctx the Context to use
     * @param resId the string resource id
     */
    public static void showResourceToastSafely(Context ctx, int resId) {
        // Only a thread that had no looper gets one, and only that thread enters the loop below.
        int looperCount = Looper.myLooper() == null ? 1 : 0;
        if (looperCount != 0) {
            Looper.prepare();
        }
        showResourceToastWithDuration(ctx, resId, Toast.LENGTH_SHORT);
        if (looperCount != 0) {
            // loop() blocks this thread until the looper is quit, which is done once a long toast
            // would have been hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Looper.myLooper().quitSafely();
                }
            }, 3500);
            Looper.loop();
        }
    }

    /**
     * @param ctx the Context to use
     * @param resId the string resource id
     */
    public static void showResourceToast(Context ctx, int resId) {
        showResourceToastWithDuration(ctx, resId, Toast.LENGTH_SHORT);
    }

    /**
     * @param ctx the Context to use
     * @param resId the string resource id
     * @param duration the duration to use
     */
    public static void showResourceToastWithDuration(Context ctx, int resId, int duration) {
        if (ctx == null) {
            return;
        }
        // The application context is preferred so the shared static toast does not hold on to an
        // activity.
        Context applicationCtx = ctx.getApplicationContext();
        if (applicationCtx == null) {
            showToastMessage(ctx, ctx.getString(resId), duration);
        } else {
            showToastMessage(applicationCtx, applicationCtx.getString(resId), duration);
        }
    }

    /**
     * @param ctx the Context to use
     * @param msg the msg to use
     */
    public static void showToast(Context ctx, String msg) {
        showToastMessage(ctx, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Cancels the previous toast and shows a new one.
     *
     * @param ctx the Context to use
     * @param msg the msg to use
     * @param duration the duration to use
     */
    public static void showToastMessage(Context ctx, String msg, int duration) {
        // Only one toast is kept; a new message cancels the one still on screen.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // A duration of 0 is Toast.LENGTH_SHORT.
        toast = Toast.makeText(ctx, msg, duration);
        toast.show();
    }
}
