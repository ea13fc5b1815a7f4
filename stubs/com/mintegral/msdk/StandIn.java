// Stand-in for the Mintegral ad SDK: shared helper of the stand-in (answers on the main looper, unit id check). Not the real SDK; no network.
package com.mintegral.msdk;

import android.os.Handler;
import android.os.Looper;

public final class StandIn {
    private StandIn() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    // The unit id as a number; 0 when it is empty, not a number or not positive (no ad).
    public static long unitId(String unitId) {
        try {
            return Math.max(0, Long.parseLong(unitId));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
