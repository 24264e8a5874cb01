// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): the feed ad the stand-in
// BaiduNativeManager answers with. A plain placeholder: a title and a description, no pictures,
// no download; a click on its views is told to the interaction listener.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public class XAdNativeResponse implements NativeResponse {

    private final String title;
    private final String desc;
    private AdInteractionListener interactionListener;

    public XAdNativeResponse(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    @Override public String getTitle() { return title; }
    @Override public String getDesc() { return desc; }
    @Override public String getIconUrl() { return ""; }
    @Override public String getImageUrl() { return ""; }
    @Override public String getMarketingPendant() { return ""; }
    @Override public String getMarketingICONUrl() { return ""; }
    @Override public String getMarketingDesc() { return ""; }
    @Override public String getBrandName() { return "广告"; }
    @Override public String getAdLogoUrl() { return ""; }
    @Override public String getBaiduLogoUrl() { return ""; }
    @Override public String getActButtonString() { return "查看详情"; }
    @Override public int getAdActionType() { return 1; }
    @Override public int getDownloadStatus() { return -1; }
    @Override public String getAppVersion() { return ""; }
    @Override public String getPublisher() { return ""; }
    @Override public String getAppPrivacyLink() { return ""; }
    @Override public String getAppPermissionLink() { return ""; }

    @Override
    public View renderCouponFloatView(AdShakeViewListener listener) {
        return null;
    }

    @Override
    public View renderFlipPageView() {
        return null;
    }

    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        interactionListener = listener;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        };
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        if (listener != null) {
            listener.onADExposed();
        }
    }

    @Override
    public void setAdPrivacyListener(AdDownloadWindowListener listener) {
    }

    @Override
    public void unionLogoClick() {
    }

    @Override
    public void functionClick() {
    }

    @Override
    public void privacyClick() {
    }

    @Override
    public void permissionClick() {
    }
}
