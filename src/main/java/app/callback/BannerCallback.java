package app.callback;

import java.util.List;

import app.reward.Banner;

/**
 * Answer of RewardApi.loadBanners: the task banners, or a failure.
 */
public interface BannerCallback {
    void onSuccess(List<Banner> banners);

    void onFailure();
}
