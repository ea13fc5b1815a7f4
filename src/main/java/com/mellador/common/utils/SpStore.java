/*
 * Reads and writes the "mellador_sdk" preferences, looked up on each call through
 * ActivityUtils.getContext, so ActivityUtils.init must run first. Writes use apply, which updates
 * memory at once and writes to disk in the background, so reads right after a put see the new
 * value.
 */
package com.mellador.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values in the app's SharedPreferences.
 */
public class SpStore {
    private static SharedPreferences sp() {
        return ActivityUtils.getContext().getSharedPreferences("mellador_sdk", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
