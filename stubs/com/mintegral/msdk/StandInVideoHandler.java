// Stand-in for the Mintegral ad SDK: what the reward and interstitial video handlers share. Not the real SDK; no network.
package com.mintegral.msdk;

public abstract class StandInVideoHandler {
    protected final String unitId;
    private boolean ready;

    protected StandInVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    // Answers later: a positive unit id (and, for a bid handler, a non-empty token) loads.
    protected void startLoad(final String bidToken) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.unitId(unitId) <= 0) {
                    loadFailed("invalid unit id: " + unitId);
                } else if (bidToken != null && bidToken.isEmpty()) {
                    loadFailed("empty bid token");
                } else {
                    ready = true;
                    loaded();
                }
            }
        });
    }

    // True from a successful load until the show.
    protected boolean ready() {
        return ready;
    }

    protected void startShow() {
        final boolean wasReady = ready;
        ready = false;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (wasReady) {
                    played();
                } else {
                    showFailed("no ad ready");
                }
            }
        });
    }

    protected abstract void loaded();

    protected abstract void loadFailed(String msg);

    // Calls show, complete and close in order.
    protected abstract void played();

    protected abstract void showFailed(String msg);
}
