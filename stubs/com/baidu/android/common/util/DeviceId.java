// Stand-in for the Baidu common device-id library (outside code): a stable per-install id kept in preferences.
package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.baidu.apollon.utils.Md5Utils;

import java.util.UUID;

public final class DeviceId {
    private DeviceId() {
    }

    /** An id made once per install (from ANDROID_ID and a random UUID) and kept. */
    public static synchronized String getDeviceID(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("com.baidu.deviceid", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = Md5Utils.toMD5(androidId + UUID.randomUUID()).toUpperCase();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** The device id with the device-less suffix "|0". */
    public static String getCUID(Context ctx) {
        return getDeviceID(ctx) + "|0";
    }
}
