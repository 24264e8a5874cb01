/*
 * Tracks seconds of use per calendar day in the settings store, as one JSON object keyed by a
 * yyyy-MM-dd date. Every method reloads the whole map from storage, and any write replaces the
 * stored text, so nothing is cached between calls. addUsage adds to today's total, and
 * drainPastUsage exports earlier days as a JSON array. retainToday trims storage back to today's
 * entry.
 */
package app.account;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.StringUtils;
import level.LevelManager;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class UsageRecorder {
    LevelManager settingsStore;
    /**
     * Formats with the device's default time zone, so day boundaries follow local time.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Context context;

    public UsageRecorder(Context context) {
        this.context = context;
        settingsStore = new LevelManager(this.context);
    }

    public Map<String, DailyUsage> loadUsage() {
        String oldUsage = settingsStore.getUsageRecord();

        // A blank record yields an empty, modifiable map rather than null.
        if (StringUtils.isBlank(oldUsage)) {
            return new HashMap<String, DailyUsage>();
        } else {
            return new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create().fromJson(oldUsage, new TypeToken<Map<String, DailyUsage>>() {
            }.getType());
        }
    }

    public void retainToday() {
        String date = dateFormat.format(new Date());
        Map<String, DailyUsage> usage = loadUsage();

        // If today has no entry, nothing is written and older days stay stored.
        if (usage != null && usage.containsKey(date)) {
            Map<String, DailyUsage> newUsage = new HashMap<String, DailyUsage>();
            newUsage.put(date, usage.get(date));
            saveUsage(newUsage);
        }
    }

    public void saveUsage(Map<String, DailyUsage> usage) {
        String usageJSON = new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create().toJson(usage);

        settingsStore.setUsageRecord(usageJSON);
    }

    public void addUsage(int seconds) {
        String today = dateFormat.format(new Date());
        Map<String, DailyUsage> usage = loadUsage();
        // Example: a stored 120 for today plus seconds = 30 saves 150. The first call of a day
        // starts from 0.
        int duration = (usage != null && usage.containsKey(today) && usage.get(today) != null)
                ? usage.get(today).duration
                : 0;

        duration += seconds;

        DailyUsage du = new DailyUsage();

        du.date = today;
        du.duration = duration;
        usage.put(today, du);

        saveUsage(usage);
    }

    public String drainPastUsage() {
        String today = dateFormat.format(new Date());
        Map<String, DailyUsage> usage = loadUsage();

        // Today is removed only from the loaded copy. This method never saves, so stored data is
        // unchanged until retainToday trims it.
        if (usage != null && usage.containsKey(today)) {
            usage.remove(today);
        }

        if (usage != null && usage.size() > 0) {
            List<DailyUsage> usageList = new ArrayList<DailyUsage>(usage.values());
            return new GsonBuilder().enableComplexMapKeySerialization().serializeNulls().create().toJson(usageList);
        } else {
            // With no past days the result is an empty string, not "[]".
            return "";
        }
    }

    /**
     * In JSON the duration, in seconds, appears under the key "time".
     */
    class DailyUsage {
        @SerializedName("date")
        String date;
        @SerializedName("time")
        int duration;
    }
}
