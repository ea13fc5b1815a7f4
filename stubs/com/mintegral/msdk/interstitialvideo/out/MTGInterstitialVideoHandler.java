// Stand-in for the Mintegral ad SDK: interstitial video handler. Not the real SDK; no network.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

public class MTGInterstitialVideoHandler extends InterstitialVideoStandIn {
    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void load() {
        startLoad(null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        startShow();
    }
}
