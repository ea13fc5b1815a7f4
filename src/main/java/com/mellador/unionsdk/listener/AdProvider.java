package com.mellador.unionsdk.listener;

import com.mellador.unionsdk.model.Platform;

/**
 * The load and show calls AdConfig makes on every provider. cacheMode 0 reuses a cached ad.
 */
public interface AdProvider {
    void loadInterstitial(Platform platform, AdLoadCallback callback, int cacheMode);

    void loadRewardVideo(Platform platform, AdLoadCallback callback, int cacheMode);

    void showRewardVideo(AdListener listener, String posId, String posName);

    void showInterstitial(AdListener listener, String posId, String posName);

    void showBanner(AdListener listener, String posId, String posName);

    void showSplash(AdListener listener, String posId, String posName);

    /**
     * AdConfig always passes force as true.
     */
    void hideBanner(String posId, String posName, boolean force);

    /**
     * This must end in onLoaded or onFailed; AdConfig starts the video load only from one of them.
     */
    void bid(Platform platform, AdLoadCallback callback);
}
