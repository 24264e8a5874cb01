package app.model;

import java.io.Serializable;

/**
 * A life service of the directory: its id (the navigator's key), name, icon and type (the group it is listed under).
 */
public class LifeApp implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String appType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
