// Stand-in for the Mintegral ad SDK: header bidding. Not the real SDK; no network.
package com.mintegral.msdk.mtgbid.out;

import com.mintegral.msdk.StandIn;

public class BidManager {
    private final CommonBidRequestParams params;
    private BidListennning listener;

    public BidManager(CommonBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    // Answers later with a price worked out from the unit id (unit 1003 bids "1.003") and a token.
    public void bid() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                long unitId = StandIn.unitId(params.unitId);
                if (unitId > 0) {
                    listener.onSuccessed(new BidResponsed(String.valueOf((unitId % 1000) / 1000.0 + 1), "token-" + unitId));
                } else {
                    listener.onFailed("invalid unit id: " + params.unitId);
                }
            }
        });
    }
}
