// Stand-in for the Mintegral ad SDK: what its plain and bid interstitial video handlers share. Not the real SDK; no network.
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.StandInVideoHandler;

public abstract class InterstitialVideoStandIn extends StandInVideoHandler {
    private InterstitialVideoListener listener;

    protected InterstitialVideoStandIn(String unitId) {
        super(unitId);
    }

    public void playVideoMute(int mute) {
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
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
        listener.onAdClose(true);
    }

    @Override
    protected void showFailed(String msg) {
        listener.onShowFail(msg);
    }
}
