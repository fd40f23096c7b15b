// Stand-in for the Apollon SDK network helper (outside code): asks the ConnectivityManager.
package com.baidu.apollon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    private NetworkUtils() {
    }

    private static NetworkInfo info(Context ctx) {
        if (ctx == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo ni = info(ctx);
        return ni != null && ni.isConnected();
    }

    public static boolean isNetworkConnected(Context ctx) {
        return isNetworkAvailable(ctx);
    }

    public static boolean isWifiNetworkAvailable(Context ctx) {
        NetworkInfo ni = info(ctx);
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean checkNetworkWithToast(Context ctx, String msg) {
        boolean ok = isNetworkAvailable(ctx);
        if (!ok) {
            GlobalUtils.toast(ctx, msg);
        }
        return ok;
    }
}
