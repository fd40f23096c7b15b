// Stand-in for the wallet SDK activity helper (outside code): page transition animations.
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;

public final class BaiduWalletUtils {
    private BaiduWalletUtils() {
    }

    public static void startActivityAnim(Context ctx) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    public static void finishActivityAnim(Context ctx) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }

    public static void overridePendingTransitionNoAnim(Activity act) {
        act.overridePendingTransition(0, 0);
    }
}
