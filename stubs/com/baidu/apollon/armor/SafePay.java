// Stand-in for the Apollon SDK armour (native crypto, outside code): a plain stand-in whose encrypt and decrypt undo each other.
package com.baidu.apollon.armor;

import java.util.Arrays;

/**
 * The native cipher is not to be had here: every "encrypt" hands back its input and every "decrypt" undoes
 * that, so the app, the stand-in server and the caches agree. An "RSA signature" is the digest itself.
 */
public final class SafePay {
    private static final SafePay INSTANCE = new SafePay();

    public static SafePay getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plain) {
        return plain;
    }

    public String encryptProxy(String plain) {
        return plain;
    }

    public String decryptProxy(String cipher) {
        return cipher;
    }

    public String localEncrypt1(String plain) {
        return plain;
    }

    public String localDecrypt1(String cipher) {
        return cipher;
    }

    public String rsaDecrypt(String cipher) {
        return cipher;
    }

    /** 0 when the signature is the digest of the data, else -1. */
    public int rsaVerify(int type, int digestType, int len, byte[] digest, byte[] signature) {
        return Arrays.equals(digest, signature) ? 0 : -1;
    }

    /** The key the pay password is wrapped with: a fixed stand-in key. */
    public String getpwProxy() {
        return "standin-pw-key";
    }

    /** The token the face engine is licensed with: non-empty. */
    public String getToken() {
        return "standin-token";
    }
}
