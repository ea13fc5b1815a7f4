// Stand-in for the Umeng common SDK's DeviceConfig: a device id that stays for the install. Not the real SDK.
package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceConfig {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // No Android id: keep a generated one for the install.
        SharedPreferences sp = context.getSharedPreferences("umeng_device", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static String getDeviceIdForGeneral(Context context) {
        return getDeviceId(context);
    }

    /**
     * Fixed value; the real SDK reads the device's MAC address.
     */
    public static String getMac(Context context) {
        return "02:00:00:00:00:00";
    }
}
