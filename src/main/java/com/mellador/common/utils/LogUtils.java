/*
 * Debug logging through android.util.Log, on by default and switchable with setEnabled.
 */
package com.mellador.common.utils;

import android.util.Log;

public class LogUtils {
    private static boolean enabled = true;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }
}
