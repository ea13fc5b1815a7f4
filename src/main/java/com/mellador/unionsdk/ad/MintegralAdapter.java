/*
 * Adapts the Mintegral ad SDK to the AdAdapter contract for banner, reward video, interstitial
 * video and splash slots, and for server-side bidding. Each load method builds an SDK object for
 * the platform's position id and attaches a listener that turns SDK callbacks into analytics
 * events, mark* bookkeeping and base-class notifications. Reward and interstitial handlers are
 * cached only once their video has loaded, while banner views and splash handlers are cached at
 * once and fetch their ad later, in showBanner or showSplash. Show methods fetch the cached object
 * by posId and either play it or end the load with onAdLoadFinished. bid writes a token and prices
 * onto the Platform, and a later reward or interstitial load reads that token to choose the bid
 * handler over the plain one. Banner state (view, timeout, request start, position name and id)
 * lives in fields that showBanner, the banner listener and hideBanner all share.
 */
package com.mellador.unionsdk.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGBidInterstitialVideoHandler;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.mtgbid.out.BidListennning;
import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.mintegral.msdk.mtgbid.out.CommonBidRequestParams;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGBidRewardVideoHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MTGSplashHandler;
import com.mintegral.msdk.out.MTGSplashLoadListener;
import com.mintegral.msdk.out.MTGSplashShowListener;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.ad.AdConstants.AdSlotType;
import com.mellador.unionsdk.listener.AdListener;
import com.mellador.unionsdk.listener.AdLoadCallback;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEvent;
import com.mellador.unionsdk.utils.LogUtils;
import com.mellador.unionsdk.utils.Utils;
import com.mellador.unionsdk.utils.EventReporter.EventBuilder;

import java.text.DecimalFormat;

public class MintegralAdapter extends AdAdapter{

    private static final String TAG = "MintegralAdapter";
    /**
     * Context kept from the constructor; new banner views and every reward and interstitial
     * handler are built with it.
     */
    private Context context;

    /**
     * Banner currently attached to bannerContainer. It is null until showBanner takes one from the
     * cache, and it goes back to null after a load failure, the load timeout or a forced hide,
     * which makes the next showBanner take and load a new view.
     */
    private MTGBannerView bannerView;
    /**
     * Pending 3-second banner timeout. It is removed before a new banner request, on impression
     * and on load failure, so at most one is armed at a time.
     */
    private Runnable timeoutRunnable;

    /**
     * Uptime in ms just before the banner's load(). Every banner request-time event is the current
     * uptime minus this value.
     */
    private long requestStartTime;
    /**
     * Position of the latest showBanner. reportBannerEvent reads these two fields rather than the
     * position captured by each listener, so they describe the banner that was shown last.
     */
    private String bannerPosName;
    private String bannerPosId;

    /**
     * The SDK is initialised with the app id and key first; setup runs only if needsSetup
     * reports true straight after init.
     */
    public MintegralAdapter(Context context, String appId, String appKey, AdConfig.AdCallback callback) {
        super(context);

        this.context = context;
        // Stored in the base-class callback field. onCloseBanner uses it to report banner
        // visibility, which is separate from the per-load AdLoadCallback.
        this.callback = callback;


        // init appid;
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        sdk.init(sdk.getMTGConfigurationMap(appId, appKey), context);

        if(needsSetup()) {
            setup();
        }

    }

    /**
     * Runs the same SDK init as the constructor, with the given context and credentials, but never
     * runs setup.
     */
    public void initSdk(Context context, String appId, String appKey) {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        sdk.init(sdk.getMTGConfigurationMap(appId, appKey), context);
    }

    @Override
    protected void handleMessage(Message msg) {
        // Only message 10001 is acted on, and it goes to onTimeout. Any other code is ignored.
        switch (msg.what) {
            case 10001:
                onTimeout();
                break;
        }
    }

    /**
     * Does nothing here. The banner load timeout in showBanner runs through timeoutRunnable, not
     * through message 10001.
     */
    protected void onTimeout() {

    }

    @Override
    protected String getPlatformName() {
        return platformName;
    }


    @Override
    protected void onShown(AdSlotType adType, String posId, String posName) {
        // Always asks handleShown to send the request-time event. Only the banner slot gets more
        // than the base bookkeeping there.
        handleShown(adType, posId, posName, true);
    }

