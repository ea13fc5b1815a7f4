// Stand-in for the Mintegral ad SDK: banner view. Not the real SDK; no network.
package com.mintegral.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import com.mintegral.msdk.StandIn;

public class MTGBannerView extends FrameLayout {
    private String unitId;
    // Kept so that a run can close the banner: view.bannerAdListener.onCloseBanner().
    public BannerAdListener bannerAdListener;
    public int refreshTime;
    public boolean released;

    public MTGBannerView(Context context) {
        super(context);
        setBackgroundColor(0xFF9B51E0); // a plain placeholder for the banner art
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
        refreshTime = seconds;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    // Answers later: load success then impression, or the failure.
    public void load() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                if (StandIn.unitId(unitId) > 0) {
                    bannerAdListener.onLoadSuccessed();
                    bannerAdListener.onLogImpression();
                } else {
                    bannerAdListener.onLoadFailed("invalid unit id: " + unitId);
                }
            }
        });
    }

    public void release() {
        released = true;
    }
}
