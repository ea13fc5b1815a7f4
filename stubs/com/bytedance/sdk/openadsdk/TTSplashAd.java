// Stand-in for the CSJ (Pangle) ad SDK: splash ad. Not the real SDK; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    private final View view;
    // Kept so that a run can drive onAdSkip / onAdTimeOver.
    public AdInteractionListener interactionListener;

    TTSplashAd(Context context) {
        view = new View(context);
        view.setBackgroundColor(0xFF27AE60); // a plain placeholder for the splash art
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    // The ad counts as shown once its view is on screen when the listener is set.
    public void setSplashInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() != null && interactionListener != null) {
                    interactionListener.onAdShow(view, getInteractionType());
                }
            }
        });
    }

    // 3: opens a page (not a download ad).
    public int getInteractionType() {
        return 3;
    }

    // Not a download ad: the listener is never called.
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
