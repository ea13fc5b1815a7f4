// Stand-in for the Kuaishou ad SDK: loads ads; every answer comes later on the main looper. Not the real SDK; no network.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    private static final int ERROR_POS_ID = 40003;
    private static final String ERROR_POS_ID_MSG = "invalid posId";
    // When set (by a test), a valid slot gets an empty list, as the SDK answers when it has no ad.
    public static boolean noFill;

    KsLoadManager() {
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId > 0) {
                    listener.onRewardVideoAdLoad(noFill ? Collections.<KsRewardVideoAd>emptyList() : Collections.singletonList(new KsRewardVideoAd()));
                } else {
                    listener.onError(ERROR_POS_ID, ERROR_POS_ID_MSG);
                }
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (scene.posId > 0) {
                    listener.onFullScreenVideoAdLoad(noFill ? Collections.<KsFullScreenVideoAd>emptyList() : Collections.singletonList(new KsFullScreenVideoAd()));
                } else {
                    listener.onError(ERROR_POS_ID, ERROR_POS_ID_MSG);
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
