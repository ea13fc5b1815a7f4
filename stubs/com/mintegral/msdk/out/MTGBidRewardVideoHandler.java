// Stand-in for the Mintegral ad SDK: bid reward video handler. Not the real SDK; no network.
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.StandInVideoHandler;

public class MTGBidRewardVideoHandler extends StandInVideoHandler {
    private RewardVideoListener listener;

    public MTGBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void playVideoMute(int mute) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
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

    @Override
    protected void loaded() {
        listener.onLoadSuccess("", unitId);
        listener.onVideoLoadSuccess("", unitId);
    }

    @Override
    protected void loadFailed(String msg) {
        listener.onVideoLoadFail(msg);
    }

    @Override
    protected void played() {
        listener.onAdShow();
        listener.onVideoComplete("", unitId);
        listener.onAdClose(true, "reward", 1);
    }

    @Override
    protected void showFailed(String msg) {
        listener.onShowFail(msg);
    }
}
