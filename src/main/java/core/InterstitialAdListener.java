package core;

/**
 * Told when an interstitial ad page is clicked.
 */
public interface InterstitialAdListener {

    void onAdClicked();
}
