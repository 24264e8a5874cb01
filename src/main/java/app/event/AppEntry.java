/*
 * Mutable record for one listed app: version code, display name, icon address and package name.
 * Fields are public and also have getters and setters, so code may use either; versionCode
 * defaults to 0 and the strings to null.
 */
package app.event;

public class AppEntry {

    public int versionCode;
    public String name;
    public String iconUrl;
    public String packageName;

    public int getVersionCode() {
        return versionCode;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
