package com.mellador.unionsdk.utils;

/**
 * Ad events handed to the game's UnionAdCallback.
 */
public enum AdEvent {
    /**
     * Delivered through Utils.sendAdEvent, only when the game registered a callback.
     */
    REWARD_SHOW,
    REWARD_CLOSE,
    REWARD_COMPLETE,
    REWARD_VERIFIED,
    REWARD_SKIPPED,
    INTERSTITIAL_SHOW,
    INTERSTITIAL_CLOSE,
    SPLASH_SHOW,
    SPLASH_CLOSE,
    FEED_RENDER_SUCCESS,
    FEED_RENDER_FAIL
}
