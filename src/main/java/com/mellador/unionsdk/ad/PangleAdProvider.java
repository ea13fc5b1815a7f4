/*
 * Connects the Pangle ads SDK to the union ad layer: it initializes the SDK, loads splash,
 * full-screen video, reward video, feed and banner ads, and later shows them in containers held by
 * its AdAdapter base. Every loader follows one path: with cacheMode 0 it stops early when ads are
 * already cached for the posId; otherwise it builds an AdSlot, sends a request event, calls the
 * SDK, and on success attaches interaction listeners, caches the ad and then calls the
 * AdLoadCallback. The show methods fetch the cached ad by posId and either start playback or
 * render it. The listeners attached at load time carry out showing, clicks and closing. Every
 * loader needs adManager from the SDK, and feed and banner rendering rely on the shared feedAd,
 * bannerAd and render flags.
 */
package com.mellador.unionsdk.ad;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mellador.unionsdk.listener.AdListener;
import com.mellador.unionsdk.listener.AdLoadCallback;
import com.mellador.unionsdk.listener.AdProvider;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.model.PosInfo;
import com.mellador.unionsdk.utils.AdEvent;
import com.mellador.unionsdk.utils.EventReporter;
import com.mellador.unionsdk.utils.LogUtils;
import com.mellador.unionsdk.utils.Utils;

import java.util.List;

/**
 * 穿山甲广告平台接入
 */
public class PangleAdProvider extends AdAdapter implements AdProvider {
    private static final String TAG = "PangleAdProvider";

    // 穿山甲平台广告位
    private PosInfo[] splashPositions;
    private PosInfo[] bannerPositions;
    private PosInfo[] interstitialPositions;
    private PosInfo[] rewardPositions;
    private PosInfo[] feedPositions;
    /**
     * Handed only to loadSplashAd; no other loader in this class passes a timeout to the SDK.
     */
    private final int timeoutMs = 3000;
    /**
     * Set by renderCached from the cache; its render() result arrives in the express listener
     * attached when loadFeed loaded that ad.
     */
    protected TTNativeExpressAd feedAd;
    /**
     * Set by showBanner; the banner onRenderFail destroys and clears it, and does nothing when it
     * is already null.
     */
    protected TTNativeExpressAd bannerAd;
    /**
     * Read by the banner onRenderSuccess; while it is false, each successful render replaces the
     * views in bannerContainer.
     */
    protected boolean bannerRendered = false;
    /**
     * Shared by every reward ad: onRewardVerify sets it, onAdClose clears it, and onSkippedVideo
     * reads it to decide whether REWARD_SKIPPED is sent.
     */
    private boolean rewardVerified = false;
    /**
     * Read after TTAdSdk.init. Every loader calls createAdNative on it, so it must be set before
     * the first load.
     */
    private TTAdManager adManager;
    /**
     * A single instance, registered on every ad that receives a download listener.
     */
    private DownloadListener downloadListener;
    /**
     * Lets the feed onRenderSuccess place the view only once per renderCached call, which resets
     * it to false.
     */
    protected boolean feedRendered = false;

