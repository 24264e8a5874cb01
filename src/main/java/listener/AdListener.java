package listener;

import com.solrevo.adsdk.ErrorCode;

/**
 * Told when a SolreVo native ad fails (INativeAd.bindAdListener, GDTNativeView).
 */
public interface AdListener {

    void onError(ErrorCode errorCode);
}
