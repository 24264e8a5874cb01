/*
 * Hosts a self-refreshing banner ad view driven by a main-looper handler. Message 53 starts a
 * RequestTask at most once per 30 seconds and only while status is 4; the HTTP response fills
 * adList and adCache and sends message 22. Message 22 leads through VisibilityCheckTask to loadAd,
 * which picks an item from adCache (or a built-in provider 99 item) and posts RotateTask, whose
 * showAd hands it to AdRenderer, with pickFallback as the retry when rendering throws. Window
 * visibility gates the cycle: while hidden, the steps clear rotating instead of scheduling more
 * work, and becoming visible restarts it. Show, click, failure, rotation and request events travel
 * as TrackEvent messages 30, 26, 27, 28 and 61 to the handler of the AdRequest given to setBrige,
 * which must be called first to supply slot, app, channel, token and listener and to send the
 * first tick.
 */
package com.solrevo.adsdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

import r9.AdRequestBuilder;
import r9.AdResponse;
import r9.AdResponseData;
import r9.AdResponseItem;
import t9.AppConfig;
import u9.HttpClient;
import u9.HttpRequest;
import u9.HttpResponse;
import u9.ResponseCallback;
import v9.AppInfo;
import v9.DeviceUtil;
import v9.Logger;
import v9.SystemInfo;
import x9.AdEventListener;

/**
 * Extends RelativeLayout so the rendered ad view becomes this banner's own centred child.
 */
public class AdBanner extends RelativeLayout {
    /**
     * Weak reference to this banner itself; AddSubView and pushSubView go through it and do
     * nothing once it has been cleared.
     */
    public WeakReference<RelativeLayout> layoutRef;
    public String slotId;
    public String channelId;
    public int adType;
    public String appId;
    /**
     * Set by setBrige; its handler receives every tracking message this class sends: 26 from
     * clicks and touches, 27 from rotateThreadedPri, 28 from rotateThreadedDelayed, 30 from onShow
     * and 61 from RequestTask.
     */
    public AdRequest bridge;
    public WeakReference<AdEventListener> listenerRef;
    /**
     * True while a load and show cycle is live. It is set false wherever the cycle stops because
     * the window is hidden, and the visibility callbacks check it so only one restart is issued
     * when the view becomes visible again.
     */
    public boolean rotating;
    /**
     * Last visibility reported through onWindowVisibilityChanged or setVisibility; each step of
     * the cycle reads it before scheduling further work.
     */
    public boolean windowVisible;
    /** 请求时间 */
    public long lastRequestTime;
    /**
     * Replaced by each successful response with a new AdConfig; its session id is copied into
     * every tracking event.
     */
    public AdConfig requestInfo = new AdConfig();
    /**
     * Tracking record for the ad currently shown, created fresh in onShow and null until the first
     * onShow; the touch and click handlers write into it.
     */
    public TrackEvent clickInfo = null;
    /**
     * displayedAd is the item whose view is attached, copied from pendingAd when a view is added;
     * pendingAd is the item chosen for the next render.
     */
    public AdItem displayedAd;
    public AdItem pendingAd;
    public AdCache adCache;
    /** 自动轮循 */
    public boolean autoRotate = true;
    /**
     * Size caps in pixels applied in onMeasure; 0, the constructor's value, means no cap.
     */
    public int maxWidth;
    public int maxHeight;
    /**
     * Height in dp used by pushSubView for ad types other than 2, multiplied by screen density: 50
     * at density 3.0 gives 150 px.
     */
    public static int defaultBannerHeight = 50;
    /**
     * Shared by every banner instance. setBrige, AdCallback and a response carrying a token all
     * overwrite it, and RequestTask sends it as the Authorization header when it is not empty.
     */
    public static volatile String authToken;
    /**
     * onShow clears it for displayMode 4 ads; message 56 sets it again, as does the window going
     * gone. While it is false, onInterceptTouchEvent keeps touches from the ad's child views.
     */
    public boolean clickable = true;
    /**
     * Per-show touch counters, reset in onShow and reported with each click event.
     */
    public int touchMoveCount = 0;
    public int clickCount = 0;
    public long touchDuration = 0L;
    public long touchStartTime = 0L;
    /**
     * Consecutive failures reported through rotateThreadedPri; scales the retry delay and is reset
     * when loadAd falls back to the built-in item.
     */
    public int failCount = 0;
    /**
     * Only the value 4 lets message 53 start a request; any other value reports an App Status
     * Invalid error instead. setBrige and AdCallback overwrite it.
     */
    public int status = 4;
    /**
     * Event time of the last ACTION_DOWN, on the same uptime clock as MotionEvent.getEventTime,
     * used for the 100 ms tap test.
     */
    public long lastTouchTime;

