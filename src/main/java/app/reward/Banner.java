package app.reward;

/**
 * One entry of the task list (banners answer of the points server), mapped by Gson. type names
 * what the task does: SignIn, OpenWeb, DownloadApp, ShareApp, InviteJoin or Advertising.
 */
public class Banner {
    public String id;
    public String taskId;
    public String type;
    public String title;
    public String description;
    public String buttonText;
    public String defaultButtonText;
    public int score;
    public String imageUrl;
    public String url;
    public String downloadUrl;
    public String packageName;
    public String adPlaceId;
    public String code;
    /** Seconds a web task must stay open before it counts. */
    public int effectTime;
    /** "yyyy-MM-dd HH:mm:ss" until which the task can't be done again; blank when it can. */
    public String expireTime;
    public boolean installed;
    public boolean shared;
    private transient boolean loading;
    private transient boolean countingDown;

    public String getTaskId() {
        return taskId;
    }

    public String getType() {
        return type;
    }

    /** The task's type is the action its button starts. */
    public String getAction() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getScore() {
        return score;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The page the banner leads to. */
    public String getLink() {
        return url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public String getCode() {
        return code;
    }

    public int getEffectTime() {
        return effectTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public boolean isInstalled() {
        return installed;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isCountingDown() {
        return countingDown;
    }

    public void setCountingDown(boolean countingDown) {
        this.countingDown = countingDown;
    }
}
