// Stand-in for the Mintegral ad SDK: what its plain and bid reward video handlers share. Not the real SDK; no network.
package com.mintegral.msdk.out;

import com.mintegral.msdk.StandInVideoHandler;

public abstract class RewardVideoStandIn extends StandInVideoHandler {
    private RewardVideoListener listener;

    protected RewardVideoStandIn(String unitId) {
        super(unitId);
    }

    public void playVideoMute(int mute) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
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
        // Always 1 "reward" here; the Mintegral SDK reports the unit's own reward.
        listener.onAdClose(true, "reward", 1);
    }

    @Override
    protected void showFailed(String msg) {
        listener.onShowFail(msg);
    }
}
