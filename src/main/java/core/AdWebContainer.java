package core;

import android.webkit.WebView;

/**
 * A web view that shows an ad page: told when the ad is shown and when its page has loaded.
 */
public interface AdWebContainer {

    void onAdShown();

    void onAdLoaded(WebView webView);
}
