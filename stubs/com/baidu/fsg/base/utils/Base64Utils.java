// Stand-in for the fsg base SDK (outside code): Base64 without line breaks.
package com.baidu.fsg.base.utils;

import android.util.Base64;

public class Base64Utils {
    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
