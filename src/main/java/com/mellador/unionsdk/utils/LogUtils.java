/*
 * Writes each message to logcat at debug level under the given tag.
 */
package com.mellador.unionsdk.utils;

import android.util.Log;

public class LogUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
