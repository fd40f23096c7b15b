// Stand-in for the wallet pay SDK (outside code, a payment service): whether the device has a fingerprint enrolled (for fingerprint pay).
package com.baidu.wallet.paysdk.fingerprint;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

public final class WalletFingerprint {
    private final Context mContext;

    private WalletFingerprint(Context context) {
        mContext = context.getApplicationContext();
    }

    public static WalletFingerprint getInstance(Context context) {
        return new WalletFingerprint(context);
    }

    public boolean hasEnrollFingerprint() {
        FingerprintManagerCompat fm = FingerprintManagerCompat.from(mContext);
        return fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
    }
}
