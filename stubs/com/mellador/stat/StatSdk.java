// Stand-in for the maker's own stat SDK (not served anywhere): sending writes the queued events to the log.
package com.mellador.stat;

import android.content.Context;
import android.util.Log;

import com.mellador.stat.core.StatAgent;

public class StatSdk {
    private static StatSdk instance;

    public static synchronized StatSdk getInstance(Context context) {
        if (instance == null) {
            instance = new StatSdk();
        }
        return instance;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static synchronized void release() {
        instance = null;
    }

    public void preInit(int interval, String deviceId) {
        Log.i("StatSdk", "preInit interval=" + interval);
    }

    public void init(String deviceId) {
        Log.i("StatSdk", "init");
    }

    public void sendRightNow() {
        StatAgent.sendAll();
    }
}
