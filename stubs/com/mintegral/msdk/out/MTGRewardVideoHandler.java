// Stand-in for the Mintegral ad SDK: reward video handler. Not the real SDK; no network.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler extends RewardVideoStandIn {
    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void load() {
        startLoad(null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show(String rewardId) {
        startShow();
    }
}
