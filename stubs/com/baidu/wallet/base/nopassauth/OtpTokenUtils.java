// Stand-in for the wallet SDK one-time-code clock (outside code): the offset between server and device time, kept in preferences.
package com.baidu.wallet.base.nopassauth;

import android.content.Context;

public final class OtpTokenUtils {
    private static final String PREFS = "wallet_otp";
    private static final String KEY = "sync_with_server_time";

    private OtpTokenUtils() {
    }

    public static long getmSyncWithServerTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY, 0L);
    }

    public static void setmSyncWithServerTime(Context context, long offset) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY, offset).apply();
    }

    /** A new offset from the last one: no server clock is read here, so it stays. */
    public static long syncTime(long lastOffset) {
        return lastOffset;
    }
}
