package core;

import android.content.Context;
import android.content.Intent;

/**
 * Tells whether an installed app takes an intent (a link of another scheme than http/https).
 */
public class IntentResolver {

    public static boolean canHandle(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
