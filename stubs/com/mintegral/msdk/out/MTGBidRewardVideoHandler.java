// Stand-in for the Mintegral ad SDK: bid reward video handler. Not the real SDK; no network.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGBidRewardVideoHandler extends RewardVideoStandIn {
    public MTGBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void loadFromBid(String bidToken) {
        startLoad(bidToken == null ? "" : bidToken);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid(String rewardId) {
        startShow();
    }
}
