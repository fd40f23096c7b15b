// Stand-in for the wallet SDK logger (outside code): writes to android.util.Log.
package com.baidu.wallet.core.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "WalletLog";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void errord(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void errord(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
