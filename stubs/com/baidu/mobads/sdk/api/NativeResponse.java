// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): one feed ad and the listeners the
// main screen's ad strip registers on it.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface NativeResponse {

    interface AdInteractionListener {
        void onAdClick();

        void onAdUnionClick();

        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void adActRewardSuccess();

        void adActReward(int reward);
    }

    interface AdShakeViewListener {
        void onDismiss();
    }

    interface AdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPrivacyClick();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADFunctionClick();
    }

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    String getMarketingPendant();

    String getMarketingICONUrl();

    String getMarketingDesc();

    String getBrandName();

    String getAdLogoUrl();

    String getBaiduLogoUrl();

    String getActButtonString();

    int getAdActionType();

    int getDownloadStatus();

    String getAppVersion();

    String getPublisher();

    String getAppPrivacyLink();

    String getAppPermissionLink();

    View renderCouponFloatView(AdShakeViewListener listener);

    View renderFlipPageView();

    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    void setAdPrivacyListener(AdDownloadWindowListener listener);

    void unionLogoClick();

    void functionClick();

    void privacyClick();

    void permissionClick();
}
