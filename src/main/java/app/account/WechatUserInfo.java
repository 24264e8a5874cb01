/*
 * Holds a third-party user profile read from JSON. It covers the IDs, nickname, sex code,
 * location, avatar address and access token, mapped through the annotated keys. Plain getters and
 * setters expose each field. Being Serializable lets the object go through Java serialization.
 */
package app.account;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class WechatUserInfo implements Serializable {
    private static final long serialVersionUID = -2806664543770279533L;
    @SerializedName("openid")
    private String openId;
    @SerializedName("nickname")
    private String nickname;
    /**
     * If sex is absent it stays 0. No code here gives the number a meaning.
     */
    @SerializedName("sex")
    private int sex;
    /**
     * city and province start as empty strings. When the object is built through its no-argument
     * constructor and the key is absent, they read as "" while the other text fields read null.
     */
    @SerializedName("city")
    private String city = "";
    @SerializedName("province")
    private String province = "";
    /**
     * This field has no annotation, so Gson matches the JSON key "country" from the field name.
     */
    private String country;
    @SerializedName("headimgurl")
    private String headImageUrl;
    @SerializedName("unionid")
    private String unionId;
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getProvince() {
        return province;
    }

    public int getSex() {
        return sex;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
