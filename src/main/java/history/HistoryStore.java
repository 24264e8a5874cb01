package history;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the ids of the recently used life services, as the text the directory writes. */
public class HistoryStore {
    private static final String KEY_LIFE_HISTORY = "life_history";
    private final SharedPreferences preferences;

    public HistoryStore(Context context) {
        preferences = context.getSharedPreferences("history", Context.MODE_PRIVATE);
    }

    public String getLifeHistory() {
        return preferences.getString(KEY_LIFE_HISTORY, "");
    }

    public void saveLifeHistory(String history) {
        preferences.edit().putString(KEY_LIFE_HISTORY, history).apply();
    }
}
