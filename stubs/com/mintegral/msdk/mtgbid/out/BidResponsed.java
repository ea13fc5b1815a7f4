// Stand-in for the Mintegral ad SDK: a bid's answer. Not the real SDK; no network.
package com.mintegral.msdk.mtgbid.out;

import android.content.Context;

public class BidResponsed {
    private final String price;
    private final String bidToken;

    BidResponsed(String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    // No bid server here: nothing to tell.
    public void sendWinNotice(Context context) {
    }
}
