// Stand-in for the wallet SDK's device helpers (outside code): the device fingerprint sent with a payment.
package com.baidu.wallet.utils;

import android.content.Context;
import android.os.Build;

public final class BdWalletUtils {

    /** The device's build fingerprint. */
    public static String getDeviceFP(Context context) {
        return Build.FINGERPRINT;
    }

    /** When the app's files folder (where the fingerprint is kept) last changed, in ms. */
    public static String getFPFileLastModified(Context context) {
        return String.valueOf(context.getFilesDir().lastModified());
    }
}
