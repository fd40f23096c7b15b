package unnamed;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * AES wrapping of the OAuth token handed to the Kepler SDK: a fresh 16-character key per token, AES/CBC over
 * AesCipher with the key as IV, Base64 result.
 */
public final class AesUtils {
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static String getToken() {
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public static String encryptString(String text, String key) throws Exception {
        return Base64.encodeToString(new AesCipher().encrypt(text, key, key), Base64.NO_WRAP);
    }
}
