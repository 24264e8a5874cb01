package app.reward;

/**
 * One line of the points history, mapped by Gson. type is the task type that earned the points,
 * or Exchange / Withdraw for points spent; status 4 marks a cancelled record.
 */
public class ScoreRecord {
    public String recordId;
    public String title;
    public String type;
    public int score;
    public int status;
    /** Milliseconds since the epoch. */
    public long time;
    /** 1 for a record row, 0 for a month header the history screen adds. */
    private transient int viewType = 1;

    public String getRecordId() {
        return recordId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getScore() {
        return score;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getItemType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
