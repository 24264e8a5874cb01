package level;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Keeps the member's level and score figures the member server sends (scoreObj and sysSetting of
 * the member info), and the usage record UsageRecorder collects, in the app's preferences.
 */
public class LevelManager {

    private static final String PREFS_NAME = "member_level";

    private final SharedPreferences prefs;

    public LevelManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getLevel() {
        return prefs.getInt("level", 0);
    }

    public void setLevel(int level) {
        prefs.edit().putInt("level", level).apply();
    }

    public String getLevelName() {
        return prefs.getString("levelName", "");
    }

    public void setLevelName(String levelName) {
        prefs.edit().putString("levelName", levelName).apply();
    }

    public String getScoreShiftDesc() {
        return prefs.getString("scoreShiftDesc", "");
    }

    public void setScoreShiftDesc(String scoreShiftDesc) {
        prefs.edit().putString("scoreShiftDesc", scoreShiftDesc).apply();
    }

    public String getScoreUnitName() {
        return prefs.getString("scoreUnitName", "积分");
    }

    public void setScoreUnitName(String scoreUnitName) {
        prefs.edit().putString("scoreUnitName", scoreUnitName).apply();
    }

    public int getScoreUnitsPerYuan() {
        return prefs.getInt("scoreUnitsPerYuan", 0);
    }

    public void setScoreUnitsPerYuan(int scoreUnitsPerYuan) {
        prefs.edit().putInt("scoreUnitsPerYuan", scoreUnitsPerYuan).apply();
    }

    public String getTotalScore() {
        return prefs.getString("totalScore", "0");
    }

    public void setTotalScore(String totalScore) {
        prefs.edit().putString("totalScore", totalScore).apply();
    }

    public void setTodayScore(String todayScore) {
        prefs.edit().putString("todayScore", todayScore).apply();
    }

    public void setWithdrawScore(String withdrawScore) {
        prefs.edit().putString("withdrawScore", withdrawScore).apply();
    }

    public void setSignBoost(int signBoost) {
        prefs.edit().putInt("signBoost", signBoost).apply();
    }

    public void setSignBoosted(boolean signBoosted) {
        prefs.edit().putBoolean("signBoosted", signBoosted).apply();
    }

    public void setTodaySignScore(int todaySignScore) {
        prefs.edit().putInt("todaySignScore", todaySignScore).apply();
    }

    public void setTodaySignBase(int todaySignBase) {
        prefs.edit().putInt("todaySignBase", todaySignBase).apply();
    }

    public String getUsageRecord() {
        return prefs.getString("usageRecord", "");
    }

    public void setUsageRecord(String usageRecord) {
        prefs.edit().putString("usageRecord", usageRecord).apply();
    }

    /** Drops the figures of the member who signed out. */
    public void clear() {
        prefs.edit().clear().apply();
    }

    /** Takes the figures of a scoreObj JSON; an empty one drops the stored figures. */
    public void update(String scoreJson) {
        if (scoreJson == null || scoreJson.isEmpty()) {
            clear();
            return;
        }
        try {
            JSONObject score = new JSONObject(scoreJson);
            if (score.has("totalScore")) {
                setTotalScore(score.getString("totalScore"));
            }
            if (score.has("level")) {
                setLevel(score.getInt("level"));
            }
            if (score.has("levelName")) {
                setLevelName(score.getString("levelName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
