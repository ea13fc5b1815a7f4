// Stand-in for the Mintegral ad SDK: splash handler. Not the real SDK; no network.
package com.mintegral.msdk.out;

import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.StandIn;

public class MTGSplashHandler {
    // A splash counts down this long after it shows, then dismisses itself (time over).
    public static final long SHOW_TIME_MS = 5000;
    private static final int REQ_TYPE = 1;
    private static final int DISMISS_TIME_OVER = 2;

    private final String unitId;
    private MTGSplashLoadListener loadListener;
    private MTGSplashShowListener showListener;

    public MTGSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setLoadTimeOut(long seconds) {
    }

    public void setOrientation(int orientation) {
    }

    public void setSplashLoadListener(MTGSplashLoadListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MTGSplashShowListener listener) {
        showListener = listener;
    }

    // Answers later: adds its view to the group, then load success and show success.
    public void loadAndShow(final ViewGroup group) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.unitId(unitId) <= 0) {
                    loadListener.onLoadFailed("invalid unit id: " + unitId, REQ_TYPE);
                    return;
                }
                View art = new View(group.getContext());
                art.setBackgroundColor(0xFF2D9CDB); // a plain placeholder for the splash art
                group.addView(art);
                loadListener.onLoadSuccessed(REQ_TYPE);
                showListener.onShowSuccessed();
                StandIn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showListener.onDismiss(DISMISS_TIME_OVER);
                    }
                }, SHOW_TIME_MS);
            }
        });
    }
}
