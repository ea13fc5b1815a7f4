package com.mellador.unionsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellador.unionsdk.ad.AdConstants.AdSlotType;
import com.mellador.unionsdk.listener.AdListener;
import com.mellador.unionsdk.listener.AdLoadCallback;
import com.mellador.unionsdk.listener.AdProvider;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.EventReporter;
import com.mellador.unionsdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the network providers: ad cache, main handler, show listeners with their pending flags,
 * the containers on the game activity, and the bookkeeping events.
 */
public abstract class AdAdapter implements AdProvider {
    protected Context appContext;
    // Loaded ads per slot id, oldest first.
    protected Map<String, List<CachedAd>> adCache = new HashMap<>();
    /**
     * Main-looper handler; subclasses receive its messages through handleMessage.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AdAdapter.this.handleMessage(msg);
        }
    };

    protected AdListener rewardListener;
    protected AdListener interstitialListener;
    protected AdListener bannerListener;
    protected AdListener splashListener;
    // Set by AdConfig when it starts a show of that type, cleared once the show is under way.
    protected boolean rewardLoading;
    protected boolean interstitialLoading;
    protected boolean bannerLoading;
    protected boolean splashLoading;

    protected AdConfig.AdCallback callback;
    protected String platformName;

    protected FrameLayout rootContainer;
    protected FrameLayout splashContainer;
    protected FrameLayout bannerContainer;
    protected FrameLayout feedContainer;

    static class CachedAd {
        final Object ad;
        /**
         * Zero for ads stored through cacheAd.
         */
        final int price;

