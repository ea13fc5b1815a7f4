// Stand-in for the Umeng common SDK's UMConfigure: remembers how it was set up. Not the real SDK; no network.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static boolean preInitialized, initialized;
    public static String appKey, channel;

    /**
     * Does nothing; the real SDK toggles its logging.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void preInit(Context context, String key, String chan) {
        preInitialized = true;
        appKey = key;
        channel = chan;
        Log.i("Umeng", "preInit " + key + " " + chan);
    }

    public static void init(Context context, String key, String chan, int deviceType, String pushSecret) {
        initialized = true;
        appKey = key;
        channel = chan;
        Log.i("Umeng", "init " + key + " " + chan);
    }
}
