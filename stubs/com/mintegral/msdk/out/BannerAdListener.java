// Stand-in for the Mintegral ad SDK: banner listener. Not the real SDK; no network.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String info);
    void onLoadSuccessed();
    void onClick();
    void onLogImpression();
    void onCloseBanner();
    void closeFullScreen();
    void onLeaveApp();
    void showFullScreen();
}
