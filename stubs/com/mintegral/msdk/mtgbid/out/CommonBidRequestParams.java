// Stand-in for the Mintegral ad SDK: bid request settings. Not the real SDK; no network.
package com.mintegral.msdk.mtgbid.out;

public class CommonBidRequestParams {
    final String unitId;

    public CommonBidRequestParams(String placementId, String unitId) {
        this.unitId = unitId;
    }
}
