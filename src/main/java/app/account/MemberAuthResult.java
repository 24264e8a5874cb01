package app.account;

import java.io.Serializable;

import h4.c_2;

/**
 * Member login/registration response. Each annotation value is the JSON key read into the field
 * below it.
 */
public class MemberAuthResult implements Serializable {
    /**
     * Changing this breaks reading of previously serialized instances.
     */
    private static final long serialVersionUID = -2806664123770279533L;
    @c_2("access_token")
    String accessToken;
    @c_2("expires_in")
    int expiresIn;
    @c_2("token_type")
    String tokenType;
    @c_2("member_id")
    String memberId;
    @c_2("member_name")
    String memberName;
    @c_2("scope")
    String scope;
    /**
     * Kept as a String rather than a boolean, exactly as the server sends it.
     */
    @c_2("new_created")
    String newCreated;
    @c_2("message")
    String message;

    public String getAccessToken() {
        return accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getMessage() {
        return message;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getNewCreated() {
        return newCreated;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNewCreated(String newCreated) {
        this.newCreated = newCreated;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
