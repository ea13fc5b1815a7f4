// Stand-in for the CSJ (Pangle) ad SDK: shared helper of the stand-in (answers on the main looper, slot id check). Not the real SDK; no network.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

class StandIn {
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // A slot id that parses as a positive long gets an ad.
    static boolean validSlot(String codeId) {
        try {
            return Long.parseLong(codeId) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
