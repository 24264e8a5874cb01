package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The day's almanac (宜/忌, clashes, five elements, good and bad spirits, the 彭祖 taboo), Gson-mapped from the almanac answer.
 */
public class Almanac {
    @SerializedName("yi")
    private String suitable;
    @SerializedName("ji")
    private String avoid;
    @SerializedName("chongsha")
    private String clashes;
    @SerializedName("wuxing")
    private String fiveElements;
    @SerializedName("jishen")
    private String spiritGood;
    @SerializedName("xiongshen")
    private String badSpirit;
    @SerializedName("baiji")
    private String whiteGod;

    public String getSuitable() {
        return suitable;
    }

    public String getAvoid() {
        return avoid;
    }

    public String getClashes() {
        return clashes;
    }

    public String getFiveElements() {
        return fiveElements;
    }

    public String getSpiritGood() {
        return spiritGood;
    }

    public String getBadSpirit() {
        return badSpirit;
    }

    public String getWhiteGod() {
        return whiteGod;
    }

    /** One two-hour period (时辰) of the day: its hours, description and what suits and what to avoid. */
    public static class HourlyAlmanac {
        private String hours;
        @SerializedName("des")
        private String description;
        @SerializedName("yi")
        private String suitable;
        @SerializedName("ji")
        private String avoid;

        public String getHours() {
            return hours;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSuitable() {
            return suitable;
        }

        public String getAvoid() {
            return avoid;
        }

    }
}
