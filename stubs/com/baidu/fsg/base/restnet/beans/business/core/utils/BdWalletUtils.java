// Stand-in for the fsg base SDK (outside code): the rim config pushed by the server and real-time statistics.
package com.baidu.fsg.base.restnet.beans.business.core.utils;

import android.content.Context;

import com.baidu.fsg.base.statistics.RimStatisticsUtil;

public class BdWalletUtils {
    private static final String PREFS = "rim_config";

    /** The config JSON stored by {@link #setRimAllConfig}, "" when none. */
    public static String getRimAllConfig(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("all", "");
    }

    public static void setRimAllConfig(Context context, String json) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("all", json).apply();
    }

    public static void realTimeStatistics(Context context, String spParams, String extra, String event, String value) {
        RimStatisticsUtil.onEventWithValue(event, value);
    }
}
