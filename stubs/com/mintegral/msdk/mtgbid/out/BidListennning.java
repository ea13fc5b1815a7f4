// Stand-in for the Mintegral ad SDK: bid listener. Not the real SDK; no network.
package com.mintegral.msdk.mtgbid.out;

public interface BidListennning {
    void onFailed(String msg);
    void onSuccessed(BidResponsed response);
}
