/*
 * Loads ads for an Android app. A singleton logs in through AuthManager, asks the ad server for a
 * slot's weighted list of sources, picks one, and hands the request to a per-platform AdLoader or
 * to a fallback loader. Most steps pass through one main-thread Handler whose message codes chain
 * together: a public load method calls loadAd, loadAd's HTTP callback caches the items and posts
 * an app-config message and then a selection message, and selection posts either a dispatch or a
 * fallback message. The same handler turns click, show and request-status events into encoded log
 * uploads, per-platform counters and IP-change checks. Shared state lives on the singleton: the
 * slot cache, the loaders, the status code, the static auth token and the pending IP map.
 */
package com.solrevo.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import listener.BannerAdListener;
import listener.InterstitialAdListener;
import listener.NativeAdListener;
import listener.NativeDataListener;
import listener.RewardVideoAdListener;
import listener.SplashAdListener;
import net.HttpCallback;
import net.HttpClient;
import net.HttpRequest;
import net.HttpResponse;
import proto.AdCallRequest;
import proto.AdData;
import proto.AdResponse;
import proto.AdSource;
import proto.ClickLog;
import proto.ClickStats;
import proto.CrashLog;
import proto.DeviceInfoLog;
import proto.IpChangeLog;
import proto.RequestLog;
import proto.RuntimeInfoLog;
import proto.ShowLog;
import store.AdStats;
import store.AppConfig;
import store.StatsStore;
import task.StartupTask;
import util.DeviceInfo;
import util.DeviceUtils;
import util.EncodeUtils;
import util.LogUtil;

/**
 * The cases below imply a fixed meaning for the integer type codes, judged from the listener each
 * one casts to: 1 is splash, 2 is native data, 3 is interstitial, 4 is reward video and 5 is
 * native ad. An item's platform 1 always goes to primaryLoader. Any other platform goes to
 * secondaryLoader in the dispatch cases. Factory code 3 builds the fallback loader.
 */
public class SolreVo {
    /**
     * Set only by applyAppConfig when message 22 is handled. It stays null until the first
     * successful ad call. The dispatch cases read the platform app ids from it when they create a
     * loader.
     */
    private AppConfig appConfig;
    /**
     * Static and volatile because HTTP callbacks may write it off the main thread. updateAuthToken
     * or a response that carries a token replaces it. When it is empty, the ad call falls back to
     * AuthManager's token, while log uploads send no Authorization header at all.
     */
    private static volatile String authToken = "";

    private String appId;
    private String appKey;
    /**
     * Maps a slot id to the items with non-zero weight from that slot's last successful response.
     * Each new response replaces the whole list. The selection cases remove items from it as they
     * are tried, so the list shrinks across retries.
     */
    private Map<String, ArrayList<AdItem>> adCache;
    /**
     * Holds the application context weakly, so every get() may return null once it is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Created lazily, either by applyAppConfig or by the dispatch cases. Items with platform 1 use
     * primaryLoader. All other items use secondaryLoader.
     */
    private AdLoader primaryLoader;
    private AdLoader secondaryLoader;
    /**
     * Used when no item is left, when an item's mode is 1 or 100, when the device risk level is
     * above 3, and when the first login or the ad call fails.
     */
    private AdLoader fallbackLoader;
    /**
     * Defaults to 120000 ms, which is two minutes. Each successful ad response overwrites it with
     * the response's track interval. It sets how long the click flags stay raised.
     */
    private long timeoutMillis;
    /**
     * Starts at 4, and only 4 lets the load methods go on. Every login success overwrites it with
     * the parsed status text. Text that does not parse leaves the old value in place.
     */
    private int status;
    /**
     * Points at the item chosen by the interstitial selection. A null reference tells
     * showInterstitial to use the fallback loader. A cleared referent makes showInterstitial show
     * nothing.
     */
    private WeakReference<AdItem> interstitialAdRef;
    /**
     * Set by the reward selection and read by showRewardVideoAd. Nothing in this class resets it.
     */
    private WeakReference<AdItem> rewardAdRef;
    /**
     * Maps a track event to the IP address from its first getIP answer. A second answer for an
     * equal event is compared with the stored address and then the entry is removed. Message 61
     * can also drop an entry.
     */
    private ConcurrentHashMap<TrackEvent, String> pendingTracks;
    /**
     * Raised by a platform 1 click and lowered by message 63, which fires timeoutMillis after the
     * click. While it is raised, further platform 1 clicks do not schedule another reset.
     */
    private boolean impressionPending;
    /**
     * Works the same way as impressionPending, but for platform 2 clicks, and message 64 lowers
     * it.
     */
    private boolean clickPending;
    /**
     * Bound to the main looper, so every case below runs on the main thread. Messages are handled
     * in the order they are sent, and loadAd depends on that order.
     */
    private Handler handler;

    /**
     * Created once by init. getInstance throws until then.
     */
    private static SolreVo instance;
    /**
     * Prefix of every request URL. Each full URL is split at its last slash into a base URL and a
     * path for HttpRequest.
     */
    private static String baseUrl = "https://ad-api.example";

