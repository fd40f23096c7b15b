// Stand-in for the wallet pay SDK (outside code, a payment service): tells the pay SDK's client that its flow ended well.
package com.baidu.wallet.paysdk;

import android.content.Context;
import android.util.Log;

public final class PayCallBackManager {
    private PayCallBackManager() {
    }

    /** The stand-in runs no client flow of its own: the success is only noted. */
    public static void callBackClientSuccess(Context context, String desc) {
        Log.d("PayCallBackManager", "client success " + desc);
    }
}
