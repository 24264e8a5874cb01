/*
 * Describes a loaded native ad through getters for its text, image URLs, main picture size,
 * pattern type, provider and download-app flag, and through calls that set its listener, bind it
 * to a NativeAdContainer with clickable views and record an impression.
 */
package com.solrevo.adsdk;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface INativeResponse {
    void setiNativeAdListener(listener.NativeAdListener iNativeAdListener);



    String getImageUrl();

    String getIconUrl();

    String getDesc();

    String getTitle();

    String getAdLogoUrl();

    List<String> getMultiPicUrls();

    boolean isDownloadApp();

    int getAdPatternType();

    AdProviderType getAdProviderType();

    int getMainPicWidth();

    int getMainPicHeight();

    void bindAdToView(Context context, NativeAdContainer nativeAdContainer, List<View> clickView);

    void recordImpression(View nativeView);
}
