package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: the touch sound switch, the privacy gate (restricted identifiers, visitor
 * mode, skipped SDK start before consent), the ad config and ad time, the Baidu app id and OAID, and
 * first-run flags.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean("soundEnabled", true);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean("soundEnabled", enabled).apply();
    }

    public String getBaiduAppId() {
        return prefs.getString("baiduAppId", "");
    }

    public void saveBaiduAppId(String appId) {
        prefs.edit().putString("baiduAppId", appId).apply();
    }

    public boolean isRestricted() {
        return prefs.getBoolean("restricted", false);
    }

    /** True until the user has agreed to the privacy terms: the SDKs must not start before. */
    public boolean shouldSkipInit() {
        return prefs.getBoolean("skipInit", false);
    }

    public long getLastAdTime() {
        return prefs.getLong("lastAdTime", 0);
    }

    public String getOaid() {
        return prefs.getString("oaid", "");
    }

    public boolean isFirstRun() {
        return prefs.getBoolean("firstRun", true);
    }

    public void setFirstRun(boolean firstRun) {
        prefs.edit().putBoolean("firstRun", firstRun).apply();
    }

    public boolean isVisitorMode() {
        return prefs.getBoolean("visitorMode", false);
    }

    /** What AdConfigLoader delivers is the OAID: kept where getOaid reads it. */
    public void saveOaid(String oaid) {
        prefs.edit().putString("oaid", oaid).apply();
    }

    public void setPermissionDialogShown(boolean shown) {
        prefs.edit().putBoolean("permissionDialogShown", shown).apply();
    }
}
