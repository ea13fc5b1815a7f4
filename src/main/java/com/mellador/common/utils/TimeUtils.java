/*
 * Today's date in the default time zone as yyyy-MM-dd, with a new formatter per call.
 */
package com.mellador.common.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
    // Today as yyyy-MM-dd.
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(System.currentTimeMillis());
    }
}
