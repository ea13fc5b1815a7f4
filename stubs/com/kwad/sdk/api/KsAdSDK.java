// Stand-in for the Kuaishou ad SDK: entry point. Not the real SDK; no network.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();

    /**
     * Does nothing here; the Kuaishou SDK sets itself up.
     */
    public static void init(Context context, SdkConfig config) {
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