    /**
     * adType starts at 2 until setBrige replaces it. The cache receives the application context
     * rather than the activity, and any exception during setup is swallowed.
     */
    public AdBanner(Activity activity) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        adType = 2;
        layoutRef = new WeakReference<>(this);
        try {
            if (adCache == null) {
                adCache = new AdCache(new WeakReference(activity.getApplicationContext()));
            }
            // rotating starts true, so the first VISIBLE callback does not call rotateThreadedNow;
            // the first request comes from the message 53 that setBrige sends.
            rotating = true;
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
            this.maxWidth = 0;
            this.maxHeight = 0;
        } catch (Exception e) {
        }
    }


    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Narrows a spec only when a cap is set and the offered size exceeds it, turning it into
     * AT_MOST. With maxWidth 600 and a parent offering 1080, the width spec becomes AT_MOST 600; a
     * parent offering 500 is left as it is, mode included.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (maxWidth > 0 && width > maxWidth) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        }
        if (maxHeight > 0 && height > maxHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Picks the next item to show. A hidden window stops the cycle here by clearing rotating.
     * Otherwise an empty cache is refilled with a single provider 99 item of weight 100 and empty
     * URLs so pickAd has something to return, and rendering is posted as a RotateTask rather than
     * run inline.
     */
    private void loadAd() {
        if (!windowVisible) {
            rotating = false;
            return;
        }
        pendingAd = adCache.pickAd();
        if (pendingAd == null) {
            AdItem defaultAd = new AdItem();
            defaultAd.provider = 99;
            defaultAd.weight = 100;
            defaultAd.adType = adType;
            defaultAd.imageUrl = "";
            defaultAd.clickUrl = "";
            // Falling back to the built-in item starts the failure count over, so later retry
            // delays begin again at 300 ms.
            failCount = 0;
            adList.clear();
            adList.add(defaultAd);
            adCache.store(adList);
            pendingAd = adCache.pickAd();
        }
        Logger.log("rotateAd " + pendingAd.toString());
        handler.post(new RotateTask(this));
    }
    /**
     * Renders pendingAd through AdRenderer. Without an item it schedules another request through
     * rotateThreadedDelayed; if rendering throws, rollover swaps in adCache's fallback item and
     * posts another show, so errors never leave this method.
     */
    private void showAd() {
        if (pendingAd==null){
            /** 没有待展示的广告，稍后重新请求 */
            rotateThreadedDelayed(null);
            return;
        }
        try {
            AdRenderer.render(this,pendingAd);
        }catch (Throwable t){
            rollover();
        }
    }


    /**
     * Starts a load right away on the main looper through a weakly held task; used when the view
     * becomes visible again.
     */
    public void rotateThreadedNow() {
        handler.post(new RotateNowTask(this));
    }

    /**
     * Reports the rotation of a shown ad as message 28 when info is given, then schedules the next
     * request tick, 53. autoRotate is false only after the window went gone: in that case the tick
     * is immediate if the window is still hidden and 30 s away if it is visible, and autoRotate is
     * restored to true. Any exception still schedules the 30 s tick, so the cycle keeps going.
     */
    public void rotateThreadedDelayed(TrackEvent info) {
        try {
            if (info!=null){
                info.setEventType(info.getAdId());
                info.setSessionId(requestInfo.getSessionId());
                info.setTimestamp(System.currentTimeMillis());
                info.setAppId(info.getAppId());
                info.setChannelId(channelId);
                Message message = MessageFactory.create(28, info);
                bridge.handler.sendMessage(message);
            }
            if (autoRotate) {
                handler.sendEmptyMessageDelayed(53, 30000);
            } else {
                if (!windowVisible) {
                    handler.sendEmptyMessage(53);
                } else {
                    handler.sendEmptyMessageDelayed(53, 30000);
                }
                autoRotate = true;
            }
        } catch (Throwable t) {
            handler.sendEmptyMessageDelayed(53, 30000);
        }
    }

    /**
     * VISIBLE restarts the cycle only if it had stopped. INVISIBLE just marks the window hidden,
     * so pending work stops at its next visibility check. Any other value (GONE) tears down: every
     * queued message and task on the handler is dropped, the renderer is stopped, clickable is
     * reset, and autoRotate is cleared so the next rotateThreadedDelayed reacts to visibility at
     * once.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        try {
            if (visibility == View.VISIBLE) {
                windowVisible = true;
                if (!rotating) {
                    rotating = true;
                    rotateThreadedNow();
                }
            } else {
                windowVisible = false;
                if (visibility != View.INVISIBLE) {
                    handler.removeMessages(53);
                    handler.removeCallbacksAndMessages(null);
                    clickable = true;
                    AdRenderer.stop();
                    rotating = false;
                    autoRotate = false;
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Mirrors the VISIBLE branch of onWindowVisibilityChanged, but hiding only clears
     * windowVisible and never tears down, whether INVISIBLE or GONE.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            windowVisible = true;
            if (!rotating) {
                rotating = true;
                rotateThreadedNow();
            }
        } else {
            windowVisible = false;
        }
        super.setVisibility(visibility);
    }

    /**
     * Replaces the banner's children with subView, centred at its own wrap-content size, and marks
     * pendingAd as displayed. Unlike pushSubView it does not check pendingAd, so displayedAd can
     * become null.
     */
    public void AddSubView(RelativeLayout subView) {
        RelativeLayout layout = layoutRef.get();
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(subView, lps);
        displayedAd = pendingAd;
    }

    /**
     * Replaces the banner's children with targetLayout at a size chosen from adType and requested
     * orientation, then marks pendingAd as displayed; it returns unchanged when there is no
     * pending item. Only SCREEN_ORIENTATION_LANDSCAPE counts as landscape here; every other
     * requested orientation takes the portrait branch.
     */
    public void pushSubView(View targetLayout) {
        try {
            RelativeLayout layout = layoutRef.get();
            if (layout == null) {
                return;
            }
            if (pendingAd==null){
                return;
            }
            LayoutParams lps;
            // Type 2 takes its height from screen height / 6.4, so a 1920 px tall screen gives 300
            // px. Landscape uses a 320 dp width (960 px at density 3.0), and portrait fills the
            // parent's width.
            if (adType== 2){
                if (activityRef.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    lps = new LayoutParams(Math.round(DeviceUtil.getDensity(activityRef.get()) * 320.0F), Math.round(DeviceUtil.getScreenHeight(activityRef.get()) / 6.4F));
                } else {
                    lps = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(DeviceUtil.getScreenHeight(activityRef.get()) / 6.4F));
                }
            }else{
                if (activityRef.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    lps = new LayoutParams(Math.round(DeviceUtil.getDensity(activityRef.get()) * 320.0F), Math.round(defaultBannerHeight * DeviceUtil.getDensity(activityRef.get())));
                } else {
                    lps = new LayoutParams(Math.round(DeviceUtil.getDensity(activityRef.get()) * 320.0F), Math.round(defaultBannerHeight * DeviceUtil.getDensity(activityRef.get())));
                }
            }
            lps.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.removeAllViews();
            layout.addView(targetLayout, lps);
            displayedAd = pendingAd;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Like loadAd, but it takes adCache's fallback item and does not refill an empty cache; a null
     * fallback reaches showAd, which then schedules a new request.
     */
    public void rotatePriAd() {
        if (!windowVisible) {
            rotating = false;
            return;
        }
        pendingAd = adCache.pickFallback();
        handler.post(new RotateTask(this));
    }

    /**
     * Render-failure path from showAd; unlike rotatePriAd it ignores visibility and always posts
     * another show with the fallback item.
     */
    public void rollover() {
        pendingAd = adCache.pickFallback();
            handler.post(new RotateTask(this));
    }

    /**
     * Handles a provider that failed to deliver. It reports the failure as message 27 with event
     * type 2 and the error text, and passes the error to the listener only for the built-in
     * provider 99. It then drops that provider's entry from adList, saves the shorter list to
     * adCache and retries a load after a delay that grows 300 ms per consecutive failure, so a
     * third failure in a row waits 900 ms.
     */
    public void rotateThreadedPri(TrackEvent info, ErrorCode err) {
        try {
            if (info != null) {
                info.setEventType("2");
                info.setSessionId(requestInfo.getSessionId());
                info.setChannelId(channelId);
                info.setErrorInfo(err.toString());
                Message message = MessageFactory.create(27, info);
                bridge.handler.sendMessage(message);
                /** 错误返回给开发者 */
                if (info.getProviderType() == 99) {
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onError(err);
                    }
                }
            }
            Logger.log(" 请求失败 size " + adList.size());
            AdItem adItem = new AdItem();
            // contains and remove compare against a new item carrying only the provider, so which
            // entry goes depends on AdItem's equals.
            adItem.provider = info.getProviderType();
            if (adList.contains(adItem)) {
                adList.remove(adItem);
            }
            Logger.log("请求失败 " + info.toString());
            adCache.store(adList);
            failCount = failCount+1;
            // The retry goes through VisibilityCheckTask, so no load happens if the activity is
            // gone or the window is hidden.
            handler.postDelayed(new VisibilityCheckTask(this),failCount*300L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The nested runnables hold the banner weakly so queued work does not keep a detached banner
     * alive; each does nothing once the banner is collected.
     */
    public static class RotateNowTask implements Runnable {
        public WeakReference<AdBanner> bannerRef;

        public RotateNowTask(AdBanner banner) {
            this.bannerRef = new WeakReference<AdBanner>(banner);
        }

        @Override
        public void run() {
            AdBanner banner = this.bannerRef.get();
            if (banner != null) {
                AdBanner.triggerLoad(banner);
            }

        }
    }

    /**
     * Gate before each load after a response or a failure. It stops without loading if the
     * activity has been collected, and marks rotation stopped when the window is hidden so
     * onWindowVisibilityChanged can restart it later.
     */
    public static class VisibilityCheckTask implements Runnable {
        public WeakReference<AdBanner> bannerRef;

        public VisibilityCheckTask(AdBanner banner) {
            this.bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            try {
                AdBanner banner = bannerRef.get();
                if (banner != null) {
                    if (banner.activityRef.get() == null) {
                        return;
                    }
                    if (!AdBanner.isWindowVisible(banner)) {
                        AdBanner.setRotating(banner, false);
                        return;
                    }
                    triggerLoad(banner);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Carries a rendered view to pushSubView; the view is held strongly until the task runs, the
     * banner only weakly.
     */
    public static class PushViewTask implements Runnable {

        public WeakReference<AdBanner> bannerRef;
        public View view;
        public PushViewTask(AdBanner banner, View view) {
            this.bannerRef = new WeakReference<>(banner);
            this.view = view;
        }

        @Override
        public void run() {
            AdBanner banner = bannerRef.get();
            if (banner != null) {
                banner.pushSubView(view);
            }
        }
    }

    /**
     * Runs showAd for the item that loadAd, rotatePriAd or rollover placed in pendingAd.
     */
    public static class RotateTask implements Runnable {
        public WeakReference<AdBanner> bannerRef;

        public RotateTask(AdBanner banner) {
            this.bannerRef = new WeakReference<>(banner);
        }

        @Override
        public void run() {
            AdBanner banner = bannerRef.get();
            if (banner != null) {
                AdBanner.triggerShow(banner);
            }
        }
    }

    /**
     * Forwards a close to the listener if it is still referenced; no tracking event is sent.
     */
    public void onClose() {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdClose();
        }
    }

    /**
     * Reports a click on the current ad as message 26 with event type 1, time on screen and the
     * touch counters, then notifies the listener. onAdClicked is called even if building the
     * report throws, for example when no ad has been shown and clickInfo is null.
     */
    public void onClick(String token) {
        try {
            clickInfo.setAdId(token);
            clickInfo.setEventType("1");
            long duration = System.currentTimeMillis() - this.clickInfo.getShowTime();
            // Turns the long second count into an int: a show 12,500 ms ago gives 12.
            int displaySeconds = Integer.parseInt(String.valueOf(duration / 1000));
            this.clickInfo.setDisplaySeconds(displaySeconds);
            this.clickInfo.setDuration(duration);
            // clickCount += 1 both increments the field and passes the new value, so a tap whose
            // ACTION_DOWN was already counted reports 2.
            this.clickInfo.setClickCount(this.clickCount += 1);
            this.clickInfo.setTouchMoveCount(this.touchMoveCount);
            this.clickInfo.setTouchDuration(this.touchDuration);
            Message msg = MessageFactory.create(26, this.clickInfo);
            this.bridge.handler.sendMessage(msg);
        } catch (Throwable t) {
            if (this.listenerRef != null && this.listenerRef.get() != null) {
                this.listenerRef.get().onAdClicked();
            }
            return;
        }
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            this.listenerRef.get().onAdClicked();

        }
    }

    /**
     * Collects touch data for click reports and decides whether this banner takes the gesture from
     * its children; actions 0, 1 and 2 are MotionEvent's DOWN, UP and MOVE. A displayMode 3 ad
     * always intercepts; other ads intercept while clickable is false. With no displayed ad the
     * normal path returns false, while the two pending branches return true.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            try {
                // Each MOVE is counted and restarts the touch timer, so the touchDuration added on
                // UP runs from the last MOVE rather than from DOWN.
                if (event.getAction() == 2) {
                    ++this.touchMoveCount;
                    this.touchStartTime = System.currentTimeMillis();
                } else if (event.getAction() == 0) {
                    this.lastTouchTime = event.getEventTime();
                    this.touchStartTime = System.currentTimeMillis();
                    ++this.clickCount;
                } else if (event.getAction() == 1) {
                    this.touchDuration += System.currentTimeMillis() - this.touchStartTime;
                    float x1 = event.getX();
                    float y1 = event.getY();
                    this.clickInfo.setDownX(Math.round(x1));
                    this.clickInfo.setDownY(Math.round(y1));
                    this.clickInfo.setUpX(Math.round(x1));
                    this.clickInfo.setUpY(Math.round(y1));
                    // While the shared SolreVo instance still has a click pending, a touch on a
                    // provider 2 ad is reported with event type 2 instead of as a click, and the
                    // listener gets error code 2, Already clicked. The branch below does the same
                    // for provider 1, with code 1, while an impression is pending.
                    if (this.clickInfo.getProviderType() == 2 && SolreVo.getInstance().isClickPendingNow()) {
                        this.clickInfo.setEventType("2");
                        long duration = System.currentTimeMillis() - this.clickInfo.getShowTime();
                        int displaySeconds = Integer.parseInt(String.valueOf(duration / 1000));
                        this.clickInfo.setDisplaySeconds(displaySeconds);
                        this.clickInfo.setDuration(duration);
                        this.clickInfo.setClickCount(this.clickCount += 1);
                        this.clickInfo.setTouchMoveCount(this.touchMoveCount);
                        this.clickInfo.setTouchDuration(this.touchDuration);
                        Message msg = MessageFactory.create(26, this.clickInfo);
                        this.bridge.handler.sendMessage(msg);
                        if (this.listenerRef != null && this.listenerRef.get() != null) {
                            ErrorCode err = new ErrorCode();
                            err.setErrorCode(2);
                            err.setErrorMessage("Already clicked");
                            this.listenerRef.get().onError(err);
                            return (this.displayedAd != null) ? (this.displayedAd.displayMode==3?true:!this.clickable) : true;
                         }
                        return (this.displayedAd != null) ? (this.displayedAd.displayMode==3?true:!this.clickable) : true;
                    }

                    if (this.clickInfo.getProviderType() == 1 && SolreVo.getInstance().isImpressionPendingNow()) {
                        this.clickInfo.setEventType("2");
                        long duration = System.currentTimeMillis() - this.clickInfo.getShowTime();
                        int displaySeconds = Integer.parseInt(String.valueOf(duration / 1000));
                        this.clickInfo.setDisplaySeconds(displaySeconds);
                        this.clickInfo.setDuration(duration);
                        this.clickInfo.setClickCount(this.clickCount += 1);
                        this.clickInfo.setTouchMoveCount(this.touchMoveCount);
                        this.clickInfo.setTouchDuration(this.touchDuration);
                        Message msg = MessageFactory.create(26, this.clickInfo);
                        this.bridge.handler.sendMessage(msg);
                        if (this.listenerRef != null && this.listenerRef.get() != null) {
                            ErrorCode err = new ErrorCode();
                            err.setErrorCode(1);
                            err.setErrorMessage("Already clicked");
                            this.listenerRef.get().onError(err);
                            return (this.displayedAd != null) ? (this.displayedAd.displayMode==3?true:!this.clickable) : true;
                        }
                        return (this.displayedAd != null) ? (this.displayedAd.displayMode==3?true:!this.clickable) : true;
                    }

                    // Counts as a tap only when UP follows DOWN by at most 100 ms of event time,
                    // the click area is 2 and the ad is not displayMode 3. DOWN at 5000 and UP at
                    // 5080 qualify; UP at 5150 does not.
                    if (event.getEventTime() - this.lastTouchTime <= 100L && this.clickInfo.getClickArea() == 2 && this.displayedAd.displayMode != 3) {
                        this.clickInfo.setEventType("1");
                        long duration = System.currentTimeMillis() - this.clickInfo.getShowTime();
                        int displaySeconds = Integer.parseInt(String.valueOf(duration / 1000));
                        this.clickInfo.setDisplaySeconds(displaySeconds);
                        this.clickInfo.setDuration(duration);
                        this.clickInfo.setClickCount(this.clickCount += 1);
                        this.clickInfo.setTouchMoveCount(this.touchMoveCount);
                        this.clickInfo.setTouchDuration(this.touchDuration);
                        Message msg = MessageFactory.create(26, this.clickInfo);
                        this.bridge.handler.sendMessage(msg);
                        if (this.listenerRef != null && this.listenerRef.get() != null) {
                            this.listenerRef.get().onAdClicked();
                        }
                        return (this.displayedAd != null) ? (this.displayedAd.displayMode==3?true:!this.clickable) : false;
                    }
                }
                // Reached by every action that did not return above, so each DOWN, each MOVE and
                // each unreported UP refreshes the size and position in clickInfo. The width and
                // height fill both the view and the screen fields, and getX and getY give the
                // banner's position in its parent.
                int mwidth = this.getWidth();
                int mheight = this.getHeight();
                this.clickInfo.setViewWidth(mwidth);
                this.clickInfo.setViewHeight(mheight);
                this.clickInfo.setScreenWidth(mwidth);
                this.clickInfo.setScreenHeight(mheight);
                float x = this.getX();
                float y = this.getY();
                this.clickInfo.setViewX(Math.round(x));
                this.clickInfo.setViewY(Math.round(y));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
            // Only throwables that are not Exceptions reach this outer catch. With no displayed ad
            // they are rethrown; otherwise the usual intercept decision is returned.
            if (this.displayedAd == null) {
                throw throwable;
            }
            return this.displayedAd.displayMode==3?true:!this.clickable;
        }
            if (this.displayedAd != null) {
            return this.displayedAd.displayMode==3?true:!this.clickable;
        }
        return false;
    }

    /**
     * Starts tracking for a newly shown ad: builds a fresh clickInfo from info and the current
     * session, zeroes the touch counters and reports the show as message 30. A displayMode 4 ad
     * then keeps touches from its children until its expireTime. The listener's onAdShow is called
     * in every case, including when something here throws.
     */
    public void onShow(TrackEvent info) {
        try {
            if (displayedAd != null && info != null) {
                clickInfo = new TrackEvent();
                clickInfo.setAdId(info.getAdId());
                clickInfo.setAdType(info.getAdType());
                clickInfo.setRequestType(info.getProviderType());
                clickInfo.setSessionId(requestInfo.getSessionId());
                clickInfo.setTimestamp(System.currentTimeMillis());
                clickInfo.setAppId(info.getAppId());
                clickInfo.setChannelId(channelId);
                clickInfo.setClickArea(info.getClickArea());
                touchMoveCount = 0;
                clickCount = 0;
                touchDuration = 0L;
                touchStartTime = 0L;
                if (info != null) {
                    Message msg = MessageFactory.create(30, clickInfo);
                    bridge.handler.sendMessage(msg);
                }
            }
            if (displayedAd.displayMode==4){
                clickable = false;
                // The delay is expireTime minus now, in ms: an expireTime 5000 ms ahead restores
                // touches after 5 s, and Handler treats a past expireTime as a zero delay.
                handler.sendEmptyMessageDelayed(56,displayedAd.expireTime - System.currentTimeMillis());
            }
        } catch (Throwable throwable) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onAdShow();
            }
            return;
        }
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAdShow();
        }
    }


    /**
     * Static entry points through which the nested task classes reach the private loadAd and
     * showAd.
     */
    public static void triggerLoad(AdBanner banner) {
        banner.loadAd();
    }

    public static void triggerShow(AdBanner banner) {
        banner.showAd();
    }


    /**
     * Items from the latest response, or the built-in fallback, mirroring what was last stored
     * into adCache; rotateThreadedPri removes failed providers from it.
     */
    public ArrayList<AdItem> adList = new ArrayList<AdItem>();
    /**
     * Main-looper handler that carries the request cycle. 53 is the request tick, 22 a stored
     * response, 54 a server error text for the listener, 56 the end of a displayMode 4 lockout and
     * 60 a re-initialisation after HTTP 401. Every Throwable is swallowed, so a failing case
     * affects only that message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 22:
                        Logger.log("MSG_AD_SUCC_22");
                      // Pushes the token, which the response may have renewed, to the shared
                      // SolreVo instance before loading.
                      SolreVo.getInstance().updateAuthToken(AdBanner.getAuthToken());
                      handler.post(new VisibilityCheckTask(AdBanner.this));
                        break;
                    case 54:
                    if (listenerRef!=null && listenerRef.get()!=null){
                        ErrorCode err = new ErrorCode();
                        err.setErrorCode(99);
                        err.setErrorMessage((String) msg.obj);
                        listenerRef.get().onError(err);
                    }
                        break;
                    case 56:
                        clickable = true;
                        break;
                    case 60:
                        // Re-initialises through AdApi with an empty third argument; AdCallback
                        // then stores the new slot and token and sends 53 again.
                        AdApi.init(activityRef.get(), appId, "", new AdCallback());
                        break;
                    case 53:
                        SolreVo.getInstance().updateAuthToken(AdBanner.getAuthToken());
                        if (status != 4){
                            if (listenerRef!=null && listenerRef.get()!=null){
                                ErrorCode err = new ErrorCode();
                                err.setErrorCode(99);
                                err.setErrorMessage("App Status Invalid");
                                listenerRef.get().onError(err);
                            }
                            return;
                        }
                        // Dropping queued 53 messages first keeps at most one tick pending.
                        handler.removeMessages(53);
                        // Seconds since the last request. lastRequestTime starts at 0, so the
                        // first tick always requests; a tick 12 s after a request computes 12 and
                        // waits another 30 s.
                        long requestLapse = Math.round((System.currentTimeMillis() - lastRequestTime) / 1000);
                        if (requestLapse >= 30) {
                            handler.post(new RequestTask());
                            lastRequestTime = System.currentTimeMillis();
                        } else {
                            sendEmptyMessageDelayed(53, 30000);
                        }
                        break;
                }
            }catch (Throwable t){

            }
        }

    };

    /**
     * Inner class so its response callback can update this banner's list, cache and handler.
     * Constructing it, which happens on the main thread inside message 53, sends the current
     * clickInfo as message 61 before any request is made.
     */
    public class RequestTask implements Runnable {
        public RequestTask() {
            try {
                if (clickInfo != null) {
                    Message msg = MessageFactory.create(61, clickInfo);
                    bridge.handler.sendMessage(msg);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Builds the request URL and sends it through the shared HttpClient; nothing here retries,
         * since the callback decides the next step.
         */
        @Override
        public void run() {
            try {
                String deviceId = SystemInfo.getDeviceId(activityRef.get());
                String ua = SystemInfo.getUserAgent(activityRef.get());
                String base = SolreVo.baseUrl;
                String data = encodeRequest(deviceId, slotId, ua, channelId);
                final String adServer = base + "/ad/callV3?data=" + data;
                // Splits at the last slash into host part and path. URLEncoder turns any slash
                // inside data into %2F, so the split falls just before callV3 and the path starts
                // with callV3?data=.
                int pos = adServer.lastIndexOf("/") + 1;
                String domain = adServer.substring(0, pos);
                String path = adServer.substring(pos);
                Logger.log(SystemInfo.getDeviceId(activityRef.get()));
                HttpRequest request = new HttpRequest(new ResponseCallback<HttpResponse>() {

                    @Override
                    public void onResponse(HttpResponse response) {
                        ArrayList<AdItem> tempList;
                        try {
                            if (response.statusCode == 200) {
                                // DeviceUtil.encode is applied to the body before parsing;
                                // encodeRequest passes the request data through the same call.
                                String resp = DeviceUtil.encode(response.body);
                                if (!TextUtils.isEmpty(response.authToken)) {
                                    AdBanner.setAuthToken(response.authToken);
                                }
                                tempList = new ArrayList<AdItem>();
                                AdResponse res = AdResponse.parse(resp.getBytes("utf-8"));
                                int code = res.getStatus().getCode();
                                if (code != 0) {
                                    String error = "Response Error " + code;
                                    if (!TextUtils.isEmpty(res.getStatus().getMessage())) {
                                        error = res.getStatus().getMessage();
                                    }
                                    handler.sendMessage(MessageFactory.create(54, error));
                                    if (windowVisible) {
                                        handler.sendEmptyMessageDelayed(53, 30000);
                                    } else {
                                        rotating = false;
                                    }
                                    return;
                                }
                                AdResponseData responseData = res.getData();
                                AdConfig config = new AdConfig();
                                config.setSessionId(responseData.getSessionId());
                                // Only the first ad block is kept, and only when the list is not
                                // empty.
                                if (responseData.getAdBlocks().size() != 0) {
                                    config.setFirstItem(responseData.getAdBlock(0));
                                }
                                config.setRequestId(responseData.getRequestId());
                                config.setTraceId(responseData.getTraceId());
                                // A missing or non-numeric expire leaves the config's expire time
                                // unset instead of failing the response.
                                try {
                                    Long expire = Long.parseLong(responseData.getExpire());
                                    config.setExpireTime(expire);
                                }catch (Exception e){}
                                setRequestInfo(AdBanner.this, config);
                                AppConfig appInfo = new AppConfig();
                                appInfo.setChannelId(AdBanner.getChannelId(AdBanner.this));
                                AdItem ad = null;
                                for (AdResponseItem item : responseData.getItems()) {
                                    ad = new AdItem();
                                    ad.provider = item.getAdType();
                                    ad.imageUrl = item.getImageUrl();
                                    ad.clickUrl = item.getClickUrl();
                                    ad.weight = item.getWeight();
                                    ad.displayMode = item.getDisplayMode();
                                    try {
                                        Long expire = Long.parseLong(item.getExpire());
                                        ad.expireTime = expire;
                                    }catch (Exception e){}
                                    if (ad.provider == 2) {
                                        appInfo.setBannerImageUrl(ad.imageUrl);
                                        appInfo.setBannerClickUrl(ad.clickUrl);
                                    } else if (ad.provider == 1) {
                                        appInfo.setImageUrl(ad.imageUrl);
                                        appInfo.setClickUrl(ad.clickUrl);
                                    }
                                    // Items with weight 0 are not stored.
                                    if (ad.weight != 0.0d)
                                        tempList.add(ad);
                                }
                                // adList is cleared and refilled rather than replaced, so the same
                                // list object stays shared.
                                AdBanner.getAdList(AdBanner.this).clear();
                                AdBanner.getAdList(AdBanner.this).addAll(tempList);
                                adCache.store(tempList);
                                handler.sendEmptyMessage(22);
                            } else if (response.statusCode == 401) {
                                handler.sendEmptyMessage(60);
                            } else if (windowVisible) {
                                handler.sendEmptyMessageDelayed(53, 30000);
                            } else {
                                rotating = false;
                            }
                        } catch (Throwable t) {
                            // Any failure while parsing or handling falls back to one provider 99
                            // item with weight 100 and empty URLs, the same item loadAd builds, so
                            // the show cycle still continues through message 22.
                            t.printStackTrace();
                            tempList = new ArrayList<AdItem>();
                            tempList.clear();
                            AdItem localVendor = new AdItem();
                            localVendor.provider = 99;
                            localVendor.weight = 100;
                            localVendor.adType = AdBanner.getAdType(AdBanner.this);
                            localVendor.imageUrl = "";
                            localVendor.clickUrl = "";
                            tempList.add(localVendor);
                            AdBanner.getAdList(AdBanner.this).clear();
                            AdBanner.getAdList(AdBanner.this).addAll(tempList);
                            adCache.store(tempList);
                            handler.sendEmptyMessage(22);
                            try {
                                SolreVo.reportCrash(activityRef.get(), t, t.getMessage(), AdBanner.getAppId(AdBanner.this));
                            } catch (Exception e) {}
                        }
                    }
                });
                // Caching is turned off so each tick gets a fresh answer from the server.
                request.setHost(domain).setPath(path).setCacheEnabled(false);
                if (!TextUtils.isEmpty(AdBanner.getAuthToken())) {
                    request.headers.put("Authorization", AdBanner.getAuthToken());
                }
                HttpClient.getInstance().send(request);

            } catch (Throwable t) {
                t.printStackTrace();

            }
        }

    }

    /**
     * Receives the result of AdApi.init from message 60: takes the slot id and token AdApi now
     * holds, queues a new tick and sets status from the numeric result. A non-numeric result
     * leaves status unchanged after the tick is already queued; if this runs on the main thread,
     * the handler reads status only after it is set.
     */
    public class AdCallback implements AdInitListener {
        @Override
        public void onComplete() {
        }

        @Override
        public void onResult(final String result) {
            try {
                AdBanner.setSlotId(AdBanner.this, AdApi.getSlotId());
                AdBanner.setAuthToken(AdApi.getAuthToken());
                handler.sendEmptyMessage(53);
                status = Integer.parseInt(result);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Static accessors and setters over a banner's fields; each setter returns the value it
     * stored.
     */
    public static int setStatus(AdBanner adBanner, int sdkOk) {
        adBanner.status = sdkOk;
        return sdkOk;
    }

    public static int getStatus(AdBanner adBanner) {
        return adBanner.status;
    }

    public static long setLastRequestTime(AdBanner adBanner, long lastRequestTime) {
        adBanner.lastRequestTime = lastRequestTime;
        return lastRequestTime;
    }

    public static AdConfig setRequestInfo(AdBanner adBanner, AdConfig requestInfo) {
        adBanner.requestInfo = requestInfo;
        return requestInfo;
    }

    public static TrackEvent getClickInfo(AdBanner adBanner) {
        return adBanner.clickInfo;
    }


    public static String getAuthToken() {
        return authToken;
    }


    public static String setSlotId(AdBanner adSession, String slotId) {
        adSession.slotId = slotId;
        return slotId;
    }


    public static String setAuthToken(String token) {
        authToken = token;
        return token;
    }

    public static AdRequest getBridge(AdBanner adBanner) {
        return adBanner.bridge;
    }

    public static boolean setClickable(AdBanner adBanner, boolean clickable) {
        adBanner.clickable = clickable;
        return clickable;
    }

    public static WeakReference getListenerRef(AdBanner adBanner) {
        return adBanner.listenerRef;
    }

    public static long getLastRequestTime(AdBanner adBanner) {
        return adBanner.lastRequestTime;
    }

    public static String getSlotId(AdBanner adSession) {
        return adSession.slotId;
    }

    public static ArrayList getAdList(AdBanner AdBanner) {
        return AdBanner.adList;
    }

    public static int getAdType(AdBanner AdBanner) {
        return AdBanner.adType;
    }

    public static String getAppId(AdBanner adSession) {
        return adSession.appId;
    }

    public static boolean setRotating(AdBanner banner, boolean rotating) {
        banner.rotating = rotating;
        return rotating;
    }

    public static boolean isWindowVisible(AdBanner banner) {
        return banner.windowVisible;
    }

    public final WeakReference<Activity> activityRef;
    /**
     * Returns only the URL-encoded data parameter from encodeRequest, the value RequestTask
     * appends after data=, not a full URL.
     */
    public static String buildAdUrl(AdBanner banner, String deviceId, String slotId, String userAgent, String channelId) {
        return banner.encodeRequest(deviceId, slotId, userAgent, channelId);
    }

    public static String getChannelId(AdBanner adBanner) {
        return adBanner.channelId;
    }
    /**
     * Builds the request JSON from device id, user agent, slot, app, channel, package name (as
     * both bundle and package id), versions and IP. It passes that through DeviceUtil.encode and
     * URL-encodes the result with URLEncoder's default-charset form, and any failure returns null.
     */
    private String encodeRequest(String deviceId, String slot,String ua,String cid) {
        String data = null;
        try {
            data = URLEncoder.encode(DeviceUtil.encode(AdRequestBuilder.builder().setDeviceId(deviceId).setUserAgent(ua).setSlotId(slot)
                    .setAppId(appId).setChannelId(cid)
                    .setBundleId(AppInfo.getPackageName(activityRef.get()))
                    .setPackageName(AppInfo.getPackageName(activityRef.get()))
                    .setAppVersion(AppInfo.getAppVersion())
                    .setSdkVersion(AppInfo.getSdkVersion())
                    .setSdkBuild(AppInfo.getSdkBuild())
                    .setIp(SystemInfo.getIp(activityRef.get())).build().toJson()));
        } catch (Throwable t) {
        }
        return data;
    }

    /**
     * Must be called before the banner can request: copies slot, app, channel, ad type, status and
     * listener from adRequest, keeps adRequest for tracking messages and sends the first tick.
     * authToken is static, so this write changes the token for every banner. If the listener is
     * not an AdEventListener the cast throws and the status copy and first tick are skipped.
     */
    public void setBrige(AdRequest adRequest) {
        try {
            this.bridge = adRequest;
            this.slotId = adRequest.slotId;
            this.appId = adRequest.appId;
            this.channelId = adRequest.channelId;
            this.adType = adRequest.adType;
            this.authToken = adRequest.authToken;
            this.listenerRef = new WeakReference<AdEventListener>((AdEventListener) adRequest.listener);
            this.status = adRequest.status;
            this.handler.sendEmptyMessage(53);
        }catch (Exception e){

        }
    }

}
