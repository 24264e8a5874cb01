package core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the ad landing page that is showing, so the SDK knows the page its ad opened.
 */
public class AdHelper {

    private static WeakReference<Activity> attachedPage;

    public static void attach(Activity activity) {
        attachedPage = new WeakReference<Activity>(activity);
    }
}
