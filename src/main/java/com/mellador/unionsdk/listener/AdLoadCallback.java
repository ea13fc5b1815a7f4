package com.mellador.unionsdk.listener;

import com.mellador.unionsdk.model.Platform;

/**
 * Result of a provider's load (or bid) of one slot. onClosed: the user closed or disliked the ad.
 */
public interface AdLoadCallback {
    /**
     * AdConfig shows the ad on either value of cached.
     */
    void onLoaded(Platform platform, boolean cached);

    void onFailed(Platform platform);

    void onClosed();
}
