package com.mellador.unionsdk.i;

import com.mellador.unionsdk.utils.AdEvent;

/**
 * What the game registers on UnionSdkUtils.getInstance() to hear the ad events.
 */
public interface UnionAdCallback {
    /**
     * Called by Utils.sendAdEvent. With no callback registered, events are dropped.
     */
    void onAdEvent(AdEvent event);
}
