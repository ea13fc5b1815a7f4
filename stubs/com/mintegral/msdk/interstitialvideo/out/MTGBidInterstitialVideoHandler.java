// Stand-in for the Mintegral ad SDK: bid interstitial video handler. Not the real SDK; no network.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

import com.mintegral.msdk.StandInVideoHandler;

public class MTGBidInterstitialVideoHandler extends StandInVideoHandler {
    private InterstitialVideoListener listener;

    public MTGBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(unitId);
    }

    public void playVideoMute(int mute) {
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(String bidToken) {
        startLoad(bidToken == null ? "" : bidToken);
    }

    public boolean isBidReady() {
        return ready();
    }

    public void showFromBid() {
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
        listener.onAdClose(true);
    }

    @Override
    protected void showFailed(String msg) {
        listener.onShowFail(msg);
    }
}
