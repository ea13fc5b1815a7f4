// Stand-in for the CSJ (Pangle) ad SDK: loads ads; every answer comes later on the main looper. Not the real SDK; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static final int ERROR_SLOT = 40006;
    private static final String ERROR_SLOT_MSG = "invalid slot id";
    // When set (by a test), a valid slot gets an empty list of express ads, as when there is no ad.
    public static boolean noFill;

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface SplashAdListener {
        void onError(int code, String msg);
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /**
     * timeoutMs is ignored and onTimeout is never called here, unlike the CSJ SDK, which reports a
     * splash load that exceeds the timeout through onTimeout.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.validSlot(slot.codeId)) {
                    listener.onSplashAdLoad(new TTSplashAd(context));
                } else {
                    listener.onError(ERROR_SLOT, ERROR_SLOT_MSG);
                }
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.validSlot(slot.codeId)) {
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                    listener.onFullScreenVideoCached();
                } else {
                    listener.onError(ERROR_SLOT, ERROR_SLOT_MSG);
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.validSlot(slot.codeId)) {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot.rewardAmount, slot.rewardName));
                    listener.onRewardVideoCached();
                } else {
                    listener.onError(ERROR_SLOT, ERROR_SLOT_MSG);
                }
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.validSlot(slot.codeId)) {
                    List<TTNativeExpressAd> ads = new ArrayList<>();
                    for (int i = 0; !noFill && i < Math.max(1, slot.adCount); i++) {
                        ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight));
                    }
                    listener.onNativeExpressAdLoad(ads);
                } else {
                    listener.onError(ERROR_SLOT, ERROR_SLOT_MSG);
                }
            }
        });
    }
}
