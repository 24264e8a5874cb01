/*
 * Holds device and app fields plus a token and a map of extra parameters. The deviceId, androidId,
 * macAddress and imei getters pass their values through StringUtils.nullToEmpty. The other getters
 * return fields as set, so they can return null.
 */
package model2;

import java.util.HashMap;
import java.util.Map;

import app.common.StringUtils;

public class CommonParams {

    private String deviceId;
    private String androidId;
    private String macAddress;
    private String imei;
    private Map<String, String> extraParams;
    private String buildModel;
    private String channel;
    private String appVersion;
    private String osVersion;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Stores the caller's map reference itself, so later changes the caller makes to that map show
     * through.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public String getDeviceId() {
        return StringUtils.nullToEmpty(deviceId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAndroidId() {
        return StringUtils.nullToEmpty(androidId);
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getMacAddress() {
        return StringUtils.nullToEmpty(macAddress);
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getImei() {
        return StringUtils.nullToEmpty(imei);
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Map<String, String> getExtraParams() {
        // When no map was set, each call returns a fresh empty HashMap that is never stored, so
        // entries put into it are lost. Once a map is set, that same map is returned.
        return extraParams == null ? new HashMap<String, String>() : extraParams;
    }

    public void setBuildModel(String buildModel) {
        this.buildModel = buildModel;
    }

    public String getBuildModel() {
        return buildModel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
