package core;

/**
 * Told when the ad on an ad page is clicked.
 */
public interface AdListener {

    void onAdClick();
}
