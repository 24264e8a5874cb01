/*
 * Carries a member sign-in response. Gson fills the package-private fields from the snake_case
 * JSON keys named in the annotations, and plain getters and setters expose them. Being
 * Serializable lets a result go through Java serialization.
 */
package app.account;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MemberAuthResult implements Serializable {
    /**
     * A fixed ID keeps previously serialized copies readable after compatible edits. Changing it
     * makes them fail to deserialize.
     */
    private static final long serialVersionUID = -2806664123770279533L;
    @SerializedName("access_token")
    String accessToken;
    /**
     * If expires_in is missing from the JSON, this stays 0.
     */
    @SerializedName("expires_in")
    int expiresIn;
    @SerializedName("token_type")
    String tokenType;
    @SerializedName("member_id")
    String memberId;
    @SerializedName("member_name")
    String memberName;
    @SerializedName("scope")
    String scope;
    /**
     * new_created is kept as text, not parsed to a boolean, so callers compare the string
     * themselves.
     */
    @SerializedName("new_created")
    String newCreated;
    @SerializedName("message")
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
