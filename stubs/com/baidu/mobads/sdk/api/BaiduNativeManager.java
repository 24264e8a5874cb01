// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): the feed ad loader. Plain: it
// loads nothing from a network; a request is answered on the main thread with one placeholder
// ad (XAdNativeResponse), or with onNoAd when no ad place id is given.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BaiduNativeManager {

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> responses);

        void onNativeFail(int errorCode, String message, NativeResponse response);

        void onNoAd(int errorCode, String message, NativeResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }

    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adPlaceId)) {
                    listener.onNoAd(-1, "no ad place id", null);
                    return;
                }
                List<NativeResponse> responses = new ArrayList<>();
                responses.add(new XAdNativeResponse("百度信息流广告（占位）", "广告位 " + adPlaceId));
                listener.onNativeLoad(responses);
            }
        });
    }
}
