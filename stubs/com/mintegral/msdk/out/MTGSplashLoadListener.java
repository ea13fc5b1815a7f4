// Stand-in for the Mintegral ad SDK: splash load listener. Not the real SDK; no network.
package com.mintegral.msdk.out;

public interface MTGSplashLoadListener {
    void onLoadSuccessed(int reqType);
    void onLoadFailed(String msg, int reqType);
}
