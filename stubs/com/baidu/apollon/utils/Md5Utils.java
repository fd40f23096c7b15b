// Stand-in for the Apollon SDK MD5 helper (outside code): lower-case hex MD5 of a string's UTF-8 bytes.
package com.baidu.apollon.utils;

import java.security.MessageDigest;

public final class Md5Utils {
    private Md5Utils() {
    }

    public static String toMD5(String s) {
        if (s == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