    /**
     * Throws unless init has already run, and also throws when called off the main thread. The
     * handler state is only touched on the main thread.
     */
    public static SolreVo getInstance() {
        if (instance == null) {
            throw new IllegalStateException("请先初始化init()");
        }
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException("需要在主线程中调用");
        }
        return instance;
    }

    /**
     * Double-checked locking: only the first call builds the instance. Later calls return at once,
     * even when they pass a different appId or appKey.
     */
    public static void init(Context context, String appId, String appKey) {
        if (instance == null) {
            synchronized (SolreVo.class) {
                if (instance == null) {
                    instance = new SolreVo(context,appId,appKey);
                }
            }
        }
    }

    /**
     * Builds the handler first, then validates the arguments. An empty appId or a null context
     * throws IllegalStateException before any login starts.
     */
    public SolreVo(final Context context, String appId, String appKey) {
        this.adCache = new HashMap<>();
        this.timeoutMillis = 1000 * 120;
        this.status = 4;
        this.pendingTracks = new ConcurrentHashMap<>();
        // Every asynchronous step posts a message here. A case that chains to a next step stores
        // it in m, and the message is sent when the switch ends.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // m is sent immediately after the switch. mx is used only for a message
                    // delayed until an item's scheduled time.
                    Message m = null;
                    long delay;
                    Message mx;
                    switch (msg.what) {
                        // Login success posts this message. When the status is 4, it passes the
                        // session id to NetController, runs the startup task, and schedules
                        // message 32 nine seconds later.
                        case 21: {
                            try {
                                if (SolreVo.this.status == 4) {
                                    NetController.getInstance().setSessionId(AuthManager.getSessionId());
                                    StartupTask.run(SolreVo.this.contextRef.get(), SolreVo.this.appId);
                                    SolreVo.this.handler.sendEmptyMessageDelayed(32, 9000L);
                                }
                                break;
                            } catch (Exception ex) {
                                break;
                            }
                        }
                        // Stores the AppConfig built by loadAd and creates loaders for it. loadAd
                        // sends this before the selection message, so appConfig is set by the time
                        // a dispatch case reads it.
                        case 22: {
                            try {
                                AppConfig config = (AppConfig) msg.obj;
                                SolreVo.this.applyAppConfig(config);
                                break;
                            } catch (Exception ex2) {
                                break;
                            }
                        }
                        // Selects an item for a splash request and routes it. If there is no item,
                        // or the item's mode is 1 or 100, the request goes to fallback message 58.
                        // A mode 2 item is dispatched through 68 at its scheduled time. Any other
                        // mode is dispatched through 68 at once.
                        case 24: {
                            AdRequest adRequest = (AdRequest) msg.obj;
                            ArrayList<AdItem> adItems = SolreVo.this.adCache.get(adRequest.slotId);
                            // When the request comes back with an adItem already set, that item is
                            // removed before the next pick, so each retry chooses among the items
                            // that are left. An empty list makes pickAdItem return null, which
                            // leads to the fallback.
                            if (adRequest.adItem != null) {
                                adItems.remove(adRequest.adItem);
                            }
                            final AdItem ad = SolreVo.this.pickAdItem(adItems);
                            if (ad == null) {
                                m = MessageFactory.create(58, adRequest);
                                break;
                            }
                            adRequest.adItem = ad;
                            // Mode 1 and mode 100 both skip the platform loaders and go straight
                            // to the fallback loader.
                            if (ad.mode == 1 || ad.mode == 100) {
                                m = MessageFactory.create(58, adRequest);
                                break;
                            }
                            if (ad.mode != 2) {
                                m = MessageFactory.create(68, adRequest);
                                break;
                            }
                            // For example, a scheduledTime 5000 ms in the future gives a delay of
                            // 5000, so message 68 is posted five seconds later. A scheduledTime in
                            // the past gives a negative delay, and 68 is sent at once through m.
                            delay = ad.scheduledTime - System.currentTimeMillis();
                            if (delay >= 0L) {
                                mx = MessageFactory.create(68, adRequest);
                                this.sendMessageDelayed(mx, delay);
                                break;
                            }
                            m = MessageFactory.create(68, adRequest);
                            break;
                        }
                        // Reports a splash failure with code 99 and the request's errorMessage.
                        // Nothing happens when no listener is set.
                        case 25: {
                            AdRequest adRequest2 = (AdRequest) msg.obj;
                            SplashAdListener splashListener = (SplashAdListener) adRequest2.listener;
                            if (splashListener != null) {
                                final ErrorCode errorCode = new ErrorCode();
                                errorCode.setCode(99);
                                errorCode.setMessage(adRequest2.errorMessage);
                                splashListener.onError(errorCode);
                                break;
                            }
                            break;
                        }
                        // Handles a click event. It updates the stored click count for the event's
                        // platform before sending the click log, so the total in that log already
                        // includes this click.
                        case 26: {
                            final TrackEvent trackEvent = (TrackEvent) msg.obj;
                            SolreVo.this.increaseClickCount(trackEvent.getPlatform());
                            SolreVo.this.sendClickTrack(trackEvent);
                            // The IP lookup runs on a click only when the event's check flag is
                            // the string "1". Show events always run it.
                            if (trackEvent.getIpCheckFlag().equals("1")) {
                                SolreVo.this.fetchIp(trackEvent);
                            }
                            // Platform 1 raises impressionPending and platform 2 raises
                            // clickPending. Each flag is lowered timeoutMillis later by message 63
                            // or 64. A click while its flag is already raised schedules nothing
                            // new.
                            if (trackEvent.getPlatform() == 1 && !SolreVo.this.impressionPending) {
                                SolreVo.this.impressionPending = true;
                                this.sendEmptyMessageDelayed(63, SolreVo.this.timeoutMillis);
                                break;
                            }
                            if (trackEvent.getPlatform() != 2 || SolreVo.this.clickPending) {
                                break;
                            }
                            SolreVo.this.clickPending = true;
                            this.sendEmptyMessageDelayed(64, SolreVo.this.timeoutMillis);
                            break;
                        }
                        // Messages 27 and 28 are handled the same way: each sends a request-status
                        // log for the event.
                        case 27:
                        case 28: {
                            TrackEvent trackEvent3 = (TrackEvent) msg.obj;
                            SolreVo.this.sendRequestStatus(trackEvent3);
                            break;
                        }
                        // Handles a show event: it updates the show counter, sends the show log,
                        // and starts an IP lookup.
                        case 30: {
                            final TrackEvent trackEvent2 = (TrackEvent) msg.obj;
                            SolreVo.this.increaseShowCount(trackEvent2.getPlatform());
                            SolreVo.this.sendShowStatus(trackEvent2);
                            SolreVo.this.fetchIp(trackEvent2);
                            break;
                        }
                        // Scheduled nine seconds after a login that returned status 4. It first
                        // re-sends the stored log URLs.
                        case 32: {
                            try {
                                SolreVo.this.resendCachedLogs();
                                // Device info is reported once, and only after a token is available
                                if (!DeviceUtils.isDeviceInfoReported(SolreVo.this.contextRef.get())) {
                                    if (!TextUtils.isEmpty(AuthManager.getToken())) {
                                        SolreVo.this.sendDeviceInfo();
                                        SolreVo.this.sendRuntimeInfo();
                                        DeviceUtils.markDeviceInfoReported(SolreVo.this.contextRef.get());
                                    }
                                }
                                break;
                            } catch (Exception ex4) {
                                break;
                            }
                        }
                        // Reports an interstitial failure with code 99 and the request's
                        // errorMessage.
                        case 35: {
                            final AdRequest adRequest3 = (AdRequest) msg.obj;
                            InterstitialAdListener interstitialListener = (InterstitialAdListener) adRequest3.listener;
                            if (interstitialListener != null) {
                                final ErrorCode errorCode2 = new ErrorCode();
                                errorCode2.setCode(99);
                                errorCode2.setMessage(adRequest3.errorMessage);
                                interstitialListener.onError(errorCode2);
                                break;
                            }
                            break;
                        }
                        // Interstitial selection follows the same steps as splash selection, but
                        // falls back through 59, dispatches through 67, and also keeps
                        // interstitialAdRef up to date.
                        case 36: {
                            final AdRequest adRequest4 = (AdRequest) msg.obj;
                            ArrayList<AdItem> adItems2 = SolreVo.this.adCache.get(adRequest4.slotId);
                            if (adRequest4.adItem != null) {
                                adItems2.remove(adRequest4.adItem);
                            }
                            final AdItem ad2 = SolreVo.this.pickAdItem(adItems2);
                            if (ad2 == null) {
                                // The reference is dropped whenever the fallback is chosen.
                                // showInterstitial then uses the fallback loader instead of a
                                // platform loader.
                                if (SolreVo.this.interstitialAdRef != null) {
                                    SolreVo.this.interstitialAdRef.clear();
                                    SolreVo.this.interstitialAdRef = null;
                                }
                                m = MessageFactory.create(59, adRequest4);
                                break;
                            }
                            // The reference is weak. The item stays reachable only while
                            // adRequest4.adItem or the slot list still holds it.
                            SolreVo.this.interstitialAdRef = new WeakReference<AdItem>(ad2);
                            adRequest4.adItem = ad2;
                            if (ad2.mode == 1 || ad2.mode == 100) {
                                // The reference set just above is cleared again, because a mode 1
                                // or mode 100 item is served by the fallback loader, as in the
                                // no-item case.
                                if (SolreVo.this.interstitialAdRef != null) {
                                    SolreVo.this.interstitialAdRef.clear();
                                    SolreVo.this.interstitialAdRef = null;
                                }
                                m = MessageFactory.create(59, adRequest4);
                                break;
                            }
                            if (ad2.mode != 2) {
                                m = MessageFactory.create(67, adRequest4);
                                break;
                            }
                            delay = ad2.scheduledTime - System.currentTimeMillis();
                            if (delay >= 0L) {
                                mx = MessageFactory.create(67, adRequest4);
                                this.sendMessageDelayed(mx, delay);
                                break;
                            }
                            m = MessageFactory.create(67, adRequest4);
                            break;
                        }
                        case 37: {
                            AdRequest adRequest5 = (AdRequest) msg.obj;
                            RewardVideoAdListener rewardListener = (RewardVideoAdListener) adRequest5.listener;
                            if (rewardListener != null) {
                                final ErrorCode errorCode3 = new ErrorCode();
                                errorCode3.setCode(99);
                                errorCode3.setMessage(adRequest5.errorMessage);
                                rewardListener.onError(errorCode3);
                                break;
                            }
                            break;
                        }
                        case 38: {
                            final AdRequest adRequest6 = (AdRequest) msg.obj;
                            final ArrayList<AdItem> adItems3 = SolreVo.this.adCache.get(adRequest6.slotId);
                            if (adRequest6.adItem != null) {
                                adItems3.remove(adRequest6.adItem);
                            }
                            final AdItem ad3 = SolreVo.this.pickAdItem(adItems3);
                            // With no item left, the reward flow reports an error through message
                            // 37. The other ad types fall back instead.
                            if (ad3 == null) {
                                m = MessageFactory.create(37, adRequest6);
                                break;
                            }
                            // Recorded so that showRewardVideoAd knows which platform loader holds
                            // the loaded video.
                            SolreVo.this.rewardAdRef = new WeakReference<AdItem>(ad3);
                            adRequest6.adItem = ad3;
                            if (ad3.mode == 1 || ad3.mode == 100) {
                                m = MessageFactory.create(37, adRequest6);
                                break;
                            }
                            if (ad3.mode != 2) {
                                m = MessageFactory.create(66, adRequest6);
                                break;
                            }
                            delay = ad3.scheduledTime - System.currentTimeMillis();
                            if (delay >= 0L) {
                                mx = MessageFactory.create(66, adRequest6);
                                this.sendMessageDelayed(mx, delay);
                                break;
                            }
                            m = MessageFactory.create(66, adRequest6);
                            break;
                        }
                        // Reports a native ad failure with code 99 and the request's errorMessage.
                        case 51: {
                            final AdRequest adRequest7 = (AdRequest) msg.obj;
                            NativeAdListener nativeListener = (NativeAdListener) adRequest7.listener;
                            if (nativeListener != null) {
                                final ErrorCode errorCode4 = new ErrorCode();
                                errorCode4.setCode(99);
                                errorCode4.setMessage(adRequest7.errorMessage);
                                nativeListener.onError(errorCode4);
                                break;
                            }
                            break;
                        }
                        // Native ad selection follows the same steps as splash selection, but
                        // falls back through 57 and dispatches through 65.
                        case 52: {
                            AdRequest adRequest8 = (AdRequest) msg.obj;
                            final ArrayList<AdItem> adItems4 = SolreVo.this.adCache.get(adRequest8.slotId);
                            if (adRequest8.adItem != null) {
                                adItems4.remove(adRequest8.adItem);
                            }
                            AdItem ad4 = SolreVo.this.pickAdItem(adItems4);
                            if (ad4 == null) {
                                m = MessageFactory.create(57, adRequest8);
                                break;
                            }
                            adRequest8.adItem = ad4;
                            if (ad4.mode == 1 || ad4.mode == 100) {
                                m = MessageFactory.create(57, adRequest8);
                                break;
                            }
                            if (ad4.mode != 2) {
                                m = MessageFactory.create(65, adRequest8);
                                break;
                            }
                            delay = ad4.scheduledTime - System.currentTimeMillis();
                            if (delay >= 0L) {
                                mx = MessageFactory.create(65, adRequest8);
                                this.sendMessageDelayed(mx, delay);
                                break;
                            }
                            m = MessageFactory.create(65, adRequest8);
                            break;
                        }
                        // Fallback for native ads. The fallback loader is created and given
                        // init(null, null) only when it does not exist yet. A loader that
                        // applyAppConfig already created is used as it is.
                        case 57: {
                            final AdRequest adRequest10 = (AdRequest) msg.obj;
                            if (SolreVo.this.fallbackLoader == null) {
                                SolreVo.this.fallbackLoader = AdLoaderFactory.create(3);
                                SolreVo.this.fallbackLoader.init(null, null);
                            }
                            if (SolreVo.this.fallbackLoader != null) {
                                SolreVo.this.fallbackLoader.loadNativeAd(SolreVo.this.handler, adRequest10);
                                break;
                            }
                            break;
                        }
                        // Fallback for splash, using the same lazy creation of the fallback loader
                        // as message 57.
                        case 58: {
                            final AdRequest adRequest11 = (AdRequest) msg.obj;
                            if (SolreVo.this.fallbackLoader == null) {
                                SolreVo.this.fallbackLoader = AdLoaderFactory.create(3);
                                SolreVo.this.fallbackLoader.init(null, null);
                            }
                            if (SolreVo.this.fallbackLoader != null) {
                                SolreVo.this.fallbackLoader.loadSplash(SolreVo.this.handler, adRequest11);
                                break;
                            }
                            break;
                        }
                        // Fallback for interstitials. The loader keeps what it loads, and
                        // showInterstitial shows it while interstitialAdRef is null.
                        case 59: {
                            final AdRequest adRequest12 = (AdRequest) msg.obj;
                            if (SolreVo.this.fallbackLoader == null) {
                                SolreVo.this.fallbackLoader = AdLoaderFactory.create(3);
                                SolreVo.this.fallbackLoader.init(null, null);
                            }
                            if (SolreVo.this.fallbackLoader != null) {
                                SolreVo.this.fallbackLoader.loadInterstitial(SolreVo.this.handler, adRequest12);
                                break;
                            }
                            break;
                        }
                        // Logs in again with no listener, so the result changes no request. A 401
                        // from the ad call or from a log upload posts this message.
                        case 60: {
                            AuthManager.login(SolreVo.this.contextRef.get(), SolreVo.this.appId, SolreVo.this.appKey, null);
                            break;
                        }
                        // Drops a pending IP entry for the event, so a later getIP answer for it
                        // is stored as a new first address instead of being compared.
                        case 61: {
                            final TrackEvent trackEvent4 = (TrackEvent) msg.obj;
                            if (SolreVo.this.pendingTracks.containsKey(trackEvent4)) {
                                SolreVo.this.pendingTracks.remove(trackEvent4);
                                break;
                            }
                            break;
                        }
                        // Posts an IP-change log. fetchIp has already URL-encoded the payload, so
                        // no slash from the data can confuse the URL split.
                        case 62: {
                            final String data = String.valueOf(msg.obj);
                            SolreVo.this.sendRequest("/log/adShowClickErr?data=", data);
                            break;
                        }
                        // Ends the window that began with a platform 1 click, so the next such
                        // click schedules a new reset.
                        case 63: {
                            SolreVo.this.impressionPending = false;
                            break;
                        }
                        // Ends the window that began with a platform 2 click.
                        case 64: {
                            SolreVo.this.clickPending = false;
                            break;
                        }
                        // Dispatches a native ad request to a platform loader. When the request
                        // has no item, one is picked from the slot's cache. If none can be picked,
                        // the message is dropped without a callback.
                        case 65: {
                            final AdRequest adRequest12 = (AdRequest) msg.obj;
                            AdItem ad5 = adRequest12.adItem;
                            if (ad5 == null) {
                                final ArrayList<AdItem> adItems5 = SolreVo.this.adCache.get(adRequest12.slotId);
                                ad5 = SolreVo.this.pickAdItem(adItems5);
                            }
                            if (ad5 == null) {
                                break;
                            }
                            adRequest12.adItem = ad5;
                            // A platform 1 item uses primaryLoader. Any other platform value uses
                            // secondaryLoader. The chosen loader is created from appConfig's app
                            // id on first use.
                            if (ad5.platform == 1) {
                                if (SolreVo.this.primaryLoader == null) {
                                    SolreVo.this.primaryLoader = AdLoaderFactory.create(1);
                                    SolreVo.this.primaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getPrimaryAppId());
                                }
                                if (SolreVo.this.primaryLoader != null) {
                                    adRequest12.adItem = ad5;
                                    SolreVo.this.primaryLoader.loadNativeAd(SolreVo.this.handler, adRequest12);
                                }
                            } else {
                                if (SolreVo.this.secondaryLoader == null) {
                                    SolreVo.this.secondaryLoader = AdLoaderFactory.create(2);
                                    SolreVo.this.secondaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getSecondaryAppId());
                                }
                                if (SolreVo.this.secondaryLoader != null) {
                                    adRequest12.adItem = ad5;
                                    SolreVo.this.secondaryLoader.loadNativeAd(SolreVo.this.handler, adRequest12);
                                }
                            }
                            // The error with code 1 is raised only when neither loader exists. If
                            // only the chosen loader is missing, nothing is loaded and no error is
                            // reported.
                            if (SolreVo.this.primaryLoader == null && SolreVo.this.secondaryLoader == null) {
                                final NativeAdListener nativeListener2 = (NativeAdListener) adRequest12.listener;
                                if (nativeListener2 != null) {
                                    final ErrorCode errorCode5 = new ErrorCode();
                                    errorCode5.setCode(1);
                                    errorCode5.setMessage("NativeAd init error");
                                    nativeListener2.onError(errorCode5);
                                    break;
                                }
                                break;
                            } else {
                                break;
                            }
                        }
                        // Dispatches a reward request. Unlike 65, it does not pick from the cache
                        // when the request has no item; it just returns.
                        case 66: {
                            final AdRequest adRequest13 = (AdRequest) msg.obj;
                            AdItem ad6 = adRequest13.adItem;
                            if (ad6 == null) {
                                break;
                            }
                            if (ad6.platform == 1) {
                                if (SolreVo.this.primaryLoader == null) {
                                    SolreVo.this.primaryLoader = AdLoaderFactory.create(1);
                                    SolreVo.this.primaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getPrimaryAppId());
                                }
                                if (SolreVo.this.primaryLoader != null) {
                                    SolreVo.this.primaryLoader.loadRewardVideo(SolreVo.this.handler, adRequest13);
                                }
                            } else {
                                if (SolreVo.this.secondaryLoader == null) {
                                    SolreVo.this.secondaryLoader = AdLoaderFactory.create(2);
                                    SolreVo.this.secondaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getSecondaryAppId());
                                }
                                if (SolreVo.this.secondaryLoader != null) {
                                    SolreVo.this.secondaryLoader.loadRewardVideo(SolreVo.this.handler, adRequest13);
                                }
                            }
                            // Raises error code 99 only when both loaders are null, like the
                            // native case but with a different code.
                            if (SolreVo.this.secondaryLoader == null && SolreVo.this.primaryLoader == null) {
                                final RewardVideoAdListener rewardListener2 = (RewardVideoAdListener) adRequest13.listener;
                                if (rewardListener2 != null) {
                                    final ErrorCode errorCode6 = new ErrorCode();
                                    errorCode6.setCode(99);
                                    errorCode6.setMessage("RewardVideo init error");
                                    rewardListener2.onError(errorCode6);
                                    break;
                                }
                                break;
                            } else {
                                break;
                            }
                        }
                        // Dispatches an interstitial request through the loader for the item's
                        // platform. When neither loader exists, it reports code 2.
                        case 67: {
                            final AdRequest adRequest14 = (AdRequest) msg.obj;
                            AdItem ad7 = adRequest14.adItem;
                            if (ad7 == null) {
                                break;
                            }
                            if (ad7.platform == 1) {
                                if (SolreVo.this.primaryLoader == null) {
                                    SolreVo.this.primaryLoader = AdLoaderFactory.create(1);
                                    SolreVo.this.primaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getPrimaryAppId());
                                }
                                if (SolreVo.this.primaryLoader != null) {
                                    SolreVo.this.primaryLoader.loadInterstitial(SolreVo.this.handler, adRequest14);
                                }
                            } else {
                                if (SolreVo.this.secondaryLoader == null) {
                                    SolreVo.this.secondaryLoader = AdLoaderFactory.create(2);
                                    SolreVo.this.secondaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getSecondaryAppId());
                                }
                                if (SolreVo.this.secondaryLoader != null) {
                                    SolreVo.this.secondaryLoader.loadInterstitial(SolreVo.this.handler, adRequest14);
                                }
                            }
                            if (SolreVo.this.secondaryLoader == null && SolreVo.this.primaryLoader == null) {
                                final InterstitialAdListener interstitialListener2 = (InterstitialAdListener) adRequest14.listener;
                                if (interstitialListener2 != null) {
                                    final ErrorCode errorCode7 = new ErrorCode();
                                    errorCode7.setCode(2);
                                    errorCode7.setMessage("InterstitialAd init error");
                                    interstitialListener2.onError(errorCode7);
                                    break;
                                }
                                break;
                            } else {
                                break;
                            }
                        }
                        // Dispatches a splash request. When the request has no item, one is picked
                        // from the cache, as in 65.
                        case 68: {
                            final AdRequest adRequest15 = (AdRequest) msg.obj;
                            AdItem ad8 = adRequest15.adItem;
                            if (ad8 == null) {
                                ad8 = SolreVo.this.pickAdItem(SolreVo.this.adCache.get(adRequest15.slotId));
                            }
                            if (ad8 == null) {
                                break;
                            }
                            adRequest15.adItem = ad8;
                            if (ad8.platform == 1) {
                                // Unlike the other dispatch cases, splash creates a loader only
                                // when appConfig has a non-empty app id for that platform. So a
                                // missing id can leave both loaders null and trigger the init
                                // error below.
                                if (SolreVo.this.primaryLoader == null && !TextUtils.isEmpty(SolreVo.this.appConfig.getPrimaryAppId())) {
                                    SolreVo.this.primaryLoader = AdLoaderFactory.create(1);
                                    SolreVo.this.primaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getPrimaryAppId());
                                }
                                if (SolreVo.this.primaryLoader != null) {
                                    SolreVo.this.primaryLoader.loadSplash(SolreVo.this.handler, adRequest15);
                                }
                            } else {
                                if (SolreVo.this.secondaryLoader == null && !TextUtils.isEmpty(SolreVo.this.appConfig.getSecondaryAppId())) {
                                    SolreVo.this.secondaryLoader = AdLoaderFactory.create(2);
                                    SolreVo.this.secondaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getSecondaryAppId());
                                }
                                if (SolreVo.this.secondaryLoader != null) {
                                    SolreVo.this.secondaryLoader.loadSplash(SolreVo.this.handler, adRequest15);
                                }
                            }
                            if (SolreVo.this.secondaryLoader == null && SolreVo.this.primaryLoader == null) {
                                final SplashAdListener splashListener2 = (SplashAdListener) adRequest15.listener;
                                if (splashListener2 != null) {
                                    final ErrorCode errorCode8 = new ErrorCode();
                                    errorCode8.setCode(99);
                                    errorCode8.setMessage("SplashAd Init Error");
                                    splashListener2.onError(errorCode8);
                                    break;
                                }
                                break;
                            } else {
                                break;
                            }
                        }
                        // Reports a native data failure with code 99 and the request's
                        // errorMessage.
                        case 69: {
                            final AdRequest adRequest19 = (AdRequest) msg.obj;
                            final NativeDataListener nativeDataListener2 = (NativeDataListener) adRequest19.listener;
                            if (nativeDataListener2 != null) {
                                final ErrorCode errorCode10 = new ErrorCode();
                                errorCode10.setCode(99);
                                errorCode10.setMessage(adRequest19.errorMessage);
                                nativeDataListener2.onError(errorCode10);
                            }
                            break;
                        }
                        // Native data selection follows the same steps as splash selection, but
                        // falls back through 72 and dispatches through 71.
                        case 70: {
                            final AdRequest adRequest16 = (AdRequest) msg.obj;
                            final ArrayList<AdItem> adItems6 = SolreVo.this.adCache.get(adRequest16.slotId);
                            if (adRequest16.adItem != null) {
                                adItems6.remove(adRequest16.adItem);
                            }
                            final AdItem ad9 = SolreVo.this.pickAdItem(adItems6);
                            if (ad9 == null) {
                                m = MessageFactory.create(72, adRequest16);
                                break;
                            }
                            adRequest16.adItem = ad9;
                            if (ad9.mode == 1 || ad9.mode == 100) {
                                m = MessageFactory.create(72, adRequest16);
                                break;
                            }
                            if (ad9.mode != 2) {
                                m = MessageFactory.create(71, adRequest16);
                                break;
                            }
                            delay = ad9.scheduledTime - System.currentTimeMillis();
                            if (delay >= 0L) {
                                mx = MessageFactory.create(71, adRequest16);
                                this.sendMessageDelayed(mx, delay);
                                break;
                            }
                            m = MessageFactory.create(71, adRequest16);
                            break;
                        }
                        // Dispatches a native data request. If both loaders are null after the
                        // attempt, it reports code 10000.
                        case 71: {
                            final AdRequest adRequest17 = (AdRequest) msg.obj;
                            AdItem ad10 = adRequest17.adItem;
                            if (ad10 == null) {
                                ad10 = SolreVo.this.pickAdItem(SolreVo.this.adCache.get(adRequest17.slotId));
                            }
                            if (ad10 == null) {
                                break;
                            }
                            adRequest17.adItem = ad10;
                            if (ad10.platform == 1) {
                                if (SolreVo.this.primaryLoader == null) {
                                    SolreVo.this.primaryLoader = AdLoaderFactory.create(1);
                                    SolreVo.this.primaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getPrimaryAppId());
                                }
                                if (SolreVo.this.primaryLoader != null) {
                                    adRequest17.adItem = ad10;
                                    SolreVo.this.primaryLoader.loadNativeData(SolreVo.this.handler, adRequest17);
                                }
                            } else {
                                if (SolreVo.this.secondaryLoader == null) {
                                    SolreVo.this.secondaryLoader = AdLoaderFactory.create(2);
                                    SolreVo.this.secondaryLoader.init(SolreVo.this.contextRef.get(), SolreVo.this.appConfig.getSecondaryAppId());
                                }
                                if (SolreVo.this.secondaryLoader != null) {
                                    adRequest17.adItem = ad10;
                                    SolreVo.this.secondaryLoader.loadNativeData(SolreVo.this.handler, adRequest17);
                                }
                            }
                            if (SolreVo.this.primaryLoader == null && SolreVo.this.secondaryLoader == null) {
                                final NativeDataListener nativeDataListener = (NativeDataListener) adRequest17.listener;
                                if (nativeDataListener != null) {
                                    final ErrorCode errorCode9 = new ErrorCode();
                                    errorCode9.setCode(10000);
                                    errorCode9.setMessage("NativeAd init error");
                                    nativeDataListener.onError(errorCode9);
                                    break;
                                }
                                break;
                            } else {
                                break;
                            }
                        }
                        // Fallback for native data, using the same lazy creation of the fallback
                        // loader as message 57.
                        case 72: {
                            final AdRequest adRequest18 = (AdRequest) msg.obj;
                            if (SolreVo.this.fallbackLoader == null) {
                                SolreVo.this.fallbackLoader = AdLoaderFactory.create(3);
                                SolreVo.this.fallbackLoader.init(null, null);
                            }
                            if (SolreVo.this.fallbackLoader != null) {
                                SolreVo.this.fallbackLoader.loadNativeData(SolreVo.this.handler, adRequest18);
                                break;
                            }
                            break;
                        }
                    }
                    // Sends at most one follow-up message. Cases that used mx already posted
                    // theirs with a delay and leave m null.
                    if (m != null) {
                        this.sendMessage(m);
                    }
                }
                catch (Throwable e) {
                    // Any throwable in a case is printed and reported as a crash when the context
                    // is still alive. The message that caused it is dropped without a callback.
                    e.printStackTrace();
                    if (SolreVo.this.contextRef != null && SolreVo.this.contextRef.get() != null) {
                        reportCrash(SolreVo.this.contextRef.get(), e, e.getMessage(), SolreVo.this.appId);
                    }
                }
            }
        };
        // These checks run after the handler exists. A failed check throws out of the constructor,
        // so init leaves instance null.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException("Illegal SolreVo's AppId");
        }
        if (context == null) {
            throw new IllegalStateException("Illegal Context Params");
        }
        try {
            Log.v("SolreVo","20200924");
            // Removes all pending messages and callbacks from the new handler, with null meaning
            // every token, so it starts with an empty queue.
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
            // Trims the appId and strips every CR, LF and CRLF. For example, " app1\r\n" becomes
            // "app1".
            this.appId = appId.trim().replaceAll("\r\n|\r|\n", "");
            this.appKey = appKey;
            // Only the application context is kept, so the Activity passed in is not retained.
            this.contextRef = new WeakReference<Context>(context.getApplicationContext());
            NetController.getInstance().init(context,this.appId);
            // The auth state is reset before logging in. On success the listener posts message 21
            // and then parses the status. Failure is ignored at this point.
            AuthManager.reset();
            AuthManager.login(this.contextRef.get(), appId, appKey, new AdInitListener() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess(final String statusText) {
                    SolreVo.this.handler.sendEmptyMessage(21);
                    try {
                        SolreVo.this.status = Integer.parseInt(statusText);
                    } catch (Exception ex) {}
                }
            });
            // Runs right after login is started, without waiting for its callback.
            AuthManager.restoreSession();
        } catch (Throwable e) {
        }
    }

    /**
     * The token is shared by all instances because the field is static. loadAd and sendRequest
     * read it for the Authorization header.
     */
    public void updateAuthToken(final String token) {
        SolreVo.authToken = token;
    }

    // Weighted random pick; if the weights never reach the roll, the last item is used
    private AdItem pickAdItem(final ArrayList<AdItem> container) {
        try {
            // The roll d is uniform in [0, 100). Weights are summed in list order until the
            // running total reaches d. For example, with weights 30, 50 and 20 and a roll of 65,
            // the totals are 30 and then 80, so the second item wins. With weights summing to 60
            // and a roll of 90, the loop ends on the last item. An empty list gives null, and a
            // null list gives null through the catch.
            final double d = new Random().nextDouble() * 100.0;
            double n = 0.0;
            AdItem adItem = null;
            for (final AdItem adItem2 : container) {
                adItem = adItem2;
                n += adItem2.weight;
                if (n >= d) {
                    break;
                }
            }
            return adItem;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True from a platform 1 click until message 63 clears it, timeoutMillis later.
     */
    public boolean isImpressionPendingNow() {
        return this.impressionPending;
    }

    /**
     * True from a platform 2 click until message 64 clears it.
     */
    public boolean isClickPendingNow() {
        return this.clickPending;
    }

    /**
     * Serializes the ad-call fields into an AdCallRequest, encodes the bytes with EncodeUtils, and
     * then URL-encodes the result so it can sit in the query string. The IMEI fills both the imei
     * and deviceCode fields. Any exception yields an empty string, and the call is still sent.
     */
    private String buildAdCallData(final String deviceId, final String sessionId, final String packageName, final String slotId) {
        try {
            return URLEncoder.encode(EncodeUtils.encode(AdCallRequest.newBuilder().setDeviceId(deviceId).setPackageName(packageName).setSessionId(sessionId).setAppId(this.appId).setSlotId(slotId).setImei(DeviceInfo.getImei(this.contextRef.get())).setDeviceCode(DeviceInfo.getImei(this.contextRef.get())).setModel(DeviceInfo.getModel()).setScreenWidth(DeviceInfo.getScreenWidth()).setScreenHeight(DeviceInfo.getScreenHeight()).setNetworkType(DeviceUtils.getNetworkType(this.contextRef.get())).build().toByteArray()));
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Logs in again before loading, and is used when no session id exists. Both login outcomes
     * choose what happens to adRequest. The method is synchronized, so two callers cannot
     * interleave their reset and login.
     */
    public synchronized void initAndLoad(final Context context, final String slotId, final AdRequest adRequest, final int type) {
        AuthManager.reset();
        AuthManager.login(context, this.appId, this.appKey, new AdInitListener() {
            @Override
            public void onFailure() {
                try {
                    // When login fails, splash, interstitial, native and native data requests go
                    // to their fallback message. The adConfig is rebuilt from the config that
                    // StatsStore cached for the slot, when one exists. A malformed cached string
                    // throws into the empty catch, and the request is dropped.
                    if (type == 3) {
                        final String cached = StatsStore.getAdConfig(SolreVo.this.contextRef.get(), slotId);
                        final AdConfig adsense = new AdConfig();
                        if (!TextUtils.isEmpty(cached)) {
                            final JSONObject jsonObject = new JSONObject(cached);
                            adsense.setAdsenseStyle(jsonObject.getInt("adsense_style"));
                            adsense.setDisplayControl(jsonObject.getInt("display_control"));
                            adRequest.adConfig = adsense;
                        }
                        SolreVo.this.handler.sendMessage(MessageFactory.create(59, adRequest));
                    }
                    else if (type == 1) {
                        final String cached2 = StatsStore.getAdConfig(SolreVo.this.contextRef.get(), slotId);
                        final AdConfig adsense2 = new AdConfig();
                        if (!TextUtils.isEmpty(cached2)) {
                            final JSONObject jsonObject2 = new JSONObject(cached2);
                            adsense2.setAdsenseStyle(jsonObject2.getInt("adsense_style"));
                            adsense2.setDisplayControl(jsonObject2.getInt("display_control"));
                            adRequest.adConfig = adsense2;
                        }
                        SolreVo.this.handler.sendMessage(MessageFactory.create(58, adRequest));
                    }
                    else if (type == 5) {
                        final String cached3 = StatsStore.getAdConfig(SolreVo.this.contextRef.get(), slotId);
                        final AdConfig adsense3 = new AdConfig();
                        if (!TextUtils.isEmpty(cached3)) {
                            final JSONObject jsonObject3 = new JSONObject(cached3);
                            adsense3.setAdsenseStyle(jsonObject3.getInt("adsense_style"));
                            adsense3.setDisplayControl(jsonObject3.getInt("display_control"));
                            adRequest.adConfig = adsense3;
                        }
                        SolreVo.this.handler.sendMessage(MessageFactory.create(57, adRequest));
                    }
                    else if (type == 4) {
                        // Reward video has no fallback loader, so a failed login is reported as an
                        // error with code 99.
                        final RewardVideoAdListener rewardListener = (RewardVideoAdListener) adRequest.listener;
                        if (rewardListener != null) {
                            final ErrorCode errorCode = new ErrorCode();
                            errorCode.setCode(99);
                            errorCode.setMessage("Init Failed");
                            rewardListener.onError(errorCode);
                        }
                    }
                    else if (type == 2) {
                        final String cached4 = StatsStore.getAdConfig(SolreVo.this.contextRef.get(), slotId);
                        final AdConfig adsense4 = new AdConfig();
                        if (!TextUtils.isEmpty(cached4)) {
                            final JSONObject jsonObject4 = new JSONObject(cached4);
                            adsense4.setAdsenseStyle(jsonObject4.getInt("adsense_style"));
                            adsense4.setDisplayControl(jsonObject4.getInt("display_control"));
                            adRequest.adConfig = adsense4;
                        }
                        SolreVo.this.handler.sendMessage(MessageFactory.create(72, adRequest));
                    }
                }
                catch (Throwable t) {}
            }

            @Override
            public void onSuccess(final String statusText) {
                // Message 21 is queued before the status is parsed. The handler reads status only
                // when it runs, so it sees the new value.
                SolreVo.this.handler.sendEmptyMessage(21);
                try {
                    SolreVo.this.status = Integer.parseInt(statusText);
                }
                catch (Exception ex) {
                    // a status that is not a number keeps the previous one
                }
                finally {
                    // The finally block runs even when parsing fails, and then uses the previous
                    // status. Any status other than 4 ends the request with "App Status Invalid".
                    // A status of 4 goes on to the ad call.
                    if (SolreVo.this.status != 4) {
                        if (type == 3) {
                            final InterstitialAdListener interstitialListener = (InterstitialAdListener) adRequest.listener;
                            if (interstitialListener != null) {
                                final ErrorCode errorCode6 = new ErrorCode();
                                errorCode6.setCode(99);
                                errorCode6.setMessage("App Status Invalid");
                                interstitialListener.onError(errorCode6);
                            }
                        }
                        else if (type == 1) {
                            final SplashAdListener splashListener = (SplashAdListener) adRequest.listener;
                            if (splashListener != null) {
                                final ErrorCode errorCode7 = new ErrorCode();
                                errorCode7.setCode(99);
                                errorCode7.setMessage("App Status Invalid");
                                splashListener.onError(errorCode7);
                            }
                        }
                        else if (type == 5) {
                            final NativeAdListener nativeListener = (NativeAdListener) adRequest.listener;
                            if (nativeListener != null) {
                                final ErrorCode errorCode8 = new ErrorCode();
                                errorCode8.setCode(99);
                                errorCode8.setMessage("App Status Invalid");
                                nativeListener.onError(errorCode8);
                            }
                        }
                        else if (type == 4) {
                            final RewardVideoAdListener rewardListener = (RewardVideoAdListener) adRequest.listener;
                            if (rewardListener != null) {
                                final ErrorCode errorCode9 = new ErrorCode();
                                errorCode9.setCode(99);
                                errorCode9.setMessage("App Status Invalid");
                                rewardListener.onError(errorCode9);
                            }
                        }
                        else if (type == 2) {
                            final NativeDataListener nativeDataListener = (NativeDataListener) adRequest.listener;
                            if (nativeDataListener != null) {
                                final ErrorCode errorCode10 = new ErrorCode();
                                errorCode10.setCode(99);
                                errorCode10.setMessage("App Status Invalid");
                                nativeDataListener.onError(errorCode10);
                            }
                        }
                    }
                    else {
                        // The device id and package name come from the context that was passed in,
                        // and the session id comes from the login that just succeeded.
                        SolreVo.this.loadAd(DeviceUtils.getDeviceId(context), AuthManager.getSessionId(), DeviceUtils.getPackageName(context), slotId, adRequest, type);
                    }
                }
            }
        });
        AuthManager.restoreSession();
    }


    /**
     * Asks the server for the slot's sources, caches them, and starts the selection chain for the
     * type. An empty slot id sends nothing and calls no listener.
     */
    private void loadAd(final String deviceId, final String sessionId, final String packageName, final String slotId, final AdRequest adRequest, final int type) {
        if (!TextUtils.isEmpty(slotId)) {
            final String data = this.buildAdCallData(deviceId, sessionId, packageName, slotId);
            // The data is URL-encoded, so it holds no slash. The last slash is therefore the one
            // before "callV3". The split gives baseUrl plus "/ad/" as the base and "callV3?data=…"
            // as the path.
            final String formatted=SolreVo.baseUrl + "/ad/callV3?data=" + data;
            final int lastIndex = formatted.lastIndexOf("/");
            LogUtil.d(sessionId+" "+deviceId+" --> "+formatted);
            final String substring = formatted.substring(0, lastIndex + 1);
            final String substring2 = formatted.substring(lastIndex + 1);
            final HttpRequest request = new HttpRequest(new HttpCallback<HttpResponse>() {
                @Override
                public void onResponse(final HttpResponse response) {
                    try {
                        // A 200 response body is decoded with EncodeUtils and then parsed as a
                        // protobuf AdResponse from its UTF-8 bytes.
                        if (response.code == 200) {
                            LogUtil.d(response.body);
                            final String decoded = EncodeUtils.decode(response.body);
                            // A token sent with the response replaces the static auth token for
                            // later calls.
                            if (!TextUtils.isEmpty(response.token)) {
                                SolreVo.authToken = response.token;
                            }
                            final AdResponse adResponse = AdResponse.parseFrom(decoded.getBytes("utf-8"));
                            final int code = adResponse.getStatus().getCode();
                            // A non-zero status routes the server message, or "Response Error
                            // <code>" when the message is empty, to the type's error message.
                            // Native data uses 69.
                            if (code != 0) {
                                if (type == 1) {
                                    adRequest.errorMessage = (TextUtils.isEmpty(adResponse.getStatus().getMessage()) ? ("Response Error " + code) : adResponse.getStatus().getMessage());
                                    SolreVo.this.handler.sendMessage(MessageFactory.create(25, adRequest));
                                    return;
                                }
                                if (type == 5) {
                                    adRequest.errorMessage = (TextUtils.isEmpty(adResponse.getStatus().getMessage()) ? ("Response Error " + code) : adResponse.getStatus().getMessage());
                                    SolreVo.this.handler.sendMessage(MessageFactory.create(51, adRequest));
                                    return;
                                }
                                if (type == 2) {
                                    adRequest.errorMessage = (TextUtils.isEmpty(adResponse.getStatus().getMessage()) ? ("Response Error " + code) : adResponse.getStatus().getMessage());
                                    SolreVo.this.handler.sendMessage(MessageFactory.create(69, adRequest));
                                    return;
                                }
                                if (type == 4) {
                                    adRequest.errorMessage = (TextUtils.isEmpty(adResponse.getStatus().getMessage()) ? ("Response Error " + code) : adResponse.getStatus().getMessage());
                                    SolreVo.this.handler.sendMessage(MessageFactory.create(37, adRequest));
                                    return;
                                }
                                if (type == 3) {
                                    adRequest.errorMessage = (TextUtils.isEmpty(adResponse.getStatus().getMessage()) ? ("Response Error " + code) : adResponse.getStatus().getMessage());
                                    SolreVo.this.handler.sendMessage(MessageFactory.create(35, adRequest));
                                    return;
                                }
                            }
                            // Builds three things from the response: the list of weighted items,
                            // an AdConfig for display, and an AppConfig with the app id and slot
                            // id of each platform.
                            final ArrayList<AdItem> list = new ArrayList<AdItem>();
                            final AdData adData = adResponse.getData();
                            final AdConfig adConfig = new AdConfig();
                            adConfig.setAdsenseStyle(adData.getAdsenseStyle());
                            // Only the first template is used. An empty template list leaves the
                            // template unset.
                            if (adData.getTemplatesList().size() != 0) {
                                adConfig.setTemplate(adData.getTemplates(0));
                            }
                            adConfig.setDisplayControl(adData.getDisplayControl());
                            adConfig.setInterval(adData.getInterval());
                            // A track interval that does not parse as a long leaves AdConfig's
                            // default in place, and that default then becomes timeoutMillis.
                            try {
                                adConfig.setTrackInterval(Long.parseLong(adData.getTrackInterval()));
                            }
                            catch (Exception ex) {}
                            final AppConfig appConfig = new AppConfig();
                            appConfig.setSlotId(slotId);
                            LogUtil.d(adConfig.toString());
                            // Sources with a platform other than 1 or 2 are skipped. When several
                            // sources share a platform, the last one's ids and weight are the ones
                            // kept in AppConfig.
                            for (final AdSource source : adData.getSourcesList()) {
                                final AdItem adItem2 = new AdItem();
                                if (source.getPlatform() == 1) {
                                    adItem2.platform = 1;
                                    adItem2.appId = source.getAppId();
                                    adItem2.slotId = source.getSlotId();
                                    adItem2.weight = source.getWeight();
                                    adItem2.mode = source.getMode();
                                    try {
                                        adItem2.scheduledTime = Long.parseLong(source.getScheduledTime());
                                    }
                                    catch (Exception ex2) {}
                                    // Items with zero weight stay out of the selection list, but
                                    // their platform ids are still written to AppConfig below.
                                    if (adItem2.weight != 0.0) {
                                        list.add(adItem2);
                                    }
                                    appConfig.setPrimaryAppId(source.getAppId());
                                    appConfig.setPrimarySlotId(source.getSlotId());
                                    appConfig.setPrimaryWeight(source.getWeight());
                                    LogUtil.d(adItem2.toString());
                                }
                                else {
                                    if (source.getPlatform() != 2) {
                                        continue;
                                    }
                                    adItem2.platform = 2;
                                    adItem2.appId = source.getAppId();
                                    adItem2.slotId = source.getSlotId();
                                    adItem2.weight = source.getWeight();
                                    adItem2.mode = source.getMode();
                                    try {
                                        adItem2.scheduledTime = Long.parseLong(source.getScheduledTime());
                                    }
                                    catch (Exception ex3) {}
                                    if (adItem2.weight != 0.0) {
                                        list.add(adItem2);
                                    }
                                    appConfig.setSecondaryAppId(source.getAppId());
                                    appConfig.setSecondarySlotId(source.getSlotId());
                                    appConfig.setSecondaryWeight(source.getWeight());
                                    LogUtil.d(adItem2.toString());
                                }
                            }
                            // The click-flag window now follows the server's track interval
                            // instead of the two-minute default.
                            SolreVo.this.timeoutMillis = adConfig.getTrackInterval();
                            // The list is cached before any message is sent, so the selection
                            // cases always find it.
                            SolreVo.this.adCache.put(slotId, list);
                            // Message 22 is queued before the type message below. Because the
                            // handler runs messages in order, appConfig is set before dispatch
                            // reads it.
                            SolreVo.this.handler.sendMessage(MessageFactory.create(22, appConfig));
                            // Each type copies the platform ids, the config and the template into
                            // the request, then sends its own selection message: 24, 36, 38, 52 or
                            // 70.
                            if (type == 1) {
                                adRequest.primaryAppId = appConfig.getPrimaryAppId();
                                adRequest.secondaryAppId = appConfig.getSecondaryAppId();
                                adRequest.adConfig = adConfig;
                                adRequest.template = adConfig.getTemplate();
                                adRequest.primarySlotId = appConfig.getPrimarySlotId();
                                adRequest.secondarySlotId = appConfig.getSecondarySlotId();
                                SolreVo.this.handler.sendMessage(MessageFactory.create(24, adRequest));
                            }
                            else if (type == 3) {
                                adRequest.primaryAppId = appConfig.getPrimaryAppId();
                                adRequest.secondaryAppId = appConfig.getSecondaryAppId();
                                adRequest.adConfig = adConfig;
                                adRequest.template = adConfig.getTemplate();
                                adRequest.primarySlotId = appConfig.getPrimarySlotId();
                                adRequest.secondarySlotId = appConfig.getSecondarySlotId();
                                SolreVo.this.handler.sendMessage(MessageFactory.create(36, adRequest));
                            }
                            else if (type == 4) {
                                adRequest.primaryAppId = appConfig.getPrimaryAppId();
                                adRequest.secondaryAppId = appConfig.getSecondaryAppId();
                                adRequest.adConfig = adConfig;
                                adRequest.template = adConfig.getTemplate();
                                adRequest.primarySlotId = appConfig.getPrimarySlotId();
                                adRequest.secondarySlotId = appConfig.getSecondarySlotId();
                                SolreVo.this.handler.sendMessage(MessageFactory.create(38, adRequest));
                            }
                            else if (type == 5) {
                                adRequest.primaryAppId = appConfig.getPrimaryAppId();
                                adRequest.secondaryAppId = appConfig.getSecondaryAppId();
                                adRequest.adConfig = adConfig;
                                adRequest.template = adConfig.getTemplate();
                                adRequest.primarySlotId = appConfig.getPrimarySlotId();
                                adRequest.secondarySlotId = appConfig.getSecondarySlotId();
                                SolreVo.this.handler.sendMessage(MessageFactory.create(52, adRequest));
                            }
                            else if (type == 2) {
                                adRequest.primaryAppId = appConfig.getPrimaryAppId();
                                adRequest.secondaryAppId = appConfig.getSecondaryAppId();
                                adRequest.adConfig = adConfig;
                                adRequest.template = adConfig.getTemplate();
                                adRequest.primarySlotId = appConfig.getPrimarySlotId();
                                adRequest.secondarySlotId = appConfig.getSecondarySlotId();
                                SolreVo.this.handler.sendMessage(MessageFactory.create(70, adRequest));
                            }
                            // The failure paths read this string back as JSON with the keys
                            // adsense_style and display_control.
                            StatsStore.saveAdConfig(SolreVo.this.contextRef.get(), slotId, adConfig.toString());
                        }
                        else if (response.code == 401) {
                            // 401 triggers a new login through message 60. The current request
                            // is reported to its listener as an error.
                            SolreVo.this.handler.sendEmptyMessage(60);
                            // A 401 queues a new login through message 60. The current request is
                            // not retried.
                            adRequest.errorMessage = "Response Error " + response.code;
                            // Maps the type to its error message. For example, type 5 gives 51 and
                            // type 2 gives 69. A type outside 1 to 5 gives 0, which no case
                            // handles. Response codes other than 200 and 401 take no action at
                            // all.
                            final int what = type == 1 ? 25 : type == 5 ? 51 : type == 2 ? 69 : type == 4 ? 37 : type == 3 ? 35 : 0;
                            SolreVo.this.handler.sendMessage(MessageFactory.create(what, adRequest));
                        }
                    }
                    catch (Throwable t) {
                        // The crash report carries the response code and body, as described by
                        // EncodeUtils, in place of the throwable's message.
                        t.printStackTrace();
                        SolreVo.reportCrash(SolreVo.this.contextRef.get(), t, EncodeUtils.describe(response.code, response.body), SolreVo.this.appId);
                        try {
                            // A parse or processing failure is treated like a failed login: the
                            // request falls back with the cached config, except reward video,
                            // which reports the throwable's message.
                            if (type == 1) {
                                final String cached2 = StatsStore.getAdConfig(SolreVo.this.contextRef.get(), slotId);
                                final AdConfig adConfig2 = new AdConfig();
                                if (!TextUtils.isEmpty(cached2)) {
                                    final JSONObject jsonObject = new JSONObject(cached2);
                                    adConfig2.setAdsenseStyle(jsonObject.getInt("adsense_style"));
                                    adConfig2.setDisplayControl(jsonObject.getInt("display_control"));
                                    adRequest.adConfig = adConfig2;
                                }
                                SolreVo.this.handler.sendMessage(MessageFactory.create(58, adRequest));
                            }
                            else if (type == 3) {
                                final String cached3 = StatsStore.getAdConfig(SolreVo.this.contextRef.get(), slotId);
                                final AdConfig adConfig3 = new AdConfig();
                                if (!TextUtils.isEmpty(cached3)) {
                                    final JSONObject jsonObject2 = new JSONObject(cached3);
                                    adConfig3.setAdsenseStyle(jsonObject2.getInt("adsense_style"));
                                    adConfig3.setDisplayControl(jsonObject2.getInt("display_control"));
                                    adRequest.adConfig = adConfig3;
                                }
                                SolreVo.this.handler.sendMessage(MessageFactory.create(59, adRequest));
                            }
                            else if (type == 4) {
                                adRequest.errorMessage = t.getMessage();
                                SolreVo.this.handler.sendMessage(MessageFactory.create(37, adRequest));
                            }
                            else if (type == 5) {
                                final String cached4 = StatsStore.getAdConfig(SolreVo.this.contextRef.get(), slotId);
                                final AdConfig adConfig4 = new AdConfig();
                                if (!TextUtils.isEmpty(cached4)) {
                                    final JSONObject jsonObject3 = new JSONObject(cached4);
                                    adConfig4.setAdsenseStyle(jsonObject3.getInt("adsense_style"));
                                    adConfig4.setDisplayControl(jsonObject3.getInt("display_control"));
                                    adRequest.adConfig = adConfig4;
                                }
                                SolreVo.this.handler.sendMessage(MessageFactory.create(57, adRequest));
                            }
                            else if (type == 2) {
                                final String cached5 = StatsStore.getAdConfig(SolreVo.this.contextRef.get(), slotId);
                                final AdConfig adConfig5 = new AdConfig();
                                if (!TextUtils.isEmpty(cached5)) {
                                    final JSONObject jsonObject4 = new JSONObject(cached5);
                                    adConfig5.setAdsenseStyle(jsonObject4.getInt("adsense_style"));
                                    adConfig5.setDisplayControl(jsonObject4.getInt("display_control"));
                                    adRequest.adConfig = adConfig5;
                                }
                                SolreVo.this.handler.sendMessage(MessageFactory.create(72, adRequest));
                            }
                        }
                        catch (Throwable t2) {}
                    }
                }
            });
            // Caching on failure is turned off for the ad call, but log uploads through
            // sendRequest turn it on.
            request.setBaseUrl(substring).setPath(substring2).setCacheOnFailure(false);
            // The static token comes first. When it is empty, the token AuthManager holds from the
            // last login is used.
            if (!TextUtils.isEmpty(SolreVo.authToken)) {
                request.headers.put("Authorization", SolreVo.authToken);
            }
            else {
                request.headers.put("Authorization", AuthManager.getToken());
            }
            HttpClient.getInstance().enqueue(request);
        }
    }

    // The first answer stores the IP for this event; a later answer for the same event reports a changed IP
    private void fetchIp(final TrackEvent obj) {
        // Asks the server for the device's public IP without an Authorization header. The event is
        // the key in pendingTracks, so matching relies on TrackEvent's own equality.
        try {
            final String formatted=SolreVo.baseUrl + "/login/getIP";
            final int lastIndex = formatted.lastIndexOf("/");
            final String substring = formatted.substring(0, lastIndex + 1);
            final String substring2 = formatted.substring(lastIndex + 1);
            final HttpRequest request = new HttpRequest(new HttpCallback<HttpResponse>() {
                @Override
                public void onResponse(final HttpResponse response) {
                    try {
                        if (response.code == 200) {
                            // Only a successful response counts. A failed lookup leaves the map
                            // unchanged, and the next answer is treated as the first or second one
                            // based on what is already stored.
                            if (SolreVo.this.pendingTracks.containsKey(obj)) {
                                final String previousIp = SolreVo.this.pendingTracks.get(obj);
                                final String currentIp = response.body.trim();
                                // The addresses are compared ignoring case, after trimming the new
                                // one. An unchanged address just removes the entry.
                                if (!currentIp.equalsIgnoreCase(previousIp)) {
                                    final String data = URLEncoder.encode(EncodeUtils.encode(IpChangeLog.newBuilder().setDeviceId(DeviceUtils.getDeviceId(SolreVo.this.contextRef.get())).setSessionId(AuthManager.getSessionId()).setRequestId(obj.getRequestId()).setPackageName(DeviceUtils.getPackageName(SolreVo.this.contextRef.get())).setAppId(SolreVo.this.appId).setPlatformAppId(obj.getPlatformAppId()).setPlatform(obj.getPlatform()).setSlotId(obj.getSlotId()).setPlatformSlotId(obj.getPlatformSlotId()).setOldIp(previousIp).setNewIp(currentIp).build().toByteArray()));
                                    // The IP-change log is posted half a second later as message
                                    // 62, which uploads it through sendRequest.
                                    SolreVo.this.handler.sendMessageDelayed(MessageFactory.create(62, data), 500L);
                                }
                                SolreVo.this.pendingTracks.remove(obj);
                            }
                            else {
                                // The first answer is stored and waits for the event's next
                                // lookup. The next lookup can come from a click, whose flag is
                                // "1", or from another show.
                                final String currentIp2 = response.body.trim();
                                SolreVo.this.pendingTracks.put(obj, currentIp2);
                            }
                        }
                    }
                    catch (Throwable t) {}
                }
            });
            request.setBaseUrl(substring).setPath(substring2).setCacheOnFailure(false);
            HttpClient.getInstance().enqueue(request);
        }
        catch (Throwable t) {}
    }

    /**
     * Builds a RequestLog from the event and the device, session and package details, and uploads
     * it. Messages 27 and 28 both call this.
     */
    private void sendRequestStatus(final TrackEvent trackEvent) {
        LogUtil.d("发送请求Track " + trackEvent.toString());
        try {
            final String d = EncodeUtils.encode(RequestLog.newBuilder().setDeviceId(DeviceUtils.getDeviceId(this.contextRef.get()))
                    .setSlotId(trackEvent.getSlotId())
                    .setAppId(this.appId)
                    .setRequestId(trackEvent.getRequestId())
                    .setIpCheckFlag(trackEvent.getIpCheckFlag())
                    .setPlatform(trackEvent.getPlatform())
                    .setPlatformAppId(trackEvent.getPlatformAppId())
                    .setPlatformSlotId(trackEvent.getPlatformSlotId())
                    .setPackageName(DeviceUtils.getPackageName(this.contextRef.get()))
                    .setSessionId(AuthManager.getSessionId())
                    .setRequestStatus(trackEvent.getRequestStatus())
                    .setImei(DeviceInfo.getImei(this.contextRef.get()))
                    .build()
                    .toByteArray());
            // Any failure while building or encoding is printed, and the log is not sent.
            this.sendRequest("/log/adRequestStatus?data=", URLEncoder.encode(d));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * path must start with a slash and data must already be URL-encoded. That way the split lands
     * just before the endpoint name. For example, "/log/adClick?data=" plus the data gives baseUrl
     * plus "/log/" as the base and "adClick?data=…" as the path.
     */
    private void sendRequest(final String path, final String data) {
        try {
            final String formatted=SolreVo.baseUrl + path + data;
            final int lastIndex = formatted.lastIndexOf("/");
            final String substring = formatted.substring(0, lastIndex + 1);
            final String substring2 = formatted.substring(lastIndex + 1);
            final HttpRequest request = new HttpRequest(new HttpCallback<HttpResponse>() {
                @Override
                public void onResponse(final HttpResponse response) {
                    LogUtil.d(path + " --> " + response.code + " ---> " + response.body);
                    // The response is only logged. A 401 queues a new login, and any other code
                    // needs no follow-up here.
                    if (response.code == 401) {
                        SolreVo.this.handler.sendEmptyMessage(60);
                    }
                }
            });
            // Log uploads ask HttpClient to cache on failure. The ad call, the IP lookup and the
            // resends pass false.
            request.setBaseUrl(substring).setPath(substring2).setCacheOnFailure(true);
            // Unlike loadAd, this method sends no Authorization header when the static token is
            // empty.
            if (!TextUtils.isEmpty(SolreVo.authToken)) {
                request.headers.put("Authorization", SolreVo.authToken);
            }
            HttpClient.getInstance().enqueue(request);
        }
        catch (Exception ex) {}
    }

    /**
     * Reads the stored stats for one platform, or starts new ones if none are stored, and adds one
     * to the click count. The date is reset to the current date on every call, while the count
     * goes on from its stored value.
     */
    private void increaseClickCount(final int type) {
        try {
            AdStats stats = StatsStore.getStats(this.contextRef.get(),type);
            if (stats == null) {
                stats = new AdStats();
            }
            stats.setDate(EncodeUtils.currentDate());
            stats.setClickCount(stats.getClickCount() + 1);
            stats.setPlatform(type);
            StatsStore.saveStats(this.contextRef.get(), stats);
        }
        catch (Exception ex) {}
    }

    /**
     * Same read-modify-save as increaseClickCount, but for the show count.
     */
    private void increaseShowCount(final int type) {
        try {
            AdStats stats = StatsStore.getStats(this.contextRef.get(), type);
            if (stats == null) {
                stats = new AdStats();
            }
            stats.setDate(EncodeUtils.currentDate());
            stats.setShowCount(stats.getShowCount() + 1);
            stats.setPlatform(type);
            StatsStore.saveStats(this.contextRef.get(), stats);
        }
        catch (Exception ex) {}
    }

    /**
     * Uploads a ShowLog with the event's platform, slot and ad type, together with the device and
     * session ids.
     */
    private void sendShowStatus(final TrackEvent trackEvent) {
        LogUtil.d("发送展示Track " + trackEvent.toString());
        try {
            this.sendRequest("/log/adShowStatus?data=", URLEncoder.encode(EncodeUtils.encode(ShowLog.newBuilder()
                    .setDeviceId(DeviceUtils.getDeviceId(this.contextRef.get()))
                    .setAppId(this.appId)
                    .setRequestId(trackEvent.getRequestId())
                    .setSlotId(trackEvent.getSlotId())
                    .setPlatform(trackEvent.getPlatform())
                    .setIpCheckFlag(trackEvent.getIpCheckFlag())
                    .setAdType(trackEvent.getAdType())
                    .setPlatformAppId(trackEvent.getPlatformAppId())
                    .setPlatformSlotId(trackEvent.getPlatformSlotId())
                    .setPackageName(DeviceUtils.getPackageName(this.contextRef.get()))
                    .setSessionId(AuthManager.getSessionId())
                    .setImei(DeviceInfo.getImei(this.contextRef.get())).build()
                    .toByteArray())));
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads a ClickLog with the touch geometry and timing of the click, plus today's date and a
     * total click count.
     */
    private void sendClickTrack(final TrackEvent trackEvent) {
        LogUtil.d("发送点击Track " + trackEvent.toString());
        try {
            final ClickLog.Builder builder = ClickLog.newBuilder()
                    .setDeviceId(DeviceUtils.getDeviceId(this.contextRef.get()))
                    .setAppId(this.appId)
                    .setPlatform(trackEvent.getPlatform())
                    .setSlotId(trackEvent.getSlotId())
                    .setRequestId(trackEvent.getRequestId())
                    .setIpCheckFlag(trackEvent.getIpCheckFlag())
                    .setAdType(trackEvent.getAdType())
                    .setPlatformAppId(trackEvent.getPlatformAppId())
                    .setPlatformSlotId(trackEvent.getPlatformSlotId())
                    .setPackageName(DeviceUtils.getPackageName(this.contextRef.get()))
                    .setSessionId(AuthManager.getSessionId())
                    .setDownX(trackEvent.getDownX())
                    .setDownY(trackEvent.getDownY())
                    .setUpX(trackEvent.getUpX())
                    .setUpY(trackEvent.getUpY())
                    .setClickDuration(trackEvent.getClickDuration())
                    .setViewWidth(trackEvent.getViewWidth())
                    .setViewHeight(trackEvent.getViewHeight())
                    .setScreenWidth(trackEvent.getScreenWidth())
                    .setScreenHeight(trackEvent.getScreenHeight())
                    .setViewX(trackEvent.getViewX())
                    .setViewY(trackEvent.getViewY())
                    .setDownTime(trackEvent.getDownTime())
                    .setUpTime(trackEvent.getUpTime())
                    .setRenderType(trackEvent.getRenderType())
                    .setInteractionType(trackEvent.getInteractionType());
            // The total adds the stored click counts of platforms 1 and 2. For example, 3 and 2
            // give 5. A platform with no stored stats counts as 0.
            final AdStats stats = StatsStore.getStats(this.contextRef.get(), 1);
            final AdStats stats2 = StatsStore.getStats(this.contextRef.get(), 2);
            int n3 = 0;
            if (stats != null) {
                n3 = stats.getClickCount();
            }
            if (stats2 != null) {
                n3 += stats2.getClickCount();
            }
            builder.setStats(ClickStats.newBuilder().setDate(EncodeUtils.currentDate()).setClickCount(n3));
            builder.setImei(DeviceInfo.getImei(this.contextRef.get()));
            this.sendRequest("/log/adClick?data=", URLEncoder.encode(EncodeUtils.encode(builder.build().toByteArray())));
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Fills the shared DeviceInfoLog builder from DeviceInfo with the device, package and session
     * ids, then uploads it. Nothing is sent while that builder is still null.
     */
    private void sendDeviceInfo() {
        try {
            if (DeviceInfo.deviceInfoBuilder != null) {
                final DeviceInfoLog.Builder builder = DeviceInfo.deviceInfoBuilder;
                builder.setDeviceId(DeviceUtils.getDeviceId(this.contextRef.get()));
                builder.setPackageName(DeviceUtils.getPackageName(this.contextRef.get()));
                builder.setSessionId(AuthManager.getSessionId());
                final DeviceInfoLog info = builder.build();
                this.sendRequest("/log/deviceInfo?data=", URLEncoder.encode(EncodeUtils.encode(info.toByteArray())));
            }
        }
        catch (Exception ex) {
        }
    }

    /**
     * Re-sends every stored log URL as a plain request, with no callback, no Authorization header
     * and caching off. Each URL is split at its last slash, just as in sendRequest.
     */
    private void resendCachedLogs() {
        try {
            for (final String url : StatsStore.getPendingLogUrls(this.contextRef.get())) {
                final int lastIndex = url.lastIndexOf("/");
                final String substring = url.substring(0, lastIndex + 1);
                final String substring2 = url.substring(lastIndex + 1);
                final HttpRequest request = new HttpRequest(null);
                request.setBaseUrl(substring).setPath(substring2).setCacheOnFailure(false);
                HttpClient.getInstance().enqueue(request);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Reads memory figures line by line and uploads them as a RuntimeInfoLog together with the
     * device, package and session ids.
     */
    private void sendRuntimeInfo() {
        try {
            final RuntimeInfoLog.Builder builder = RuntimeInfoLog.newBuilder().setDeviceId(DeviceUtils.getDeviceId(this.contextRef.get()));
            builder.setPackageName(DeviceUtils.getPackageName(this.contextRef.get()));
            builder.setSessionId(AuthManager.getSessionId());
            final FileReader fileReader = new FileReader("proc/meminfo");
            final BufferedReader bufferedReader = new BufferedReader(fileReader);
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                // A line reads like "MemTotal:  3841236 kB". That gives the key "MemTotal" and the
                // value "  3841236 kB", which parses to 3841236. A line with no colon or no number
                // throws, and the whole upload is skipped.
                final StringTokenizer stringTokenizer = new StringTokenizer(line, ":");
                final String key = stringTokenizer.nextToken();
                final String value = stringTokenizer.nextToken();
                // most values end with the unit "kB", some have no unit
                final long kilobytes = Long.parseLong(value.replace("kB", "").trim());
                // Only these exact keys are stored. Keys such as "Active(anon)" do not match and
                // are ignored.
                if (key.equals("MemTotal")) {
                    builder.setMemTotal(kilobytes);
                }
                else if (key.equals("MemFree")) {
                    builder.setMemFree(kilobytes);
                }
                else if (key.equals("Buffers")) {
                    builder.setBuffers(kilobytes);
                }
                else if (key.equals("Cached")) {
                    builder.setCached(kilobytes);
                }
                else if (key.equals("SwapCached")) {
                    builder.setSwapCached(kilobytes);
                }
                else if (key.equals("Active")) {
                    builder.setActive(kilobytes);
                }
                else if (key.equals("Inactive")) {
                    builder.setInactive(kilobytes);
                }
                else if (key.equals("SwapTotal")) {
                    builder.setSwapTotal(kilobytes);
                }
                else if (key.equals("SwapFree")) {
                    builder.setSwapFree(kilobytes);
                }
                else if (key.equals("Dirty")) {
                    builder.setDirty(kilobytes);
                }
                else if (key.equals("Writeback")) {
                    builder.setWriteback(kilobytes);
                }
                else if (key.equals("AnonPages")) {
                    builder.setAnonPages(kilobytes);
                }
                else if (key.equals("Mapped")) {
                    builder.setMapped(kilobytes);
                }
                else if (key.equals("Slab")) {
                    builder.setSlab(kilobytes);
                }
                else if (key.equals("SReclaimable")) {
                    builder.setSReclaimable(kilobytes);
                }
                else if (key.equals("SUnreclaim")) {
                    builder.setSUnreclaim(kilobytes);
                }
                else if (key.equals("PageTables")) {
                    builder.setPageTables(kilobytes);
                }
                else if (key.equals("NFS_Unstable")) {
                    builder.setNfsUnstable(kilobytes);
                }
            }
            // The builder is cleared after the upload, and the readers are closed only when the
            // loop finishes without an exception.
            final String data = EncodeUtils.encode(builder.build().toByteArray());
            this.sendRequest("/log/deviceRuntimeInfo?data=", URLEncoder.encode(data));
            builder.clear();
            fileReader.close();
            bufferedReader.close();
        }
        catch (Exception ex) {}
    }

    /**
     * Stores the config from the last ad response and creates at most one platform loader for it.
     * It also makes sure a fallback loader exists.
     */
    private void applyAppConfig(final AppConfig appConfig) {
        try {
            if (appConfig != null) {
                this.appConfig = appConfig;
                AdLoader adLoader;
                Context context;
                String platformAppId;
                // A primary app id wins. The secondary loader is created here only when the
                // primary id is empty and no secondary loader exists yet.
                if (!TextUtils.isEmpty(appConfig.getPrimaryAppId())) {
                    if (this.primaryLoader == null) {
                        this.primaryLoader = AdLoaderFactory.create(1);
                        adLoader = this.primaryLoader;
                        context = this.contextRef.get();
                        platformAppId = appConfig.getPrimaryAppId();
                        adLoader.init(context, platformAppId);
                    }
                }
                else if (!TextUtils.isEmpty(appConfig.getSecondaryAppId()) && this.secondaryLoader == null) {
                    this.secondaryLoader = AdLoaderFactory.create(2);
                    adLoader = this.secondaryLoader;
                    context = this.contextRef.get();
                    platformAppId = appConfig.getSecondaryAppId();
                    adLoader.init(context, platformAppId);
                }
            }
            // The fallback loader is created here without calling init. The fallback cases call
            // init only for a loader they create themselves.
            if (this.fallbackLoader == null) {
                this.fallbackLoader = AdLoaderFactory.create(3);
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Destroys both platform loaders but keeps them in their fields, so later requests reuse the
     * same objects.
     */
    public void destorySplash() {
        try {
            if (this.primaryLoader != null) {
                this.primaryLoader.destroy();
            }
            if (this.secondaryLoader != null) {
                this.secondaryLoader.destroy();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Builds a CrashLog and posts it without waiting for the result. It is static so it can run
     * without the singleton, using the appId that was passed in.
     */
    public static void reportCrash(final Context context, Throwable t, String message, final String appId) {
        try {
            // An empty message is replaced by the throwable's localized message. If it is still
            // empty, nothing is reported.
            if (t != null && TextUtils.isEmpty(message)) {
                message = t.getLocalizedMessage();
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }
            String stackTrace;
            if (t != null) {
                final StringWriter out = new StringWriter();
                final PrintWriter writer = new PrintWriter(out);
                // Prints the throwable and then each cause in turn into one string. With no
                // throwable, the stack trace is just the message.
                do {
                    t.printStackTrace(writer);
                } while ((t = t.getCause()) != null);
                stackTrace = out.toString();
                writer.close();
            } else {
                stackTrace = message;
            }
            final String deviceId = DeviceUtils.getDeviceId(context);
            final String packageName = DeviceUtils.getPackageName(context);
            final String sessionId = AuthManager.getSessionId();
            final String appName = DeviceUtils.getAppName(context);
            String versionName;
            // If the app's version cannot be read, "1.0" is reported instead.
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
            catch (Exception ex2) {
                versionName = "1.0";
            }
            final CrashLog it = CrashLog.newBuilder()
                    .setDeviceId(deviceId)
                    .setPackageName(packageName)
                    .setSessionId(sessionId)
                    .setAppId(appId)
                    .setAppName(appName)
                    .setAppVersion(versionName)
                    .setModel(Build.MODEL)
                    .setOsVersion(Build.VERSION.RELEASE)
                    .setSdkInt(DeviceInfo.getSdkInt())
                    .setOsType(3)
                    .setLogLevel(1)
                    .setMessage(message)
                    .setStackTrace(stackTrace)
                    .build();
            // The encoded log is URL-encoded, so the last slash comes before "crashInfo" and the
            // URL splits just as it does in sendRequest.
            final String url = SolreVo.baseUrl + "/log/crashInfo?data=" + URLEncoder.encode(EncodeUtils.encode(it.toByteArray()));
            final int lastIndex = url.lastIndexOf("/");
            final String substring = url.substring(0, lastIndex + 1);
            final String substring2 = url.substring(lastIndex + 1);
            final HttpRequest request = new HttpRequest(null);
            request.setBaseUrl(substring).setPath(substring2).setCacheOnFailure(false);
            HttpClient.getInstance().enqueue(request);
        }
        catch (Exception ex) {}
    }

    /**
     * Returns the banner view at once and wires it up later through setBrige, either now or after
     * a login. slotId must not be null: this method has no catch, so trim would throw to the
     * caller.
     */
    public AdBanner loadBanner(final Activity activity, final String slotId, final int interval, final BannerAdListener listener) {
        new WeakReference<>(activity.getApplication());
        final AdBanner adBanner = new AdBanner(activity);
        final AdRequest adRequest = new AdRequest();
        adRequest.activity = activity;
        if (listener != null) {
            adRequest.listener = listener;
        }
        // The request keeps the cleaned slot id, but the empty check below looks at the raw
        // argument.
        adRequest.slotId = slotId.trim().replaceAll("\r\n|\r|\n", "");
        if (!TextUtils.isEmpty(slotId)) {
            // A session restored from storage lets the banner be wired up without a network login.
            AuthManager.restoreSession();
            if (!TextUtils.isEmpty(AuthManager.getSessionId())) {
                adRequest.appId = this.appId;
                adRequest.sessionId = AuthManager.getSessionId();
                adRequest.token = AuthManager.getToken();
                adRequest.handler = this.handler;
                adRequest.interval = interval;
                adRequest.status = this.status;
                // Only status 4 wires the banner. Any other status reports "App Status Invalid"
                // when a listener is set.
                if (this.status == 4) {
                    adBanner.setBrige(adRequest);
                    return adBanner;
                }
                if (listener == null) {
                    return adBanner;
                }
                final ErrorCode error = new ErrorCode();
                error.setCode(99);
                error.setMessage("App Status Invalid");
                listener.onError(error);
                return adBanner;
            }
            else {
                // With no session, the method logs in again. Both outcomes may wire the banner
                // after this method has already returned.
                AuthManager.reset();
                AuthManager.login(this.contextRef.get(), this.appId, this.appKey, new AdInitListener() {
                    @Override
                    public void onFailure() {
                        // A failed login still wires the banner, but without a session id, token
                        // or status.
                        adRequest.appId = SolreVo.this.appId;
                        adRequest.handler = SolreVo.this.handler;
                        adRequest.interval = interval;
                        adBanner.setBrige(adRequest);
                    }

                    @Override
                    public void onSuccess(final String statusText) {
                        try {
                            adRequest.appId = SolreVo.this.appId;
                            adRequest.sessionId = AuthManager.getSessionId();
                            adRequest.token = AuthManager.getToken();
                            adRequest.handler = SolreVo.this.handler;
                            adRequest.interval = interval;
                            SolreVo.this.status = Integer.parseInt(statusText);
                            adRequest.status = SolreVo.this.status;
                        }
                        catch (Exception ex) {
                            // a status that is not a number keeps the previous one
                        }
                        finally {
                            // The finally block checks the status even when parsing failed, so the
                            // previous status decides.
                            if (SolreVo.this.status == 4) {
                                adBanner.setBrige(adRequest);
                            }
                            else if (listener != null) {
                                final ErrorCode error2 = new ErrorCode();
                                error2.setCode(99);
                                error2.setMessage("App Status Invalid");
                                listener.onError(error2);
                            }
                        }
                    }
                });
            }
        }
        else if (listener != null) {
            // A blank slot id is reported through the listener, and the unwired banner is still
            // returned.
            final ErrorCode error3 = new ErrorCode();
            error3.setCode(99);
            error3.setMessage("Illegal SolreVo's SlotId");
            listener.onError(error3);
        }
        return adBanner;
    }

    /**
     * Shared pattern of the load methods: a blank slot id is an error, a risk level above 3 goes
     * straight to the fallback, status 4 loads, and any other status is an error. Every throwable
     * is swallowed.
     */
    public void loadInterstitial(final Activity context, final String slotId, final InterstitialAdListener listener) {
        try {
            new WeakReference<>(context.getApplication());
            final AdRequest adRequest = new AdRequest();
            adRequest.activity = context;
            adRequest.listener = listener;
            adRequest.slotId = slotId.trim().replaceAll("\r\n|\r|\n", "");
            if (TextUtils.isEmpty(slotId)) {
                if (listener != null) {
                    final ErrorCode error = new ErrorCode();
                    error.setCode(99);
                    error.setMessage("Illegal SolreVo's SlotId");
                    listener.onError(error);
                }
            }
            else if (DeviceUtils.getRiskLevel(context) > 3) {
                // A high risk level skips the server call and the platform loaders, and serves the
                // request with the fallback loader.
                this.handler.sendMessage(MessageFactory.create(59, adRequest));
            }
            else if (this.status == 4) {
                // With a stored session the ad call goes out at once. Without one, initAndLoad
                // logs in first.
                AuthManager.restoreSession();
                if (!TextUtils.isEmpty(AuthManager.getSessionId())) {
                    this.loadAd(DeviceUtils.getDeviceId(context), AuthManager.getSessionId(), DeviceUtils.getPackageName(context), adRequest.slotId, adRequest, 3);
                }
                else {
                    this.initAndLoad(this.contextRef.get(), adRequest.slotId, adRequest, 3);
                }
            }
            else if (listener != null) {
                final ErrorCode error2 = new ErrorCode();
                error2.setCode(99);
                error2.setMessage("App Status Invalid");
                listener.onError(error2);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * The container view group travels with the request so that the splash loader can place the ad
     * in it.
     */
    public void loadSplash(final Activity context, final String slotId, final ViewGroup viewGroup, final SplashAdListener listener) {
        try {
            new WeakReference<>(context.getApplication());
            final AdRequest adRequest = new AdRequest();
            adRequest.activity = context;
            adRequest.listener = listener;
            adRequest.container = viewGroup;
            adRequest.slotId = slotId.trim().replaceAll("\r\n|\r|\n", "");
            if (TextUtils.isEmpty(slotId)) {
                if (listener != null) {
                    final ErrorCode error = new ErrorCode();
                    error.setCode(99);
                    error.setMessage("Illegal SolreVo's SlotId");
                    listener.onError(error);
                }
            }
            else if (DeviceUtils.getRiskLevel(context) > 3) {
                this.handler.sendMessage(MessageFactory.create(58, adRequest));
            }
            else if (this.status == 4) {
                AuthManager.restoreSession();
                if (!TextUtils.isEmpty(AuthManager.getSessionId())) {
                    this.loadAd(DeviceUtils.getDeviceId(context), AuthManager.getSessionId(), DeviceUtils.getPackageName(context), adRequest.slotId, adRequest, 1);
                }
                else {
                    this.initAndLoad(this.contextRef.get(), adRequest.slotId, adRequest, 1);
                }
            }
            else if (listener != null) {
                final ErrorCode error2 = new ErrorCode();
                error2.setCode(99);
                error2.setMessage("App Status Invalid");
                listener.onError(error2);
            }
        }
        catch (Throwable t) {}
    }

    public void loadRewardVideoAd(final Activity context, final String slotId, final RewardVideoAdListener listener) {
        try {
            new WeakReference<>(context.getApplication());
            final AdRequest adRequest = new AdRequest();
            adRequest.activity = context;
            adRequest.listener = listener;
            adRequest.slotId = slotId.trim().replaceAll("\r\n|\r|\n", "");
            if (TextUtils.isEmpty(slotId)) {
                if (listener != null) {
                    final ErrorCode error = new ErrorCode();
                    error.setCode(99);
                    error.setMessage("Illegal SolreVo's SlotId");
                    listener.onError(error);
                }
            }
            else if (DeviceUtils.getRiskLevel(context) > 3) {
                // Reward video has no fallback, so a high risk level is reported as error 99 with
                // an empty message.
                if (listener != null) {
                    final ErrorCode error2 = new ErrorCode();
                    error2.setCode(99);
                    error2.setMessage("");
                    listener.onError(error2);
                }
            }
            else if (this.status == 4) {
                AuthManager.restoreSession();
                if (!TextUtils.isEmpty(AuthManager.getSessionId())) {
                    this.loadAd(DeviceUtils.getDeviceId(context), AuthManager.getSessionId(), DeviceUtils.getPackageName(context), adRequest.slotId, adRequest, 4);
                }
                else {
                    this.initAndLoad(this.contextRef.get(), adRequest.slotId, adRequest, 4);
                }
            }
            else if (listener != null) {
                final ErrorCode error3 = new ErrorCode();
                error3.setCode(99);
                error3.setMessage("App Status Invalid");
                listener.onError(error3);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * The slot id comes from nativeAdSlot, and the slot is attached to the request. The device id
     * and package come from the application context, not from the Activity.
     */
    public void loadNativeAdData(final Activity context, final NativeAdSlot nativeAdSlot, final NativeAdListener listener) {
        try {
            new WeakReference<>(context.getApplication());
            final AdRequest adRequest = new AdRequest();
            adRequest.activity = context;
            adRequest.listener = listener;
            adRequest.slotId = nativeAdSlot.getSlotId().trim().replaceAll("\r\n|\r|\n", "");
            adRequest.nativeAdSlot = nativeAdSlot;
            if (TextUtils.isEmpty(nativeAdSlot.getSlotId())) {
                if (listener != null) {
                    final ErrorCode error = new ErrorCode();
                    error.setCode(99);
                    error.setMessage("Illegal SolreVo's SlotId");
                    listener.onError(error);
                }
            }
            else if (DeviceUtils.getRiskLevel(context) > 3) {
                this.handler.sendMessage(MessageFactory.create(57, adRequest));
            }
            else if (this.status == 4) {
                AuthManager.restoreSession();
                if (!TextUtils.isEmpty(AuthManager.getSessionId())) {
                    this.loadAd(DeviceUtils.getDeviceId(this.contextRef.get()), AuthManager.getSessionId(), DeviceUtils.getPackageName(this.contextRef.get()), adRequest.slotId, adRequest, 5);
                }
                else {
                    this.initAndLoad(this.contextRef.get(), adRequest.slotId, adRequest, 5);
                }
            }
            else if (listener != null) {
                final ErrorCode error2 = new ErrorCode();
                error2.setCode(99);
                error2.setMessage("App Status Invalid");
                listener.onError(error2);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Native data follows the same pattern, with message 72 as the fallback and type 2 for the ad
     * call.
     */
    public void loadNativeData(final Activity context, final String slotId, final NativeDataListener listener) {
        try {
            new WeakReference<>(context.getApplication());
            final AdRequest adRequest = new AdRequest();
            adRequest.activity = context;
            adRequest.listener = listener;
            adRequest.slotId = slotId.trim().replaceAll("\r\n|\r|\n", "");
            if (TextUtils.isEmpty(slotId)) {
                if (listener != null) {
                    final ErrorCode error = new ErrorCode();
                    error.setCode(99);
                    error.setMessage("Illegal SolreVo's SlotId");
                    listener.onError(error);
                }
            }
            else if (DeviceUtils.getRiskLevel(context) > 3) {
                this.handler.sendMessage(MessageFactory.create(72, adRequest));
            }
            else if (this.status == 4) {
                AuthManager.restoreSession();
                if (!TextUtils.isEmpty(AuthManager.getSessionId())) {
                    this.loadAd(DeviceUtils.getDeviceId(this.contextRef.get()), AuthManager.getSessionId(), DeviceUtils.getPackageName(this.contextRef.get()), adRequest.slotId, adRequest, 2);
                }
                else {
                    this.initAndLoad(this.contextRef.get(), adRequest.slotId, adRequest, 2);
                }
            }
            else if (listener != null) {
                final ErrorCode error2 = new ErrorCode();
                error2.setCode(99);
                error2.setMessage("App Status Invalid");
                listener.onError(error2);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Shows the interstitial that was loaded last. A null reference means the fallback loader
     * served it. A cleared referent, or a platform other than 1 or 2, shows nothing.
     */
    public void showInterstitial() {
        try {
            LogUtil.d("showInterstitial");
            AdLoader adLoader = null;
            if (this.interstitialAdRef != null) {
                if (this.interstitialAdRef.get() == null) {
                    return;
                }
                if (this.interstitialAdRef.get().platform == 1) {
                    if (this.primaryLoader == null) {
                        return;
                    }
                    adLoader = this.primaryLoader;
                }
                else if (this.interstitialAdRef.get().platform == 2) {
                    if (this.secondaryLoader == null) {
                        return;
                    }
                    adLoader = this.secondaryLoader;
                }
            }
            else {
                // The fallback loader is used here even when no fallback load happened. Its
                // showInterstitial call decides what is shown.
                LogUtil.d("showInterstitial");
                if (this.fallbackLoader == null) {
                    return;
                }
                LogUtil.d("showInterstitial 2");
                adLoader = this.fallbackLoader;
            }
            if(adLoader!=null){
                adLoader.showInterstitial();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the reward video through the loader for the recorded item's platform. Without a
     * recorded item, or with an unknown platform, nothing happens, because reward video has no
     * fallback path.
     */
    public void showRewardVideoAd() {
        try {
            AdLoader adLoader = null;
            if (this.rewardAdRef != null && this.rewardAdRef.get() != null) {
                if (this.rewardAdRef.get().platform == 1) {
                    if (this.primaryLoader == null) {
                        return;
                    }
                    adLoader = this.primaryLoader;
                }
                else if (this.rewardAdRef.get().platform == 2) {
                    if (this.secondaryLoader == null) {
                        return;
                    }
                    adLoader = this.secondaryLoader;
                }
                else {
                    return;
                }
                adLoader.showRewardVideo();
            }
        }
        catch (Throwable t) {}
    }
}
