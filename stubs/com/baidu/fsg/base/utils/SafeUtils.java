// Stand-in for the fsg base SDK (outside code): masks a text with a key (xor per char); applying it twice restores the text.
package com.baidu.fsg.base.utils;

public class SafeUtils {
    public static String xor(String text, String key) {
        if (text == null || key == null || key.length() == 0) {
            return text;
        }
        char[] out = new char[text.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (text.charAt(i) ^ (key.charAt(i % key.length()) & 0x1f));
        }
        return new String(out);
    }
}
