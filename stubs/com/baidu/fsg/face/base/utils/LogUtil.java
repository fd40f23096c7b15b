// Stand-in for the fsg face SDK (outside code): logging to android.util.Log.
package com.baidu.fsg.face.base.utils;

import android.util.Log;

public class LogUtil {
    public static void logException(Throwable t) {
        Log.w("FaceSDK", String.valueOf(t), t);
    }
}
