/*
 * Holds the addresses used by the account code. The agreement, privacy and partner pages each come
 * in two forms: an https form on a separate port and a plain http form. The member-service
 * endpoints are built by appending fixed paths to one base. That base is read from a system
 * property once, when the class loads, so later changes to the property never reach the endpoint
 * constants. Nothing here sends requests.
 */
package app.account;

public class ApiUrls {
    /**
     * Page addresses end in '?' so a caller can append query parameters directly. Each Secure
     * constant pairs with the plain constant that follows it.
     */
    public static final String personalInfoSecureUrl = "https://git.mobileapps.example:8182/appchanneldata/Personalinfo-collect?";
    public static final String personalInfoUrl = "http://www.mobileapps.example/appchanneldata/Personalinfo-collect?";
    public static final String partnersInfoSecureUrl = "https://git.mobileapps.example:8182/appchanneldata/partners_info?";
    public static final String partnersInfoUrl = "http://www.mobileapps.example/appchanneldata/partners_info?";
    public static final String vipAgreementSecureUrl = "https://git.mobileapps.example:8182/appchanneldata/VipAgreement?";
    public static final String vipAgreementUrl = "http://www.mobileapps.example/appchanneldata/VipAgreement?";
    public static final String serverSecureBase = "https://git.mobileapps.example:8443";
    /**
     * Same text as the fallback in memberBaseUrl(). The endpoint constants are built from
     * apiBaseUrl, not from this field.
     */
    public static final String memberBase = "https://member.mobileapps.example";
    public static final String userAgreementPage = "http://www.mobileapps.example/app/appUserAgreement.html";
    public static final String privacyPolicyPage = "http://www.mobileapps.example/app/appPolicy.html";
    public static final String appPrivacySecureUrl = "https://git.mobileapps.example:8182/appchanneldata/app_privacy?";
    public static final String appPrivacyUrl = "http://www.mobileapps.example/appchanneldata/app_privacy?";

    /**
     * These page methods return literals equal to the plain http constants, never the Secure ones.
     * They do not read those constants, so editing a constant leaves the methods' results
     * unchanged.
     */
    public static String vipAgreementPageUrl() {
        return "http://www.mobileapps.example/appchanneldata/VipAgreement?";
    }

    public static String personalInfoPageUrl() {
        return "http://www.mobileapps.example/appchanneldata/Personalinfo-collect?";
    }

    public static String appPrivacyPageUrl() {
        return "http://www.mobileapps.example/appchanneldata/app_privacy?";
    }

    public static String partnersInfoPageUrl() {
        return "http://www.mobileapps.example/appchanneldata/partners_info?";
    }

    /**
     * The privacy page the login form links to; the same text as appPrivacyUrl.
     */
    public static String ddnPrivacyPageUrl() {
        return "http://www.mobileapps.example/appchanneldata/app_privacy?";
    }

    /**
     * Returns the member-URL system property when it is set, otherwise the member host. The
     * property is read on every call.
     */
    public static String memberBaseUrl() {
        return System.getProperty("flashlight.member.url", "https://member.mobileapps.example");
    }
    /**
     * Evaluated during class initialisation, so the property must be set before ApiUrls is first
     * touched. The endpoint fields below read this by qualified name, so moving this line beneath
     * them would let them see null and build addresses such as null/auth/api/logout.
     */
    public static final String apiBaseUrl = ApiUrls.memberBaseUrl();
    /**
     * Each endpoint is the base plus a fixed path. For example, with no property set, sendSmsUrl
     * is the member host followed by /auth/api/sendsms.
     */
    public static final String registerByMobileUrl = ApiUrls.apiBaseUrl + "/auth/api/registerByMobile.do";
    public static final String sendSmsUrl = ApiUrls.apiBaseUrl + "/auth/api/sendsms";
    public static final String mobileChangePasswordUrl = ApiUrls.apiBaseUrl + "/auth/api/mobileChangePassword.do";
    public static final String changePasswordUrl = ApiUrls.apiBaseUrl + "/auth/api/changePassword.do";
    public static final String oauthTokenUrl = ApiUrls.apiBaseUrl + "/auth/oauth/token";
    public static final String bindMobileUrl = ApiUrls.apiBaseUrl + "/auth/api/bindMobile";
    public static final String bindThirdOauthUrl = ApiUrls.apiBaseUrl + "/auth/api/bindThirdOauth";
    public static final String unbindThirdOauthUrl = ApiUrls.apiBaseUrl + "/auth/api/unbindThirdOauth";
    public static final String memberCheckFieldUrl = ApiUrls.apiBaseUrl + "/auth/api/memberCheckField.do";
    public static final String memberExistsFieldUrl = ApiUrls.apiBaseUrl + "/auth/api/memberExistsField.do";
    public static final String getMemberInfoUrl = ApiUrls.apiBaseUrl + "/auth/api/getMemberInfo";
    public static final String saveMemberInfoUrl = ApiUrls.apiBaseUrl + "/auth/api/saveMemberInfo";
    public static final String saveRemoveAdOrderUrl = ApiUrls.apiBaseUrl + "/auth/api/saveRemoveAdOrder";
    public static final String selectCommodityInfoUrl = ApiUrls.apiBaseUrl + "/auth/api/selectCommodityInfomation";
    public static final String selectCorrespondNoticeUrl = ApiUrls.apiBaseUrl + "/auth/api/selectCorrespondNotice";
    public static final String logoutUrl = ApiUrls.apiBaseUrl + "/auth/api/logout";
    public static final String checkSmsUrl = ApiUrls.apiBaseUrl + "/auth/api/checksms";
    public static final String collectMemberUsageUrl = ApiUrls.apiBaseUrl + "/auth/api/collectMemberUsage";
    public static final String selectDrawingInfoUrl = ApiUrls.apiBaseUrl + "/auth/api/selectDrawingInfomation";
    public static final String orderProductUrl = ApiUrls.apiBaseUrl + "/auth/api/orderProduct";
    public static final String queryOrderUrl = ApiUrls.apiBaseUrl + "/auth/api/queryOrder";
    public static final String restoreOldThemeOrderUrl = ApiUrls.apiBaseUrl + "/auth/api/restoreOldThemeOrder";
    public static final String queryPicInfoUrl = ApiUrls.apiBaseUrl + "/auth/api/queryPicInfo";
    /**
     * 用户中心，退出登录
     */
    public static final String memberLogoutPageUrl = ApiUrls.apiBaseUrl + "/auth/memberLogout/logoutPage";
    public static final String sendVisitEventUrl = ApiUrls.apiBaseUrl + "/auth/api/sendVisitEvent";
}
