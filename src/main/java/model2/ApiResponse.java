/*
 * Extends BaseResponse's success and message with user fields, a token, an error code, a tag and
 * an extra string. getResultCode folds success, token and message into one of three int codes,
 * while isOk separately checks state.
 */
package model2;

import app.common.StringUtils;

public class ApiResponse extends BaseResponse {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAILURE = 2;
    /**
     * appKey错误
     */
    public static final int CODE_APPKEY_ERROR = 3;
    public static final String STATUS_APPKEY_ERROR = "APPKEY_ERROR";
    public static final String STATUS_SUCCESS = "SUCCESS";
    /**
     * state 1 正常
     */
    public String state;

    public String nickname;

    public String avatar;

    public String sign;

    public String desc;
    /**
     * 错误码
     */
    public String errorCode;

    public String token;

    public String tag;


    /**
     * Defaults to an empty string rather than null.
     */
    public String extra = "";

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 根据消息体判断是否是正常返回
     */
    public int getResultCode() {
        // For example, success with a non-empty token gives CODE_SUCCESS and success with an empty
        // token gives CODE_FAILURE. A failure whose message is "APPKEY_ERROR" gives
        // CODE_APPKEY_ERROR, and any other failure gives CODE_FAILURE.
        if (success) {
            if (StringUtils.isEmpty(token)) {
                return CODE_FAILURE;
            }
            return CODE_SUCCESS;
        }
        // Calling equals on the constant means a null message yields false instead of throwing.
        if (STATUS_APPKEY_ERROR.equals(message)) {
            return CODE_APPKEY_ERROR;
        }
        return CODE_FAILURE;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isOk() {
        // Looks only at state, whatever success holds; null or any value other than "1" gives
        // false.
        return "1".equals(state);
    }

    public String getErrorCode() {
        // A null error code reads as "0".
        return errorCode == null ? "0" : errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getToken() {
        return token;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getState() {
        return state;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getDesc() {
        return desc;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSign() {
        return sign;
    }

    public String getTag() {
        return tag;
    }
}