        CachedAd(Object ad, int price) {
            this.ad = ad;
            this.price = price;
        }
    }

    public AdAdapter(Context context) {
        appContext = context;
    }

    protected abstract String getPlatformName();

    protected void handleMessage(Message msg) {
    }

    /***************************************** containers ***********************************************/
    protected boolean needsSetup() {
        // bannerContainer marks that setup ran; setup also needs a game activity.
        return bannerContainer == null && Utils.getActivity() != null;
    }

    // The splash container is attached by the providers when a splash shows.
    protected void setup() {
        Activity act = Utils.getActivity();
        // Banner and feed both sit at the bottom centre; the feed, added second, is drawn above
        // the banner.
        rootContainer = act.findViewById(android.R.id.content);
        splashContainer = new FrameLayout(act);
        // Sized to fill the screen, but not added here.
        splashContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bannerContainer = new FrameLayout(act);
        rootContainer.addView(bannerContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        feedContainer = new FrameLayout(act);
        rootContainer.addView(feedContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void release() {
        if (rootContainer != null) {
            // removeView of a view that is not a child does nothing.
            rootContainer.removeView(splashContainer);
            rootContainer.removeView(bannerContainer);
            rootContainer.removeView(feedContainer);
        }
        // The containers stay set, so needsSetup stays false after release.
        adCache.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /***************************************** cache ***********************************************/
    protected void cacheAd(String posId, Object ad, int mode) {
        // mode is ignored; price 0 means priced ads win in takeBest.
        store(posId, ad, 0);
    }

    protected void cacheRewardAd(String posId, Object ad, int mode, int price) {
        store(posId, ad, price);
    }

    protected void cacheInterstitialAd(String posId, Object ad, int mode, int price) {
        store(posId, ad, price);
    }

    private void store(String posId, Object ad, int price) {
        // The slot's list is made on its first ad.
        if (!adCache.containsKey(posId)) {
            adCache.put(posId, new ArrayList<CachedAd>());
        }
        adCache.get(posId).add(new CachedAd(ad, price));
    }

    protected Object peekAd(String posId) {
        List<CachedAd> ads = adCache.get(posId);
        // The oldest ad, whatever its price.
        return ads == null || ads.isEmpty() ? null : ads.get(0).ad;
    }

    // Returns the oldest ad; keep leaves it in the cache.
    protected Object takeAd(String posId, boolean keep) {
        Object ad = peekAd(posId);
        if (ad != null && !keep) {
            releaseAd(posId, ad);
        }
        return ad;
    }

    protected void releaseAd(String posId, Object ad) {
        List<CachedAd> ads = adCache.get(posId);
        if (ads != null) {
            for (int i = 0; i < ads.size(); i++) {
                // Compared by reference; only the first match is removed.
                if (ads.get(i).ad == ad) {
                    ads.remove(i);
                    return;
                }
            }
        }
    }

    protected Object getRewardAd(String posId) {
        return takeBest(posId);
    }

    protected Object getInterstitialAd(String posId) {
        return takeBest(posId);
    }

    // Removes and returns the highest-priced ad of the slot.
    private Object takeBest(String posId) {
        List<CachedAd> ads = adCache.get(posId);
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        // Only a strictly higher price replaces, so ties keep the oldest: prices 5, 8, 8 give the
        // first 8.
        CachedAd best = ads.get(0);
        for (CachedAd c : ads) {
            if (c.price > best.price) {
                best = c;
            }
        }
        // CachedAd does not override equals, so this removes that very entry.
        ads.remove(best);
        return best.ad;
    }

    /***************************************** bookkeeping ***********************************************/
    protected void markRequested(String posId, AdSlotType type) {
        mark("ad_request", posId, type);
    }

    protected void markLoaded(String posId, AdSlotType type) {
        mark("ad_fill", posId, type);
    }

    protected void markShown(String posId, AdSlotType type) {
        mark("ad_show", posId, type);
    }

    protected void markClicked(String posId, AdSlotType type) {
        mark("ad_click", posId, type);
    }

    private void mark(String event, String posId, AdSlotType type) {
        // Sent with ID, type and platform.
        new EventReporter.EventBuilder(event).put("ID", posId).put("type", type.name())
                .put("platform", getPlatformName()).build().send();
    }

    protected void notifyAdClicked(AdSlotType type, String event, String posName) {
        // No platform field; posName is sent as the ID.
        new EventReporter.EventBuilder(event).put("ID", posName).put("type", type.name()).build().send();
    }

    /***************************************** show listeners ***********************************************/
    boolean isLoading(AdSlotType type) {
        switch (type) {
            case rewardVideo: return rewardLoading;
            case interstitial: return interstitialLoading;
            case banner: return bannerLoading;
            // A splash that is up refuses another until it goes.
            case splash: return splashLoading || (splashContainer != null && splashContainer.getParent() != null);
            default: return false;
        }
    }

    void setLoading(AdSlotType type, boolean loading) {
        switch (type) {
            case rewardVideo: rewardLoading = loading; break;
            case interstitial: interstitialLoading = loading; break;
            case banner: bannerLoading = loading; break;
            case splash: splashLoading = loading; break;
            default: break;
        }
    }

    // The feed has no show listener.
    private AdListener listenerOf(AdSlotType type) {
        switch (type) {
            case rewardVideo: return rewardListener;
            case interstitial: return interstitialListener;
            case banner: return bannerListener;
            case splash: return splashListener;
            default: return null;
        }
    }

    protected void onShown(AdSlotType type, String posId, String posName) {
        // Cleared before the listener runs, so the listener can start another show.
        setLoading(type, false);
        AdListener listener = listenerOf(type);
        if (listener != null) {
            listener.onAdShow(posId, posName);
        }
    }

    protected void onAdLoadFinished(AdSlotType type, String posId, String posName) {
        // Used as the failure path: clears the pending flag and reports onAdFailed.
        setLoading(type, false);
        AdListener listener = listenerOf(type);
        if (listener != null) {
            listener.onAdFailed(posId, posName);
        }
    }

    protected void notifyAdDismissed(AdSlotType type, String posId, String posName) {
        AdListener listener = listenerOf(type);
        if (listener != null) {
            listener.onAdClose(posId, posName);
        }
    }

    /***************************************** load and show ***********************************************/
    // A network without a slot type fails its load, so AdConfig never waits on it.
    protected void loadSplash(Platform platform, AdLoadCallback callback, int cacheMode) {
        // Fails synchronously, on the caller's thread.
        callback.onFailed(platform);
    }

    protected void loadBanner(Platform platform, AdLoadCallback callback, int cacheMode) {
        callback.onFailed(platform);
    }

    @Override
    public void loadInterstitial(Platform platform, AdLoadCallback callback, int cacheMode) {
        callback.onFailed(platform);
    }

    @Override
    public void loadRewardVideo(Platform platform, AdLoadCallback callback, int cacheMode) {
        callback.onFailed(platform);
    }

    @Override
    public void showRewardVideo(AdListener listener, String posId, String posName) {
        // The listener is stored first, then told at once that the show failed.
        rewardListener = listener;
        onAdLoadFinished(AdSlotType.rewardVideo, posId, posName);
    }

    @Override
    public void showInterstitial(AdListener listener, String posId, String posName) {
        interstitialListener = listener;
        onAdLoadFinished(AdSlotType.interstitial, posId, posName);
    }

    @Override
    public void showBanner(AdListener listener, String posId, String posName) {
        bannerListener = listener;
        onAdLoadFinished(AdSlotType.banner, posId, posName);
    }

    @Override
    public void showSplash(AdListener listener, String posId, String posName) {
        splashListener = listener;
        // Subclasses override the two-argument showSplash, so the listener is always stored first.
        showSplash(posId, posName);
    }

    // A network without a splash ends the load, as its loadSplash fails.
    protected void showSplash(String posId, String posName) {
        onAdLoadFinished(AdSlotType.splash, posId, posName);
    }

    public void attachListener(AdListener listener) {
        // Only the splash listener is replaced.
        splashListener = listener;
    }

    @Override
    public void hideBanner(String posId, String posName, boolean force) {
        if (force) {
            // Needs setup to have run: bannerContainer is null before. Nothing here makes a hidden
            // banner visible again.
            bannerContainer.removeAllViews();
        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    // The feed's hide.
    protected void hideAd(String posId, String posName, boolean force) {
        if (force) {
            // force drops the views; without it they are only hidden.
            feedContainer.removeAllViews();
        } else {
            feedContainer.setVisibility(View.GONE);
        }
    }

    // Only Mintegral bids; the others go straight to their load.
    @Override
    public void bid(Platform platform, AdLoadCallback callback) {
        // Answers at once, on the caller's thread.
        callback.onLoaded(platform, false);
    }

    /***************************************** hooks ***********************************************/
    public void reportError(int code, String msg, String posName) {
    }

    /**
     * The hooks do nothing here; subclasses override the ones they need.
     */
    public void logError(String posName, String info) {
    }

    public void onEvent(String event, String msg) {
    }

    public void onAdEvent(int event, String posId, String posName) {
    }

    public void onAdClosed(String posId, String posName) {
    }
}
