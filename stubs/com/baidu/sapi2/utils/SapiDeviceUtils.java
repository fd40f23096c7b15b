// Stand-in for the Baidu passport (sign-in) SDK (outside code): device helpers.
package com.baidu.sapi2.utils;

import android.util.Base64;

public final class SapiDeviceUtils {
    private SapiDeviceUtils() {
    }

    public static final class DeviceCrypto {
        private DeviceCrypto() {
        }

        public static String base64Encode(byte[] data) {
            return Base64.encodeToString(data, Base64.NO_WRAP);
        }
    }
}
