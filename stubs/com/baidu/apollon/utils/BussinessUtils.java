// Stand-in for the Apollon SDK business helper (outside code): the user-agent tag the SDK sends.
package com.baidu.apollon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public final class BussinessUtils {
    private BussinessUtils() {
    }

    public static String getUA(Context ctx) {
        String version = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            // unknown version
        }
        return Build.MODEL + "_" + Build.VERSION.RELEASE + "_BaiduWallet-" + version + "-Android-" + ctx.getPackageName();
    }
}
