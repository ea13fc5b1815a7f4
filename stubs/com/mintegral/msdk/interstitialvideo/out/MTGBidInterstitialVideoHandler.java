// Stand-in for the Mintegral ad SDK: bid interstitial video handler. Not the real SDK; no network.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

public class MTGBidInterstitialVideoHandler extends InterstitialVideoStandIn {
    public MTGBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void loadFromBid(String bidToken) {
        startLoad(bidToken == null ? "" : bidToken);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid() {
        startShow();
    }
}