    /**
     * sendRequestTime=false lets showBanner cancel the timeout without also sending a request-time
     * event. bannerListener is cleared afterwards, so the event is sent at most once per show.
     */
    protected void handleShown(final AdSlotType adType, String posId, String posName, boolean sendRequestTime) {
        // Base bookkeeping runs first for every slot type, before the banner-only steps below.
        super.onShown(adType, posId, posName);
        if (adType == AdSlotType.banner) {
            if (timeoutRunnable != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
            if (bannerListener != null && sendRequestTime) {
                // Worked example: load() at uptime 10000 ms and the impression at 10850 ms send a
                // value of 850.
                new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - requestStartTime).build().send();
            }
            bannerListener = null;
        }
    }

    @Override
    protected void onAdLoadFinished(AdSlotType adType, String posId, String posName) {

        if (adType == AdSlotType.banner) {
            new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - requestStartTime).build().send();
        }
        super.onAdLoadFinished(adType, posId, posName);
    }

    /**
     * isLoad true reports a fill and marks the banner loaded, and false reports an impression and
     * marks it shown. Both are keyed on the field position that showBanner sets, not on the
     * listener's own posId.
     */
    protected void reportBannerEvent(boolean isLoad) {
        if (TextUtils.isEmpty(bannerPosName)) {
            return;
        }
        if (isLoad) {
            new EventBuilder("mtg_ad_fill").put("ID", bannerPosName).build().send();
            markLoaded(bannerPosId, AdSlotType.banner);
        } else {
            new EventBuilder("mtg_ad_impression").put("ID", bannerPosName).build().send();
            markShown(bannerPosId, AdSlotType.banner);
        }
    }

    /**
     * Public entry for banner loading; all the work is in createBanner.
     */
    public void loadBanner(final Platform platform, final AdLoadCallback callback, final int cacheMode) {
        createBanner(platform, callback, cacheMode);
    }

    private void createBanner(final Platform platform, final AdLoadCallback callback, final int cacheMode) {

        final String posId = platform.posId;
        final String posName = platform.posName;

        // A cached banner is only reused for cache mode 0. For other modes, or on a cache miss, a new
        // view is created and stored straight away, so onLoaded(false) is sent before any network
        // load. The actual load happens in showBanner.
        if (adCache != null && adCache.containsKey(posId) && cacheMode == 0 && adCache.get(posId).size() > 0) {
            if (callback != null) {
                callback.onLoaded(platform, true);
            }
            return;
        }
        // A new view is built on each call. It is not attached to bannerContainer here: showBanner
        // attaches it after taking it from the cache.
        MTGBannerView bannerView = new MTGBannerView(context);

        // The configured size is used only when both width and height are positive. It also
        // resizes bannerContainer, so that container's layout params must already exist.
        if (AdConfig.getInstance().getBannerWidth() > 0 && AdConfig.getInstance().getBannerHeight() > 0)
        {
            bannerView.setLayoutParams(new FrameLayout.LayoutParams((int)AdConfig.getInstance().getBannerWidth(), (int)AdConfig.getInstance().getBannerHeight()));
            bannerContainer.getLayoutParams().width = (int)AdConfig.getInstance().getBannerWidth();
            bannerContainer.getLayoutParams().height = (int)AdConfig.getInstance().getBannerHeight();
        }
        else {
            float density = Utils.getContext().getResources().getDisplayMetrics().density;
            // Fallback is full width and 60 dp tall. For example, density 2.75 gives
            // Math.round(165.0) = 165 px.
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(60 * density)));
        }

        bannerView.init(new BannerSize(3, 0, 0), "", posId);
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setRefreshTime(15);
        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(String info) {
                // Acts only while the adapter still holds a banner. After a timeout or a forced
                // hide has released it, a late failure changes nothing.
                if (MintegralAdapter.this.bannerView != null) {
                    if (timeoutRunnable != null) {
                        handler.removeCallbacks(timeoutRunnable);
                    }
                    logError(posName, info);
                    MintegralAdapter.this.bannerView.release();
                    MintegralAdapter.this.bannerView = null;
                    bannerContainer.removeAllViews();
                    // Ends the banner load, which also sends the request-time event through the
                    // onAdLoadFinished override.
                    onAdLoadFinished(AdSlotType.banner, posId, posName);
                }
            }

            @Override
            public void onLoadSuccessed() {
                // The fill is recorded against the position from the latest showBanner.
                reportBannerEvent(true);
            }

            @Override
            public void onClick() {
                notifyAdClicked(AdSlotType.banner, "mtg_ad_click", posName);
                markClicked(posId, AdSlotType.banner);
            }

            @Override
            public void onLogImpression() {
                //移除超时线程
                onShown(AdSlotType.banner, posId, posName);
                // Runs after onShown, which has already cleared bannerListener. The request-time
                // event is therefore sent only for the first impression after a showBanner, while
                // the impression event is sent for each one.
                reportBannerEvent(false);
            }

            @Override
            public void onCloseBanner() {
                // A user close reports visibility false, then force-hides, which releases the view
                // and removes it from the cache through releaseAd.
                if (MintegralAdapter.this.callback != null) {
                    MintegralAdapter.this.callback.onBannerVisibilityChanged(false);
                }
                new EventBuilder("ad_banner_close").put("ID", posName).build().send();
                hideBanner(posId, posName, true);
                // This callback is createBanner's AdLoadCallback parameter, not the adapter-level
                // callback field used a few lines above.
                callback.onClosed();
            }

            @Override
            public void closeFullScreen() {
            }

            @Override
            public void onLeaveApp() {
            }

            @Override
            public void showFullScreen() {
            }
        });
        // The view is cached before onLoaded is reported, so it is already in the cache by the
        // time the caller hears of the load.
        cacheAd(posId, bannerView, cacheMode);
        // false marks a newly built entry; the cache-hit branch above passes true instead.
        callback.onLoaded(platform, false);
    }

    @Override
    public void showBanner(AdListener listener, final String posId, final String posName) {
        // Any earlier timeout is cancelled before a new request, so it cannot release the banner
        // this call is about to start.
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        // A non-null bannerListener is what lets handleShown send its one request-time event for
        // this show.
        bannerListener = listener;
        bannerLoading = false;
        // The container is made visible even when the cache has nothing for posId. In that case no
        // load starts and no timeout is armed.
        bannerContainer.setVisibility(View.VISIBLE);
        // bannerPosName and bannerPosId must be set before load(), because reportBannerEvent returns
        // early while bannerPosName is empty.
        bannerPosName = posName;
        bannerPosId = posId;
        if (bannerView == null) {
            bannerView = (MTGBannerView) MintegralAdapter.this.takeAd(posId, false);
            if (bannerView != null) {
                // Any previous view is cleared from the container so that only the newly taken
                // banner is shown.
                bannerContainer.removeAllViews();
                bannerContainer.addView(bannerView);
                // Request time starts just before load(). Both handleShown and onAdLoadFinished
                // measure from here, so the field must be set before either can run.
                requestStartTime = SystemClock.uptimeMillis();
                new EventBuilder("mtg_ad_request").put("ID", posName).build().send();
                markRequested(posId, AdSlotType.banner);
                bannerView.load();
                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The timeout work is reposted to the main handler, and the view release
                        // and removal run there.
                        UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the field, so the timeout does nothing if a failure or a
                                // forced hide has already released the view.
                                if (bannerView != null) {
                                    bannerView.release();
                                    bannerView = null;
                                    bannerContainer.removeAllViews();
                                    onAdLoadFinished(AdSlotType.banner, posId, posName);
                                }
                            }
                        });
                    }
                };
                // Only an impression, through handleShown, or a load failure cancels this timeout;
                // a fill alone does not. For example, load() at 10000 ms with no impression by
                // 13000 ms releases the view and ends the load.
                handler.postDelayed(timeoutRunnable, 3 * 1000);
            }
        } else {
            // Repeat show of the held view: the timeout is cancelled without a request-time event,
            // and an impression is then reported for the field position.
            handleShown(AdSlotType.banner, posId, posName, false);
            reportBannerEvent(false);
        }
    }

    @Override
    public void hideBanner(String posId, String posName, boolean forceClose) {
        if (forceClose) {
            if (bannerView != null) {
                 releaseAd(posId, bannerView);
                bannerView.release();
                bannerView = null;
            }
            bannerContainer.removeAllViews();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void bid(final Platform platform, final AdLoadCallback callback) {
        final BidManager manager = new BidManager(new CommonBidRequestParams("", platform.posId));
        final long startTime = SystemClock.uptimeMillis();
        manager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                // Only the callback is notified. The token stays empty from the reset below, so a
                // later load takes the plain handler path.
                if (callback != null) {
                    callback.onFailed(platform);
                }
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                // A null response sends no events and never calls the callback.
                if (bidResponsed != null) {
                    // The bidding time is carried inside the ID string. For example, posName home
                    // answered after 420 ms gives home_420.
                    new EventBuilder("ad_bidding_time").put("ID", platform.posName + "_" + (SystemClock.uptimeMillis() - startTime)).build().send();

                    // The price string is parsed as a double; a non-numeric price throws
                    // NumberFormatException here, inside the listener.
                    double price = Double.parseDouble(bidResponsed.getPrice());
                    // US symbols keep a dot as the decimal separator whatever the device locale,
                    // so Double.parseDouble can re-read the formatted text below. '#.##' keeps at
                    // most two decimals: 1.2345 becomes 1.23, and 2.0 becomes 2.
                    DecimalFormat df = new DecimalFormat("#.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
                    new EventBuilder("ad_bidding_price").put("ID", platform.posName +"_" + df.format(price)).build().send();
                    // The win notice is sent as soon as the bid returns, before any ad is loaded
                    // with the token.
                    bidResponsed.sendWinNotice(Utils.getContext());
                    platform.mtgBiddingToken = bidResponsed.getBidToken();
                    // Rounded price, 1.2345 becoming 1.23. Reward and interstitial loads pass this
                    // value on as the price in their ad_impression_price events.
                    platform.originBiddingPrice = Double.parseDouble(df.format(price));
                    // Unrounded price times 7, truncated to int: 1.2345 * 7 = 8.6415 gives 8. This
                    // is the value passed to cacheRewardAd and cacheInterstitialAd.
                    platform.biddingPrice = (int)(price * 7.0);
                    if (callback != null) {
                        callback.onLoaded(platform, false);
                    }
                }
            }
        });
        new EventBuilder("ad_bidding_request").put("ID", platform.posName).build().send();
        // The token and price are cleared before the bid starts. If the bid fails, a later load
        // sees an empty token and takes the non-bid handler path instead of reusing an old token
        // or price.
        platform.mtgBiddingToken = "";
        platform.biddingPrice = 0;
        manager.bid();
    }

    @Override
    public void loadRewardVideo(final Platform platform, final AdLoadCallback callback, final int cacheMode) {
        this.loadRewardVideo(platform, callback, cacheMode, platform.mtgBiddingToken, platform.originBiddingPrice);
    }

    /**
     * A non-empty token builds a bid handler that loads with loadFromBid, and an empty one builds
     * a plain handler that loads with load(). Either handler is cached only after its video loads,
     * and then onLoaded(false) is reported.
     */
    private void loadRewardVideo(final Platform platform, final AdLoadCallback callback, final int cacheMode, final String mtgBiddingToken, final double price) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        // A cached ad is only reused for cache mode 0; any other mode always builds a new handler even
        // if ads are cached for this posId.
        if (adCache != null && adCache.containsKey(posId) && cacheMode == 0 && adCache.get(posId).size() > 0) {
            if (callback != null) {
                callback.onLoaded(platform, true);
            }
            return;
        }
        // Request time runs from here until video load success or failure. For example, a start at
        // 5000 ms and success at 6200 ms reports 1200.
        final long startTime = SystemClock.uptimeMillis();
        if (!TextUtils.isEmpty(mtgBiddingToken)) {
            final MTGBidRewardVideoHandler rewardHandler = new MTGBidRewardVideoHandler(context, "", posId);

            rewardHandler.playVideoMute(1);
            rewardHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onLoadSuccess(String s, String s1) {
                }

                @Override
                public void onVideoLoadSuccess(String placementId, String unitId) {
                    new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                    new EventBuilder("mtg_ad_fill").put("ID", posName).build().send();
                    markLoaded(posId, AdSlotType.rewardVideo);
                    // platform.biddingPrice is read when the callback fires, not when the load
                    // began, so a bid that finishes in between changes the cached price.
                    cacheRewardAd(posId, rewardHandler, cacheMode, platform.biddingPrice);
                    if (callback!= null) {
                        callback.onLoaded(platform, false);
                    }
                }

                @Override
                public void onVideoLoadFail(String error) {
                    logError(posName, error);
                    // Unlike the interstitial loader, request time is sent before the failure
                    // callback.
                    new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                    if (callback != null) {
                        callback.onFailed(platform);
                    }
                }

                @Override
                public void onAdShow() {
                    // onShown is called on show, not on close. For non-banner slots this only
                    // runs the base bookkeeping, ending the slot's pending-load state when the ad
                    // appears.
                    onShown(AdSlotType.rewardVideo, posId, posName);
                    new EventBuilder("mtg_ad_impression").put("ID", posName).build().send();
                    markShown(posId, AdSlotType.rewardVideo);
                    // price is the rounded bid price captured at load time and joined as a double,
                    // so 1.23 gives posName_1.23 and 2.0 gives posName_2.0, not the formatted 2.
                    new EventBuilder("ad_impression_price").put("ID", posName +"_" + price).build().send();
                    Utils.sendAdEvent(AdEvent.REWARD_SHOW);
                }

                @Override
                public void onAdClose(boolean b, String s, float v) {
                    // Goes through this class's notifyAdDismissed, which calls the listener set by
                    // showRewardVideo.
                    notifyAdDismissed(AdSlotType.rewardVideo, posId, posName);
                    Utils.sendAdEvent(AdEvent.REWARD_CLOSE);
                }

                @Override
                public void onShowFail(String error) {
                    logError(posName, error);
                    // A show failure ends the slot's load state, the same path a not-ready handler
                    // takes in showRewardVideo.
                    onAdLoadFinished(AdSlotType.rewardVideo, posId, posName);
                }

                @Override
                public void onVideoAdClicked(String s, String s1) {
                    notifyAdClicked(AdSlotType.rewardVideo, "mtg_ad_click", posName);
                    markClicked(posId, AdSlotType.rewardVideo);
                }

                @Override
                public void onVideoComplete(String s, String s1) {
                    new EventBuilder("mtg_ad_reward_done").put("ID", posName).build().send();
                    Utils.sendAdEvent(AdEvent.REWARD_COMPLETE);
                }
                @Override
                public void onEndcardShow(String s, String s1) { }
            });
            new EventBuilder("mtg_ad_request").put("ID", posName).build().send();
            markRequested(posId, AdSlotType.rewardVideo);
            // The listener and request events are set up first and the load is posted to the main
            // handler, so the load starts only after its callbacks are attached.
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    rewardHandler.loadFromBid(mtgBiddingToken);
                }
            });


        } else {
            // Same flow as the bid branch, but it loads with load() and sends no
            // ad_impression_price event on show.
            final MTGRewardVideoHandler rewardHandler = new MTGRewardVideoHandler(context, "", posId);

            rewardHandler.playVideoMute(1);
            rewardHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onLoadSuccess(String placementId, String unitID) {

                }

                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                    new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                    new EventBuilder("mtg_ad_fill").put("ID", posName).build().send();
                    markLoaded(posId, AdSlotType.rewardVideo);
                    cacheRewardAd(posId, rewardHandler, cacheMode, platform.biddingPrice);
                    if (callback != null) {
                        callback.onLoaded(platform, false);
                    }
                }

                @Override
                public void onVideoAdClicked(String placementId, String rewardInfo) {
                    notifyAdClicked(AdSlotType.rewardVideo, "mtg_ad_click", posName);
                    markClicked(posId, AdSlotType.rewardVideo);
                }

                @Override
                public void onVideoComplete(String placementId, String rewardInfo) {
                    new EventBuilder("mtg_ad_reward_done").put("ID", posName).build().send();
                    Utils.sendAdEvent(AdEvent.REWARD_COMPLETE);
                }

                @Override
                public void onVideoLoadFail(String error) {
                    logError(posName, error);
                    new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                    if (callback != null) {
                        callback.onFailed(platform);
                    }
                }

                @Override
                public void onAdShow() {
                    // As in the bid branch, onShown runs at show time and only does the base
                    // bookkeeping for this slot.
                    onShown(AdSlotType.rewardVideo, posId, posName);
                    new EventBuilder("mtg_ad_impression").put("ID", posName).build().send();
                    markShown(posId, AdSlotType.rewardVideo);
                    Utils.sendAdEvent(AdEvent.REWARD_SHOW);
                }

                @Override
                public void onAdClose(boolean b, String s, float v) {
                    notifyAdDismissed(AdSlotType.rewardVideo, posId, posName);
                    Utils.sendAdEvent(AdEvent.REWARD_CLOSE);
                }

                @Override
                public void onShowFail(String error) {
                    logError(posName, error);
                    onAdLoadFinished(AdSlotType.rewardVideo, posId, posName);
                }

                @Override
                public void onEndcardShow(String s, String s1) {

                }
            });
            new EventBuilder("mtg_ad_request").put("ID", posName).build().send();
            markRequested(posId, AdSlotType.rewardVideo);
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    rewardHandler.load();
                }
            });

        }

    }

    @Override
    public void showRewardVideo(AdListener listener, String posId, String posName) {
        rewardListener = listener;
        rewardLoading = false;
        Object object = getRewardAd(posId);
        if (object != null) {
            // Plain handlers use isReady and show, while bid handlers use isBidReady and
            // showFromBid; the type check picks the matching pair.
            if (object instanceof MTGRewardVideoHandler) {
                MTGRewardVideoHandler vh = (MTGRewardVideoHandler) object;
                if (vh.isReady()) {
                    new EventBuilder("mtg_ad_show").put("ID", posName).build().send();
                    vh.show("1");
                } else {
                    onAdLoadFinished(AdSlotType.rewardVideo, posId, posName);;
                }

            } else if (object instanceof MTGBidRewardVideoHandler) {
                MTGBidRewardVideoHandler vh = (MTGBidRewardVideoHandler) object;
                if (vh.isBidReady()) {
                    new EventBuilder("mtg_ad_show").put("ID", posName).build().send();
                    vh.showFromBid("1");
                } else {
                    onAdLoadFinished(AdSlotType.rewardVideo, posId, posName);
                }
            }
        }
    }

    @Override
    protected void notifyAdDismissed(AdSlotType adType, String posId, String posName) {
        if (adType == AdSlotType.interstitial) {
            if (interstitialListener != null) {
                interstitialListener.onAdClose(posId, posName);
            }
        }  else if (adType == AdSlotType.rewardVideo) {
            if (rewardListener != null) {
                rewardListener.onAdClose(posId, posName);
            }
        }
    }

    @Override
    public void onAdEvent(int event, String posId, String posName) {

    }

    @Override
    public void loadInterstitial(final Platform platform, final AdLoadCallback callback, final int cacheMode) {
        loadInterstitialVideo(platform, callback, cacheMode, platform.mtgBiddingToken, platform.originBiddingPrice);
    }

    private void loadInterstitialVideo(final Platform platform, final AdLoadCallback callback, final int cacheMode, final String mtgBiddingToken, final double price) {
        final String posId = platform.posId;
        final String posName = platform.posName;

        // Same mode-0 cache rule as reward video. Interstitial loads report request time after
        // the failure callback, not before it.
        if (adCache != null && adCache.containsKey(posId) && cacheMode == 0 && adCache.get(posId).size() > 0) {
            if (callback != null) {
                callback.onLoaded(platform, true);
            }
            return;
        }

        // Request time runs from here until video load success or failure, and is reported in both
        // branches.
        final long startTime = SystemClock.uptimeMillis();
        if (!TextUtils.isEmpty(mtgBiddingToken)) {
            final MTGBidInterstitialVideoHandler interHandler = new MTGBidInterstitialVideoHandler(context, "", posId);
            interHandler.playVideoMute(1);
            interHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String s, String s1) {

                }

                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                    new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                    new EventBuilder("mtg_ad_fill").put("ID", posName).build().send();
                    markLoaded(posId, AdSlotType.interstitial);
                    // Cached with the biddingPrice read when the callback fires, like the reward
                    // loader.
                    cacheInterstitialAd(posId, interHandler, cacheMode, platform.biddingPrice);

                    if (callback != null) {
                        callback.onLoaded(platform, false);
                    }
                }

                @Override
                public void onVideoLoadFail(String error) {
                    logError(posName, error);
                    if (callback != null) {
                        callback.onFailed(platform);
                    }
                    new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                }

                @Override
                public void onAdShow() {
                    onShown(AdSlotType.interstitial, posId, posName);
                    new EventBuilder("mtg_ad_impression").put("ID", posName).build().send();
                    markShown(posId, AdSlotType.interstitial);
                    // Same price ID format as reward video; only the bid branch sends it.
                    new EventBuilder("ad_impression_price").put("ID", posName + "_" + price).build().send();
                    Utils.sendAdEvent(AdEvent.INTERSTITIAL_SHOW);
                }

                @Override
                public void onAdClose(boolean b) {
                    // Routed through notifyAdDismissed to the listener set by showInterstitial.
                    notifyAdDismissed(AdSlotType.interstitial, posId, posName);
                    Utils.sendAdEvent(AdEvent.INTERSTITIAL_CLOSE);
                }

                @Override
                public void onShowFail(String error) {
                    logError(posName, error);
                    // A show failure ends the interstitial load state, the same path a not-ready
                    // handler takes in showInterstitial.
                    onAdLoadFinished(AdSlotType.interstitial, posId, posName);
                }

                @Override
                public void onVideoAdClicked(String s, String s1) {
                    notifyAdClicked(AdSlotType.interstitial, "mtg_ad_click", posName);
                    markClicked(posId, AdSlotType.interstitial);
                }

                @Override
                public void onVideoComplete(String s, String s1) {

                }

                @Override
                public void onAdCloseWithIVReward(boolean b, int i) {

                }

                @Override
                public void onEndcardShow(String s, String s1) {

                }
            });
            new EventBuilder("mtg_ad_request").put("ID", posName).build().send();
            markRequested(posId, AdSlotType.interstitial);
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    interHandler.loadFromBid(mtgBiddingToken);
                }
            });


        } else {
            // Same flow as the bid branch, but it loads with load() and sends no impression-price
            // event.
            final MTGInterstitialVideoHandler interHandler = new MTGInterstitialVideoHandler(context, "", posId);
            interHandler.playVideoMute(1);
            interHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
                @Override
                public void onLoadSuccess(String s, String s1) {

                }

                @Override
                public void onVideoLoadSuccess(String s, String s1) {
                    new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                    new EventBuilder("mtg_ad_fill").put("ID", posName).build().send();
                    markLoaded(posId, AdSlotType.interstitial);
                    cacheInterstitialAd(posId, interHandler, cacheMode, platform.biddingPrice);

                    if (callback != null) {
                        callback.onLoaded(platform, false);
                    }
                }

                @Override
                public void onVideoLoadFail(String error) {
                    logError(posName, error);
                    if (callback != null) {
                        callback.onFailed(platform);
                    }
                    new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                }

                @Override
                public void onAdShow() {
                    onShown(AdSlotType.interstitial, posId, posName);
                    new EventBuilder("mtg_ad_impression").put("ID", posName).build().send();
                    markShown(posId, AdSlotType.interstitial);
                    Utils.sendAdEvent(AdEvent.INTERSTITIAL_SHOW);
                }

                @Override
                public void onAdClose(boolean b) {
                    notifyAdDismissed(AdSlotType.interstitial, posId, posName);
                    Utils.sendAdEvent(AdEvent.INTERSTITIAL_CLOSE);
                }

                @Override
                public void onShowFail(String error) {
                    logError(posName, error);
                    onAdLoadFinished(AdSlotType.interstitial, posId, posName);
                }

                @Override
                public void onVideoAdClicked(String placementId, String rewardInfo) {
                    notifyAdClicked(AdSlotType.interstitial, "mtg_ad_click", posName);
                    markClicked(posId, AdSlotType.interstitial);
                }

                @Override
                public void onVideoComplete(String placementId, String rewardInfo) {

                }

                @Override
                public void onAdCloseWithIVReward(boolean converted, int withIVReward) {

                }

                @Override
                public void onEndcardShow(String placementId, String unitID) {

                }
            });
            new EventBuilder("mtg_ad_request").put("ID", posName).build().send();
            markRequested(posId, AdSlotType.interstitial);
            UnionSdkUtils.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    interHandler.load();
                }
            });

        }

    }

    @Override
    public void showInterstitial(AdListener listener, String posId, String posName) {
        interstitialListener = listener;
        interstitialLoading = false;
        Object object = getInterstitialAd(posId);
        if (object == null) {
            return;
        }
        // Plain handlers use isReady and show, while bid handlers use isBidReady and showFromBid.
        if (object instanceof MTGInterstitialVideoHandler) {
            MTGInterstitialVideoHandler mvh = (MTGInterstitialVideoHandler) object;
            if (mvh.isReady()) {
                new EventBuilder("mtg_ad_show").put("ID", posName).build().send();
                mvh.show();
            } else {
                onAdLoadFinished(AdSlotType.interstitial, posId, posName);
            }
        } else if (object instanceof MTGBidInterstitialVideoHandler) {
            MTGBidInterstitialVideoHandler vh = (MTGBidInterstitialVideoHandler) object;
            if (vh.isBidReady()) {
                new EventBuilder("mtg_ad_show").put("ID", posName).build().send();
                vh.showFromBid();
            } else {
                onAdLoadFinished(AdSlotType.interstitial, posId, posName);
            }

        }
    }

    public void loadSplash(final Platform platform, final AdLoadCallback callback, final int cacheMode) {

        final String posId = platform.posId;
        final String posName = platform.posName;

        // The splash handler is stored and onLoaded is sent at once, before any network load. The
        // real load happens in showSplash through loadAndShow, which adds splashContainer only on
        // success.
        if (adCache != null && adCache.containsKey(posId) && cacheMode == 0 && adCache.get(posId).size() > 0) {
            if (callback != null) {
                callback.onLoaded(platform, true);
            }
            return;
        }

        // Request time runs from here until the load callback fires inside loadAndShow, so it
        // includes the wait before showSplash is called.
        final long startTime = SystemClock.uptimeMillis();
        MTGSplashHandler splashHandler = new MTGSplashHandler("", posId);
        splashHandler.setLoadTimeOut(2);
        splashHandler.setSplashLoadListener(new MTGSplashLoadListener() {
            @Override
            public void onLoadSuccessed(int i) {
                new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                new EventBuilder("mtg_ad_fill").put("ID", posName).build().send();
                markLoaded(posId, AdSlotType.splash);
                // The container is attached only on load success; onShowFailed and onDismiss
                // detach it again.
                rootContainer.addView(splashContainer);
            }

            @Override
            public void onLoadFailed(String s, int i) {
                new EventBuilder("ad_click_request_time").put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
                logError(posName, s);
                // On load failure the container was never attached, so the load is only ended.
                onAdLoadFinished(AdSlotType.splash, posId, posName);;
            }
        });
        splashHandler.setSplashShowListener(new MTGSplashShowListener() {
            @Override
            public void onShowSuccessed() {
                new EventBuilder("mtg_ad_impression").put("ID", posName).build().send();
                markShown(posId, AdSlotType.splash);
                Utils.sendAdEvent(AdEvent.SPLASH_SHOW);
                // onShown runs after the impression events are sent, ending the slot's pending
                // state once the splash has shown.
                onShown(AdSlotType.splash, posId, posName);
            }

            @Override
            public void onShowFailed(String s) {
                // The load state is ended first, and then the container is cleared and detached
                // from rootContainer.
                onAdLoadFinished(AdSlotType.splash, posId, posName);
                splashContainer.removeAllViews();
                rootContainer.removeView(splashContainer);
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked(AdSlotType.splash, "mtg_ad_click", posName);
                markClicked(posId, AdSlotType.splash);
            }

            @Override
            public void onDismiss(int i) {
                // A dismiss sends the close event and detaches the container, but does not notify
                // splashListener.
                Utils.sendAdEvent(AdEvent.SPLASH_CLOSE);
                splashContainer.removeAllViews();
                rootContainer.removeView(splashContainer);
            }
            @Override
            public void onAdTick(long l) {

            }
        });
        // Stored before any network request; showSplash reads it back from the cache with peekAd.
        cacheAd(posId, splashHandler, cacheMode);

        if (callback != null) {
            callback.onLoaded(platform, false);
        }
    }


    @Override
    public void showSplash(AdListener listener, String posId, final String posName) {
        splashListener = listener;
        new EventBuilder("mtg_ad_request").put("ID", posName).build().send();
        markRequested(posId, AdSlotType.splash);
        // The cached object is cast to MTGSplashHandler, so any other type stored under this posId
        // throws ClassCastException.
        MTGSplashHandler sh = (MTGSplashHandler) peekAd(posId);
        if (Utils.getContext() != null) {
            int orientation = Utils.getContext().getResources().getConfiguration().orientation;
            // A landscape configuration sets the landscape orientation on the handler; portrait keeps the SDK
            // default.
            if (sh != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                sh.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        }
        if (sh != null) {
            sh.loadAndShow(splashContainer);
        } else {
            // With no cached handler the load ends at once, after the request events have already
            // been sent.
            onAdLoadFinished(AdSlotType.splash, posId, posName);
        }
    }

    @Override
    public void logError(String posName,String info) {
        LogUtils.log(TAG, posName + "_" + info);
        new EventBuilder("mtg_ad_error").put("ID", posName + "_" + info).build().send();

    }

}
