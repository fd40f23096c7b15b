// Stand-in for the fsg base SDK (outside code): logging to android.util.Log.
package com.baidu.fsg.base.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void errord(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
