// Stand-in for the Mintegral ad SDK: reward video handler. Not the real SDK; no network.
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.StandInVideoHandler;

public class MTGRewardVideoHandler extends StandInVideoHandler {
    private RewardVideoListener listener;

    public MTGRewardVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void playVideoMute(int mute) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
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
