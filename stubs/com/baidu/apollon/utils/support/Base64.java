// Stand-in for the Apollon SDK Base64 codec (outside code): encodeBytes/decode over android.util.Base64.
package com.baidu.apollon.utils.support;

public final class Base64 {
    private Base64() {
    }

    public static String encodeBytes(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) throws java.io.IOException {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
