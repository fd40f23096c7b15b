// Stand-in for the Apollon SDK logger (outside code): writes to android.util.Log.
package com.baidu.apollon.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
