package permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltenex.flashlight.util.App;

/**
 * The user's choices for the ad SDK's privacy permissions (read phone state, app list, location,
 * storage), kept in the "permission_settings" preferences of the application.
 */
public class PermissionPreferences {

    private static PermissionPreferences instance;
    private final SharedPreferences preferences;

    private PermissionPreferences(Context context) {
        preferences = context.getSharedPreferences("permission_settings", Context.MODE_PRIVATE);
    }

    public static synchronized PermissionPreferences getInstance() {
        if (instance == null) {
            instance = new PermissionPreferences(App.getAppContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
