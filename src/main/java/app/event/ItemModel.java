package app.event;

/**
 * A recommended app of the settings list and the recommend grid: its names, pictures, the APK to
 * download and whether it is installed, downloading or done.
 */
public class ItemModel {

    public String title;
    public String name;
    public String imgUrl;
    public String iconUrl;
    public String apkUrl;
    public String downloadUrl;
    public String packageName;
    public int index;
    public boolean installed;
    public boolean downloading;
    public boolean completed;
}
