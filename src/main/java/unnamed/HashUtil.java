/*
 * Computes MD5 digests and formats byte arrays as hexadecimal strings with two digits per byte.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {

    public static String md5Hex(byte[] bytes, boolean upperCase) {
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bytes);
            return toHex(messageDigest.digest(), "", upperCase);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is expected on every Java platform, so a missing algorithm is rethrown as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public static String toHex(byte[] s, String delimiter, boolean uppercase) {
        final StringBuilder sb = new StringBuilder();
        for (byte b : s) {
            // The mask prevents sign extension: byte -1 gives "ff" rather than "ffffffff".
            String s1 = Integer.toHexString(b & 0xff);
            if (uppercase) {
                s1 = s1.toUpperCase();
            }
            // Pads single-digit values, so 0x0a becomes "0a" and every byte takes exactly two
            // characters.
            if (s1.length() == 1) {
                sb.append("0");
            }
            sb.append(s1);
            // The delimiter follows every byte, the last one included, so {1,2} with ":" gives
            // "01:02:".
            sb.append(delimiter);
        }
        return sb.toString();
    }

}
