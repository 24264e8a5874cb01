package app.reward;

import app.account.ApiUrls;

/**
 * The points and task addresses of the member server, built on ApiUrls.apiBaseUrl like the
 * account addresses.
 */
public class Endpoints {
    /** Alipay auth info string for the cash-out sign-in. */
    public static final String aliAuthInfoUrl = ApiUrls.apiBaseUrl + "/task/api/aliAuthInfo";
    public static final String aliUserInfoUrl = ApiUrls.apiBaseUrl + "/task/api/aliUserInfo";
    public static final String cashWithdrawalUrl = ApiUrls.apiBaseUrl + "/task/api/cashWithdrawal";
    public static final String bannerListUrl = ApiUrls.apiBaseUrl + "/task/api/bannerList";
    public static final String scoreRecordListUrl = ApiUrls.apiBaseUrl + "/task/api/scoreRecordList";
    public static final String userAccountUrl = ApiUrls.apiBaseUrl + "/task/api/userAccount";
    /** The daily sign-in; boost=1 asks for the doubled reward after the video. */
    public static final String signInUrl = ApiUrls.apiBaseUrl + "/task/api/signIn";
    public static final String submitTaskUrl = ApiUrls.apiBaseUrl + "/task/api/submitTask";

    /** The ad platforms configured for an ad place. */
    public static String getAdConfigUrl() {
        return ApiUrls.apiBaseUrl + "/task/api/adConfig";
    }
}
