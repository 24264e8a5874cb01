package app.account;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The logged-in member as AccountManager keeps it in AccountProvider: the token of the last login,
 * the profile fields read from the member server, and the score figures LevelManager holds.
 */
public class AccountInfo {

    private String accessToken;
    private int expiresIn;
    private String tokenType;
    private String scope;
    private String memberId;
    private String memberName;
    private String email;
    private String mobile;
    private String nickname;
    private int sex;
    private String iconUrl;
    private String loginType;
    private long loginTime;
    private String password;
    private String qqOpenId;
    private String wxOpenId;
    private String qqBind;
    private String wxBind;
    private String qqName;
    private String wxName;
    private String themeIds;
    private String removeAdDay;
    private boolean emptyPwd;
    private boolean modifiedAccount;
    private boolean newCreated;
    private String unionId;
    private int level;
    private String levelName;
    private String scoreShiftDesc;
    private String scoreUnitName;
    private int scoreUnitsPerYuan;
    private String totalScore;
    private String chgMemberNameDesc;
    private boolean needResetName;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUserId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getAccount() {
        return memberName;
    }

    public void setAccount(String account) {
        this.memberName = account;
    }

    public String getUsername() {
        return memberName;
    }

    public String getUserName() {
        return memberName;
    }

    public String getDisplayName() {
        return memberName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return mobile;
    }

    public void setPhoneNumber(String phone) {
        this.mobile = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getHeadIcon() {
        return iconUrl;
    }

    public void setHeadIcon(String icon) {
        this.iconUrl = icon;
    }

    public void setIcon(String icon) {
        this.iconUrl = icon;
    }

    public String getHeadPortrait() {
        return iconUrl;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getQqBind() {
        return qqBind;
    }

    public void setQqBind(String qqBind) {
        this.qqBind = qqBind;
    }

    public String getWxBind() {
        return wxBind;
    }

    public void setWxBind(String wxBind) {
        this.wxBind = wxBind;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public String getThemeIds() {
        return themeIds;
    }

    public void setThemeIds(String themeIds) {
        this.themeIds = themeIds;
    }

    public String getRemoveAdDay() {
        return removeAdDay;
    }

    public void setRemoveAdDay(String removeAdDay) {
        this.removeAdDay = removeAdDay;
    }

    /** The end of the ad-free (VIP) time the server sends as removeAdDay: epoch millis or a "yyyy-MM-dd[ HH:mm:ss]" date; 0 if none. */
    public long getVipExpireTime() {
        if (removeAdDay == null || removeAdDay.trim().isEmpty() || "null".equals(removeAdDay)) {
            return 0;
        }
        String day = removeAdDay.trim();
        if (day.matches("\\d+")) {
            return Long.parseLong(day);
        }
        String pattern = day.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(day).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public long getExpireTime() {
        return getVipExpireTime();
    }

    public boolean isEmptyPwd() {
        return emptyPwd;
    }

    public void setEmptyPwd(boolean emptyPwd) {
        this.emptyPwd = emptyPwd;
    }

    public boolean isPasswordEmpty() {
        return emptyPwd;
    }

    public void setPasswordEmpty(boolean emptyPwd) {
        this.emptyPwd = emptyPwd;
    }

    public boolean isModifiedAccount() {
        return modifiedAccount;
    }

    public void setModifiedAccount(boolean modifiedAccount) {
        this.modifiedAccount = modifiedAccount;
    }

    /** The member name can be changed once: not after it has been modified. */
    public boolean isAccountEditable() {
        return !modifiedAccount;
    }

    public boolean isNewCreated() {
        return newCreated;
    }

    public void setNewCreated(boolean newCreated) {
        this.newCreated = newCreated;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setScoreShiftDesc(String scoreShiftDesc) {
        this.scoreShiftDesc = scoreShiftDesc;
    }

    public String getSignature() {
        return scoreShiftDesc;
    }

    public void setScoreUnitName(String scoreUnitName) {
        this.scoreUnitName = scoreUnitName;
    }

    public String getName() {
        return scoreUnitName;
    }

    public void setScoreUnitsPerYuan(int scoreUnitsPerYuan) {
        this.scoreUnitsPerYuan = scoreUnitsPerYuan;
    }

    public int getScoreRate() {
        return scoreUnitsPerYuan;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getScore() {
        return totalScore;
    }

    public String getAvailableScore() {
        return totalScore;
    }

    public void setChgMemberNameDesc(String chgMemberNameDesc) {
        this.chgMemberNameDesc = chgMemberNameDesc;
    }

    public String getAccountHint() {
        return chgMemberNameDesc;
    }

    public void setNeedResetName(boolean needResetName) {
        this.needResetName = needResetName;
    }
}
