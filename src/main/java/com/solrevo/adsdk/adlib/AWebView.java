/*
 * A WebView subclass set up to show ad pages: every constructor calls initSettings, which sets
 * view and WebSettings options and registers a JsBridge object that page JavaScript can call. Ad
 * data and listeners reach the bridge through the setters on the view. When page script calls
 * tmOnClick, the bridge passes its held context to the ad entity's click handler and then notifies
 * whichever listeners are set. destroyWebView detaches the view and tears it down.
 */
package com.solrevo.adsdk.adlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import java.lang.ref.WeakReference;

import core.AdWebContainer;
import core.AdEntity;
import core.AdListener;
import core.InterstitialAdListener;

public class AWebView extends WebView implements AdWebContainer {
    /**
     * Assigned at the end of initSettings, so each constructor leaves it non-null; the setters
     * below forward to it.
     */
    public JsBridge jsBridge;

    public AWebView(Context context) {
        super(context);
        initSettings();
    }

    public AWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public AWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSettings();
    }

    public AWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        setDrawingCacheBackgroundColor(Color.WHITE);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(true);
        // Applied only up to API 22 (LOLLIPOP_MR1); newer devices skip this call.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setAlwaysDrawnWithCacheEnabled(false);
        }
        setBackgroundColor(Color.WHITE);
        setScrollbarFadingEnabled(true);
        setSaveEnabled(true);
        setNetworkAvailable(true);
        WebSettings webSetting = getSettings();
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setBlockNetworkImage(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setDatabaseEnabled(true);
        webSetting.setTextZoom(100);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // getDir creates or returns an app-private directory named "db", and its path becomes the
        // web database location.
        webSetting.setDatabasePath(getContext().getDir("db", Context.MODE_PRIVATE).getPath());
        // Hardware layer on API 19 and up, software layer on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        webSetting.setDisplayZoomControls(false);
        webSetting.setSupportMultipleWindows(false);
        // The app cache size limit is set only below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setEnableSmoothTransition(true);
        }
        // The condition is strictly greater than JELLY_BEAN, so autoplay without a user gesture is
        // allowed from API 17 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        // On API 21 and up, mixed content uses compatibility mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setGeolocationEnabled(true);
        // The bridge takes the view's context and holds it weakly; after registration, page script
        // reaches its @JavascriptInterface methods through the registered name.
        jsBridge = new JsBridge(getContext());
        addJavascriptInterface(jsBridge, "solrevo");
    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdLoaded(WebView webView) {

    }


    /**
     * The two try blocks are separate, so a failure while detaching from the parent does not stop
     * the teardown that follows; all errors are swallowed. Once destroy has run, the view must not
     * be reused.
     */
    public void destroyWebView() {

        try {
            ViewGroup parentViewGroup = (ViewGroup) this.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(this);
            }
        } catch (Throwable e) {

        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // These three interface names are removed only on API 11 and up.
                this.removeJavascriptInterface("searchBoxJavaBridge_");
                this.removeJavascriptInterface("accessibilityTraversal");
                this.removeJavascriptInterface("accessibility");
            }
            this.getSettings().setJavaScriptEnabled(false);
            this.clearHistory();
            this.clearView();
            this.clearFormData();
            this.clearCache(true);
            this.clearSslPreferences();
            this.removeAllViews();
            this.destroy();
        } catch (Throwable e) {

        }
    }

    /**
     * Call this before a page click can arrive, because tmOnClick calls handleClick on the stored
     * entity. If the entity is null, the resulting exception is swallowed, but the listeners are
     * still notified.
     */
    public void setAdEntity(AdEntity adEntity) {
        if (jsBridge != null) {
            jsBridge.setAdEntity(adEntity);
        }
    }

    public void setAdListener(AdListener adListener) {
        if (jsBridge != null) {
            jsBridge.setAdListener(adListener);
        }
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialListener) {
        if (jsBridge != null) {
            jsBridge.setInterstitialAdListener(interstitialListener);
        }
    }


    /**
     * Holds the ad entity and listeners for calls from page script; each setter replaces the
     * previous value.
     */
    public class JsBridge {
        /**
         * Weak, so the bridge does not keep the context alive; get() can return null once the
         * context is collected.
         */
        public WeakReference<Context> contextRef;
        public AdEntity adEntity;
        public AdListener adListener;
        public InterstitialAdListener interstitialListener;

        public JsBridge(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        public void setAdEntity(AdEntity adEntity) {
            this.adEntity = adEntity;
        }

        public void setAdListener(AdListener adListener) {
            this.adListener = adListener;
        }

        public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
            this.interstitialListener = interstitialAdListener;
        }

        /**
         * Called from page JavaScript, which Android runs on a WebView background thread rather
         * than the UI thread, so the listener callbacks below run on that thread too.
         */
        @JavascriptInterface
        public void tmOnClick() {
            try {
                if (contextRef != null && contextRef.get() != null) {
                    adEntity.handleClick(contextRef.get());
                }
            } catch (Throwable e) {

            } finally {
                // Inside finally, both listeners fire whether handleClick ran, was skipped because
                // the context was gone, or threw; if both listeners are set, both are notified.
                if (adListener != null) {
                    adListener.onAdClick();
                }

                if (interstitialListener != null) {
                    interstitialListener.onAdClicked();
                }
            }
        }

        /**
         * Exposed to page script but does nothing, so a dismiss call from the page has no effect
         * here.
         */
        @JavascriptInterface
        public void tmDismiss() {

        }
    }
}
