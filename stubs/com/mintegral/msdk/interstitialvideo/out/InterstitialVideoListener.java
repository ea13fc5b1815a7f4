// Stand-in for the Mintegral ad SDK: interstitial video listener. Not the real SDK; no network.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String placementId, String unitId);
    void onVideoLoadSuccess(String placementId, String unitId);
    void onVideoLoadFail(String error);
    void onAdShow();
    void onAdClose(boolean isCompleteView);
    void onShowFail(String error);
    void onVideoAdClicked(String placementId, String unitId);
    void onVideoComplete(String placementId, String unitId);
    void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus);
    void onEndcardShow(String placementId, String unitId);
}
