/*
 * Holds a user's id, nickname, avatar address, phone and VIP flag, all set in the constructor and
 * changeable through setters.
 */
package app.event;

public class UserInfo {

    private String userId;
    private String nickName;
    private String headImg;
    private String phone;
    private boolean vip;

    /**
     * vip is unboxed into the primitive field, so passing a null Boolean throws
     * NullPointerException here.
     */
    public UserInfo(String userId,String nickName,String headImg,Boolean vip,String phone){
        this.userId = userId;
        this.nickName = nickName;
        this.headImg = headImg;
        this.vip = vip;
        this.phone = phone;
    }

    /**
     * Boxes the primitive field, so it never returns null.
     */
    public Boolean getVip() {
        return vip;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public String getHeadImg() {
        return headImg;
    }

    /**
     * Same unboxing as the constructor: setVip(null) throws NullPointerException and leaves the
     * old value.
     */
    public void setVip(Boolean vip) {
        this.vip = vip;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
