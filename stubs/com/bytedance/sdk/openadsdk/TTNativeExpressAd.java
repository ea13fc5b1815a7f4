// Stand-in for the CSJ (Pangle) ad SDK: express (template) ad used for banners and feeds. Not the real SDK; no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TTNativeExpressAd {
    private final View view;
    private final float width, height;
    private ExpressAdInteractionListener listener;
    // Kept so that a run can pick a reason: ad.dislikeCallback.onSelected(0, "reason").
    public TTAdDislike.DislikeInteractionCallback dislikeCallback;
    public int slideIntervalTime;
    public boolean destroyed;

    TTNativeExpressAd(Context context, float width, float height) {
        view = new View(context);
        view.setBackgroundColor(0xFFF2994A); // a plain placeholder for the ad's art
        this.width = width;
        this.height = height;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setSlideIntervalTime(int intervalMs) {
        slideIntervalTime = intervalMs;
    }

    // 3: opens a page (not a download ad).
    public int getInteractionType() {
        return 3;
    }

    // Not a download ad: the listener is never called.
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    // Renders at the size asked for in the AdSlot (dp); once the caller has put the view on
    // screen, the ad counts as shown.
    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onRenderSuccess(view, width, height);
                if (view.getParent() != null) {
                    listener.onAdShow(view, getInteractionType());
                }
            }
        });
    }

    /**
     * Only stops a pending render here; the real destroy releases the ad.
     */
    public void destroy() {
        destroyed = true;
    }
}
