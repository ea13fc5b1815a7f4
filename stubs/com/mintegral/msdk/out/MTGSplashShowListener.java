// Stand-in for the Mintegral ad SDK: splash show listener. Not the real SDK; no network.
package com.mintegral.msdk.out;

public interface MTGSplashShowListener {
    void onShowSuccessed();
    void onShowFailed(String msg);
    void onAdClicked();
    void onDismiss(int type);
    void onAdTick(long millisUntilFinished);
}
