// Stand-in for the Apollon SDK input checks (outside code): double-click guard and simple field checks.
package com.baidu.apollon.utils;

import android.os.SystemClock;
import android.text.TextUtils;

public final class CheckUtils {
    private static final long DOUBLE_CLICK_MS = 500;
    private static long sLastClick = -DOUBLE_CLICK_MS;

    private CheckUtils() {
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now >= sLastClick && now - sLastClick < DOUBLE_CLICK_MS;
        if (!fast) {
            sLastClick = now;
        }
        return fast;
    }

    public static boolean isBandCardAvailable(String cardNo) {
        return !TextUtils.isEmpty(cardNo) && cardNo.replace(" ", "").matches("\\d{12,19}");
    }

    public static boolean isMobileAvailable(String mobile) {
        return !TextUtils.isEmpty(mobile) && mobile.replace(" ", "").matches("1\\d{10}");
    }

    public static boolean isUserNameAvailable(String name) {
        return !TextUtils.isEmpty(name) && name.trim().length() > 0 && name.length() <= 64
                && !name.matches(".*[0-9<>&\"'].*");
    }
}
