// Stand-in for the Apollon SDK string helper (outside code): removes all white space, tests empty and equal strings.
package com.baidu.apollon.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static String trimAll(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