    /**
     * 初始化
     */
    public PangleAdProvider(Context context, String appId, String appName, PosInfo[] splashPositions,
                            PosInfo[] bannerPositions, PosInfo[] interstitialPositions, PosInfo[] rewardPositions,
                            PosInfo[] feedPositions, AdConfig.AdCallback callback) {
        super(context);
        // The SDK must be initialized before TTAdSdk.getAdManager is read further down.
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false)
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(false)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .asyncInit(true)
                        .build());
        this.splashPositions = splashPositions;
        this.bannerPositions = bannerPositions;
        this.interstitialPositions = interstitialPositions;
        this.rewardPositions = rewardPositions;
        this.feedPositions = feedPositions;
        // This goes into the base class field. setDislike reads it as
        // PangleAdProvider.this.callback to report banner visibility, separately from the per-load
        // AdLoadCallback.
        this.callback = callback;
        adManager = TTAdSdk.getAdManager();
        downloadListener = new DownloadListener();
        if (needsSetup()) {
            setup();
        }
    }

    /**
     * Repeats the constructor's SDK setup without touching the position arrays or the callback,
     * and replaces adManager and downloadListener with new objects; ads registered earlier keep
     * their references to the previous listener instance.
     */
    public void initSdk(Context context, String appId, String appName) {
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false)
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(false)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .asyncInit(true)
                        .build());
        adManager = TTAdSdk.getAdManager();
        downloadListener = new DownloadListener();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Message 10001 is sent to onTimeout, which does nothing in this class.
        switch (msg.what) {
            case 10001:
                onTimeout();
                break;
        }
    }

    protected void onTimeout() {
    }

    @Override
    public void onEvent(String event, String msg) {}

    @Override
    public void attachListener(AdListener listener) {
        // The splash is shown at once from whatever is already cached. splashPositions must hold
        // at least one entry, or the index access throws ArrayIndexOutOfBoundsException. Nothing
        // is loaded here, so a splash appears only if loadSplash cached one for that posId first.
        this.splashListener = listener;
        showSplash(splashPositions[0].posId, splashPositions[0].posName);
    }

    /***************************************** 开屏广告 ***********************************************/
    protected void loadSplash(final Platform platform, final AdLoadCallback callback, int cacheMode) {
        // Fetches one splash ad for platform.posId and reports the outcome through callback.
        // cacheMode is passed on to cacheAd.
        final String posId = platform.posId;
        final String posName = platform.posName;
        // With cacheMode 0, a posId that already has at least one cached ad gets
        // onLoaded(platform, true) and no request is sent. An empty list or any other cacheMode
        // falls through to a fresh request.
        if (cacheMode == 0) {
            if (adCache != null && adCache.containsKey(posId) && adCache.get(posId).size() > 0) {
                if (callback != null) {
                    callback.onLoaded(platform, true);
                }
                return;
            }
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) // 广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        // The request is counted before the SDK call, so every attempt is recorded whatever its
        // outcome.
        new EventReporter.EventBuilder("union_ad_request").put("ID", posName).build().send();
        markRequested(posId, AdConstants.AdSlotType.splash);
        // uptimeMillis does not advance during deep sleep. The difference at callback time becomes
        // the value of ad_click_request_time; for example, a start at 5000 and a load at 5420
        // sends 420.
        final long startTime = SystemClock.uptimeMillis();

        // SDK加载API
        TTAdNative adNative = adManager.createAdNative(appContext);
        // Each load gets its own anonymous listener, which captures this call's platform, posName,
        // startTime and callback.
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                reportError(code, msg, posName);
                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                if(callback != null) {
                    callback.onFailed(platform);
                }
            }

            // A timeout fails the load without reportError and without the timing event that
            // onError sends.
            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onFailed(platform);
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad counts as a failure and sends neither the timing event nor the fill
                // event.
                if(ttSplashAd == null){
                    if(callback != null){
                        callback.onFailed(platform);
                    }
                    return;
                }
                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                new EventReporter.EventBuilder("union_ad_fill").put("ID", posName).build().send();

                // The ad is cached before onLoaded(platform, false), so a caller that shows in
                // response to onLoaded finds it in the cache.
                markLoaded(posId, AdConstants.AdSlotType.splash);
                cacheAd(posId, ttSplashAd, cacheMode);
                if(callback != null){
                    callback.onLoaded(platform, false);
                }
            }
        }, timeoutMs);
    }

    protected void showSplash(final String posId, final String posName) {
        // The ad is peeked, not taken, so it stays in the cache after it is shown. If nothing is
        // cached for posId, nothing is shown and the load ends.
        TTSplashAd ad = (TTSplashAd)peekAd(posId);
        // With no cached splash for posId, the load is finished and no listener is set.
        if(ad == null) {
            onAdLoadFinished(AdConstants.AdSlotType.splash, posId, posName);
            return;
        }
        View view = ad.getSplashView();
        if (null != view) {
            // 渲染成功
            Utils.sendAdEvent(AdEvent.SPLASH_SHOW);
            // If either container is null, no view is attached, but onShown is still reported.
            if (null != rootContainer && null != splashContainer) {
                splashContainer.addView(view);
                rootContainer.addView(splashContainer);
            }
            onShown(AdConstants.AdSlotType.splash, posId, posName);
        } else {
            // 渲染失败
            Utils.sendAdEvent(AdEvent.SPLASH_CLOSE);
            // A null splash view is treated as a failed render: the container is detached and the
            // load ends without onShown.
            if (null != rootContainer && null != splashContainer) {
                splashContainer.removeAllViews();
                rootContainer.removeView(splashContainer);
            }
            onAdLoadFinished(AdConstants.AdSlotType.splash, posId, posName);
        }
        // The listener is set on both branches, including the one where the view was null.
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                notifyAdClicked(AdConstants.AdSlotType.splash, "union_ad_click", posName);
                markClicked(posId, AdConstants.AdSlotType.splash);
            }

            @Override
            public void onAdShow(View view, int type) {
                new EventReporter.EventBuilder("union_ad_impression").put("ID", posName).build().send();
                markShown(posId, AdConstants.AdSlotType.splash);
            }

            @Override
            public void onAdSkip() {
                Utils.sendAdEvent(AdEvent.SPLASH_CLOSE);
                if (null != rootContainer && null != splashContainer) {
                    splashContainer.removeAllViews();
                    rootContainer.removeView(splashContainer);
                }
            }

            @Override
            public void onAdTimeOver() {
                Utils.sendAdEvent(AdEvent.SPLASH_CLOSE);
                if (null != rootContainer && null != splashContainer) {
                    splashContainer.removeAllViews();
                    rootContainer.removeView(splashContainer);
                }
            }
        });
        // 4: 下载类广告
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(downloadListener);
        }
    }

    /***************************************** 插屏 ***********************************************/
    @Override
    public void loadInterstitial(final Platform platform, final AdLoadCallback callback, int cacheMode) {
        // Loads a full-screen video ad. The interaction listener set below links the later
        // playback's show, click and close events to this load's posId and posName.
        final String posId = platform.posId;
        final String posName = platform.posName;
        if (cacheMode == 0) {
            if (adCache != null && adCache.containsKey(posId) && adCache.get(posId).size() > 0) {
                if (callback != null) {
                    callback.onLoaded(platform, true);
                }
                return;
            }
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) // 广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(1080, 1920)//期望模板广告view的size,单位dp 1080f, 1920f
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1)//竖屏
                .build();

        new EventReporter.EventBuilder("union_ad_request").put("ID", posName).build().send();
        markRequested(posId, AdConstants.AdSlotType.interstitial);

        // SDK加载API
        TTAdNative mTTAdNative = adManager.createAdNative(appContext);
        // Here startTime is taken after createAdNative, so the measured time covers only the
        // loadFullScreenVideoAd call and its callback.
        final long startTime = SystemClock.uptimeMillis();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                reportError(code, msg, posName);
                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                if (callback != null) {
                    callback.onFailed(platform);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                new EventReporter.EventBuilder("union_ad_fill").put("ID", posName).build().send();
                markLoaded(posId, AdConstants.AdSlotType.interstitial);
                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                // The listener is set before the ad is cached, so events from showInterstitial's
                // playback reach it.
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // onShown runs first, then the impression event and markShown, then the
                        // INTERSTITIAL_SHOW broadcast.
                        onShown(AdConstants.AdSlotType.interstitial, posId, posName);
                        new EventReporter.EventBuilder("union_ad_impression")
                                .put("ID", posName)
                                .build()
                                .send();
                        markShown(posId, AdConstants.AdSlotType.interstitial);
                        Utils.sendAdEvent(AdEvent.INTERSTITIAL_SHOW);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        notifyAdClicked(AdConstants.AdSlotType.interstitial, "union_ad_click", posName);
                        markClicked(posId, AdConstants.AdSlotType.interstitial);
                    }

                    @Override
                    public void onAdClose() {
                        notifyAdDismissed(AdConstants.AdSlotType.interstitial, posId, posName);
                        Utils.sendAdEvent(AdEvent.INTERSTITIAL_CLOSE);
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
                // Unlike cacheAd, which splash, feed and banner use, this cache call also receives
                // the platform's biddingPrice.
                cacheInterstitialAd(posId, ad, cacheMode, platform.biddingPrice);
                if(callback != null){
                    callback.onLoaded(platform, false);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    @Override
    public void showInterstitial(AdListener listener, String posId, String posName) {
        // The listener is stored and interstitialLoading is cleared before the lookup. Playback
        // needs the Activity returned by Utils.getActivity().
        interstitialListener = listener;
        interstitialLoading = false;
        TTFullScreenVideoAd ad = (TTFullScreenVideoAd) getInterstitialAd(posId);
        if (ad != null) {
            ad.showFullScreenVideoAd(Utils.getActivity());
        } else {
            // With no cached ad for posId, the show is ended through onAdLoadFinished instead.
            onAdLoadFinished(AdConstants.AdSlotType.interstitial, posId, posName);
        }
    }

    @Override
    public void loadRewardVideo(final Platform platform, final AdLoadCallback callback, int cacheMode) {
        // Loads a reward video. Unlike splash, feed and banner, which register downloadListener
        // only for interaction type 4, this loader attaches it to every reward ad.
        final String posId = platform.posId;
        final String posName = platform.posName;
        if (cacheMode == 0) {
            if (adCache != null && adCache.containsKey(posId) && adCache.get(posId).size() > 0) {
                if (callback != null) {
                    callback.onLoaded(platform, true);
                }
                return;
            }
        }
        // The reward name, amount, user ID and media extra are the same fixed values on every
        // request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(1)
                .setUserID("123")
                .setMediaExtra("media_extra")
                .setOrientation(1)
                .build();

        new EventReporter.EventBuilder("union_ad_request").put("ID", posName).build().send();
        markRequested(posId, AdConstants.AdSlotType.rewardVideo);

        final long startTime = SystemClock.uptimeMillis();
        TTAdNative mTTAdNative = adManager.createAdNative(appContext);
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                reportError(code, msg, posName);
                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                if (callback != null) {
                    callback.onFailed(platform);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                new EventReporter.EventBuilder("union_ad_fill").put("ID", posName).build().send();
                markLoaded(posId, AdConstants.AdSlotType.rewardVideo);
                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                // The listener is attached before caching, so playback started by showRewardVideo
                // reports through it with this load's posId and posName.
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        onShown(AdConstants.AdSlotType.rewardVideo, posId, posName);
                        new EventReporter.EventBuilder("union_ad_impression").put("ID", posName).build().send();
                        markShown(posId, AdConstants.AdSlotType.rewardVideo);
                        Utils.sendAdEvent(AdEvent.REWARD_SHOW);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        notifyAdClicked(AdConstants.AdSlotType.rewardVideo, "union_ad_click", posName);
                        markClicked(posId, AdConstants.AdSlotType.rewardVideo);
                    }

                    @Override
                    public void onAdClose() {
                        // Clearing the flag before the dismissal means the next reward ad starts
                        // unverified.
                        rewardVerified = false;
                        notifyAdDismissed(AdConstants.AdSlotType.rewardVideo, posId, posName);
                        Utils.sendAdEvent(AdEvent.REWARD_CLOSE);
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {
                        // The custom code is neither -8 nor -11, so reportError sends it under
                        // union_ad_error with the ID posName_10086_custom err, onVideoError. The
                        // show is then ended through onAdLoadFinished.
                        reportError(10086, "custom err, onVideoError", posName);
                        onAdLoadFinished(AdConstants.AdSlotType.rewardVideo, posId, posName);
                    }

                    @Override
                    public void onRewardVerify(boolean isRewardValid, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The flag is set whatever isRewardValid, rewardAmount or errorCode
                        // report.
                        rewardVerified = true;
                        new EventReporter.EventBuilder("union_ad_reward_done").put("ID", posName).build().send();
                        Utils.sendAdEvent(AdEvent.REWARD_VERIFIED);
                    }

                    @Override
                    public void onSkippedVideo() {
                        // For example, a skip before onRewardVerify sends REWARD_SKIPPED, while a
                        // skip after it sends nothing.
                        if(!rewardVerified) {
                            Utils.sendAdEvent(AdEvent.REWARD_SKIPPED);
                        }
                    }
                });
                // Attached without checking the interaction type.
                ad.setDownloadListener(downloadListener);
                cacheRewardAd(posId, ad, cacheMode, platform.biddingPrice);
                if(callback != null){
                    callback.onLoaded(platform, false);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    @Override
    public void showRewardVideo(AdListener listener, String posId, String posName) {
        // The listener is stored and rewardLoading is cleared before the lookup. Playback needs
        // the Activity from Utils.getActivity().
        rewardListener = listener;
        rewardLoading = false;
        TTRewardVideoAd ad = (TTRewardVideoAd) getRewardAd(posId);
        if (ad != null) {
            ad.showRewardVideoAd(Utils.getActivity());
        } else {
            // With no cached reward ad for posId, the show ends here.
            onAdLoadFinished(AdConstants.AdSlotType.rewardVideo, posId, posName);
        }
    }

    /***************************************** 信息流 ***********************************************/
    public void loadFeed(final Platform platform, float width, float height, final int x, final int y, final AdLoadCallback callback, int cacheMode) {
        // Loads one express feed ad sized from width and height, given in pixels. x, y and
        // callback are captured by the express listener, which places the view when the ad later
        // renders.
        final String posId = platform.posId;
        final String posName = platform.posName;
        if (cacheMode == 0) {
            if (adCache != null && adCache.containsKey(posId) && adCache.get(posId).size() > 0) {
                if (callback != null) {
                    callback.onLoaded(platform, true);
                }
                return;
            }
        }

        // Default size: the full screen width in dp and a height of 0. For example, 1080 px at
        // density 3 gives 360.5.
        float density = appContext.getResources().getDisplayMetrics().density;
        float adWidth = appContext.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
        float adHeight = 0f;
        // When either dimension is positive, both are converted from pixels with the Activity's
        // density, which must then be non-null. For example, 900 by 300 at density 3 gives 300.5
        // by 100.5, and a dimension left at 0 becomes 0.5.
        if (width > 0 || height > 0) {
            density = Utils.getActivity().getResources().getDisplayMetrics().density;
            adHeight = height / density + 0.5f;
            adWidth = width / density + 0.5f;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(adWidth, adHeight) //期望模板广告view的size,单位dp
                .setAdCount(1) //请求广告数量
                .build();

        new EventReporter.EventBuilder("union_ad_request").put("ID", posName).build().send();
        markRequested(posId, AdConstants.AdSlotType.feed);

        final long startTime = SystemClock.uptimeMillis();
        TTAdNative mTTAdNative = adManager.createAdNative(appContext);
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                reportError(code, msg, posName);
                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                if (callback != null) {
                    callback.onFailed(platform);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list fails the load without timing or fill events.
                if (ads == null || ads.isEmpty()) {
                    if (callback != null) {
                        callback.onFailed(platform);
                    }
                    return;
                }
                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                new EventReporter.EventBuilder("union_ad_fill").put("ID", posName).build().send();
                // 设置广告互动监听回调
                markLoaded(posId, AdConstants.AdSlotType.feed);
                // Only the first ad is used, matching the request count of 1.
                final TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        notifyAdClicked(AdConstants.AdSlotType.feed, "union_ad_click", posName);
                        markClicked(posId, AdConstants.AdSlotType.feed);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        new EventReporter.EventBuilder("union_ad_impression").put("ID", posName).build().send();
                        markShown(posId, AdConstants.AdSlotType.feed);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure broadcasts FEED_RENDER_FAIL and ends the load;
                        // feedRendered stays false.
                        Utils.sendAdEvent(AdEvent.FEED_RENDER_FAIL);
                        onAdLoadFinished(AdConstants.AdSlotType.feed, posId, posName);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Dislike, the download listener and placement run on the first success
                        // only; feedRendered blocks later successes until renderCached resets it.
                        // placeFeedView treats the width and height received here as dp.
                        if(!feedRendered) {
                            Utils.sendAdEvent(AdEvent.FEED_RENDER_SUCCESS);
                            // forBanner is false, so disliking this feed ad goes through hideAd
                            // and reports visibility true.
                            setDislike(ad, false, false, posId, posName, callback);
                            if (ad.getInteractionType() == 4) {
                                ad.setDownloadListener(downloadListener);
                            }
                            placeFeedView(view, x, y, width, height);
                            feedRendered = true;
                            onShown(AdConstants.AdSlotType.feed, posId, posName);
                        }
                    }
                });
                // Caching happens at load time. Rendering waits until renderCached takes the ad
                // and calls render().
                cacheAd(posId, ad, cacheMode);
                if(callback != null){
                    callback.onLoaded(platform, false);
                }
            }
        });
    }

    private void setDislike(final TTNativeExpressAd ad, final boolean vertical, final boolean forBanner, final String posId, final String posName, final AdLoadCallback callback) {
        // Without an Activity no dislike callback is registered, and the ad keeps working without
        // one.
        if(Utils.getActivity() == null) {
            return;
        }
        ad.setDislikeCallback(Utils.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                new EventReporter.EventBuilder("ad_banner_close").put("ID", posName).build().send();
                // A banner dislike closes the ad and tells the visibility listener false. Any
                // other dislike hides the ad and passes true. In both cases the caller's onClosed
                // runs afterwards.
                if(forBanner) {
                    if(PangleAdProvider.this.callback != null) {
                        PangleAdProvider.this.callback.onBannerVisibilityChanged(false);
                    }
                    hideBanner(posId, posName, true);
                } else {
                    if(PangleAdProvider.this.callback != null) {
                        PangleAdProvider.this.callback.onBannerVisibilityChanged(true);
                    }
                    hideAd(posId, posName, true);
                }
                if(callback != null){
                    callback.onClosed();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    /***************************************** 横幅 ***********************************************/
    protected void loadBanner(final Platform platform, final AdLoadCallback callback, int cacheMode) {
        // Loads express banner ads. The cache check tests containsKey before cacheMode, but the
        // result is the same as in the other loaders.
        final String posId = platform.posId;
        final String posName = platform.posName;
        if (adCache != null && adCache.containsKey(posId)) {
            if (cacheMode == 0) {
                if (adCache.get(posId).size() > 0) {
                    if (callback != null) {
                        callback.onLoaded(platform, true);
                    }
                    return;
                }
            }
        }

        // Defaults are 600 by 60 dp, used whenever either configured banner size is not positive.
        float density = appContext.getResources().getDisplayMetrics().density;
        float adWidth = 600;
        float adHeight = 60f;
        // Both configured sizes must be positive. For example, 1080 by 150 px at density 3 becomes
        // 360 by 50 dp after the int cast. bannerContainer must then be non-null, because its
        // layout params are set to the pixel values.
        if(AdConfig.getInstance().getBannerWidth() > 0 && AdConfig.getInstance().getBannerHeight() > 0) {
            adHeight = (int) (AdConfig.getInstance().getBannerHeight() / density + 0.5f);
            adWidth = (int) (AdConfig.getInstance().getBannerWidth() / density + 0.5f);
            // 为了满足上面的adWidth宽度，设置一个大小
            bannerContainer.getLayoutParams().width = (int)AdConfig.getInstance().getBannerWidth();
            bannerContainer.getLayoutParams().height = (int)AdConfig.getInstance().getBannerHeight();
        }
        // The image height is 60 dp converted to pixels, truncated; at density 3, 60*3+0.5 = 180.5
        // gives 180.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(posId) // 广告ID
                .setSupportDeepLink(true)
                .setAdCount(3) // 请求广告数量
                .setExpressViewAcceptedSize(adWidth, adHeight) // 期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, (int)(60*density + 0.5f))
                .build();

        // SDK加载API
        new EventReporter.EventBuilder("union_ad_request").put("ID", posName).build().send();
        markRequested(posId, AdConstants.AdSlotType.banner);

        final long startTime = SystemClock.uptimeMillis();
        TTAdNative mTTAdNative = adManager.createAdNative(appContext);
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                reportError(code, msg, posName);
                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                if (callback != null) {
                    callback.onFailed(platform);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    //没有广告
                    if (callback != null) {
                        callback.onFailed(platform);
                    }
                    return;
                }

                new EventReporter.EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                new EventReporter.EventBuilder("union_ad_fill").put("ID", posName).build().send();

                markLoaded(posId, AdConstants.AdSlotType.banner);
                // Three ads are requested, but only the first one is kept and cached.
                final TTNativeExpressAd ad = ads.get(0);
                // The rotation interval is set on the ad before any listener is attached or the ad
                // is cached.
                ad.setSlideIntervalTime(30 * 1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                        notifyAdClicked(AdConstants.AdSlotType.banner, "union_ad_click", posName);
                        markClicked(posId, AdConstants.AdSlotType.banner);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        new EventReporter.EventBuilder("union_ad_impression").put("ID", posName).build().send();
                        markShown(posId, AdConstants.AdSlotType.banner);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // This acts only while bannerAd is set, which happens once showBanner has
                        // taken an ad. The ad is then destroyed and cleared before the load is
                        // finished.
                        if(bannerAd != null) {
                            bannerAd.destroy();
                            bannerAd = null;
                            onAdLoadFinished(AdConstants.AdSlotType.banner, posId, posName);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Removing all views first leaves at most the newly rendered banner view
                        // in the container.
                        if(!bannerRendered) {
                            bannerContainer.removeAllViews();
                            bannerContainer.addView(view);
                            onShown(AdConstants.AdSlotType.banner, posId, posName);
                        }
                    }
                });
                // Unlike feed, the banner gets its dislike and download listeners at load time
                // rather than on its first render.
                setDislike(ad, false, true, posId, posName, callback);
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(downloadListener); // 注册下载监听器
                }
                // The ad stays cached until showBanner takes it and calls render(), which triggers
                // onRenderSuccess above.
                cacheAd(posId, ad, cacheMode);
                if(callback != null){
                    callback.onLoaded(platform, false);
                }
            }
        });
    }

    @Override
    public void showBanner(AdListener listener, String posId, String posName) {
        bannerListener = listener;
        bannerLoading = false;
        // The view arrives through onRenderSuccess of the listener set at load time.
        bannerAd = (TTNativeExpressAd) takeAd(posId, false);
        if (bannerAd != null) {
            // The container is made visible before render(), so the view added in onRenderSuccess
            // appears as soon as it arrives.
            bannerContainer.setVisibility(View.VISIBLE);
            bannerAd.render();
        } else {
            // With no cached banner for posId, bannerAd is left null and the load is finished.
            onAdLoadFinished(AdConstants.AdSlotType.banner, posId, posName);
        }
    }

    protected void placeFeedView(View view, final int x, final int y, float width, float height) {
        // With no feedContainer, nothing is placed and the container keeps its old size and
        // position.
        if (null != feedContainer) {
            feedContainer.addView(view);
            // With x and y both at most 0, the ad is bottom-centred; the translations are reset so
            // an earlier position does not shift it.
            if (x <= 0 && y <= 0) {
                ((FrameLayout.LayoutParams)feedContainer.getLayoutParams()).gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                feedContainer.setTranslationX(0);
                feedContainer.setTranslationY(0);
            } else {
                // x and y are on screen: the translation is from the root container's origin.
                int[] origin = new int[2];
                rootContainer.getLocationOnScreen(origin);
                ((FrameLayout.LayoutParams)feedContainer.getLayoutParams()).gravity = Gravity.NO_GRAVITY;
                // For example, rootContainer at screen position (0, 72) with x=100 and y=500 gives
                // translations of 100 and 428. rootContainer must be non-null on this path.
                feedContainer.setTranslationX(x - origin[0]);
                feedContainer.setTranslationY(y - origin[1]);
            }
            // The dp size becomes pixels; for example, 300 dp at density 3 gives 900.5, truncated
            // to 900.
            float density = Utils.getActivity().getResources().getDisplayMetrics().density;
            feedContainer.getLayoutParams().width = (int) (width * density + 0.5f);
            feedContainer.getLayoutParams().height = (int) (height * density + 0.5f);
        }
    }

    protected void renderCached(final String posId, final int x, final int y) {
        if (null != feedContainer) {
            // The previous feed view is removed and feedRendered is reset before render(), so the
            // listener attached in loadFeed places the new view exactly once.
            feedContainer.removeAllViews();
        }
        feedRendered = false;
        feedAd = (TTNativeExpressAd) takeAd(posId, false);
        // With nothing cached for posId, the container is only cleared and no render starts.
        if (null != feedAd) {
            feedAd.render();
        }
    }

    @Override
    protected String getPlatformName() {
        return platformName;
    }

    @Override
    public void reportError(int code, String msg, String posName) {
        // Logs code_msg_posName; for example, code -8, msg m and posName p log -8_m_p.
        LogUtils.log(TAG, code + "_" + msg + "_" + posName);
        // The codes -8 and -11 each get their own event with posName alone as the ID. Any other
        // code puts posName, code and msg together in the ID of union_ad_error.
        if (code == -8) {
            new EventReporter.EventBuilder("union_ad_request_frequently").put("ID", posName).build().send();
        } else if (code == -11) {
            new EventReporter.EventBuilder("union_ad_cache_expired").put("ID", posName).build().send();
        } else {
            new EventReporter.EventBuilder("union_ad_error").put("ID", posName + "_" + code + "_" + msg).build().send();
        }
    }
}
