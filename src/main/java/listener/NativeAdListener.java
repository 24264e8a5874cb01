package listener;

import com.solrevo.adsdk.ErrorCode;

/**
 * Told when a SolreVo native ad fails (SolreVo.loadNative, INativeResponse.setiNativeAdListener).
 */
public interface NativeAdListener {

    void onError(ErrorCode errorCode);
}
