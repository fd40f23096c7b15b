package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.apollon.armor.SafePay;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 签名验证器 目前版本只支持RSA加密 
 */
public final class SignatureVerifier {

    private static final int DEFAULT_TYPE = 0;

    /**
     * 校验签名，并进行摘要算法校验，签名类型目前支持 RSA
     * 
     * @param signature 签名数据
     * @param data 待校验的原始文本
     * @param digestType 摘要算法，包括 SHA-1, MD5, SHA-256, SHA-384, SHA-512
     * @return 是否通过校验
     */
    public static boolean verify(String signature, String data, String digestType) {
        // Empty signature, data or digest type gives false. String bytes use the platform default
        // charset.
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(data)
                || TextUtils.isEmpty(digestType)) {
            return false;
        }

        return verifyDigest(signature.getBytes(), data.getBytes(), digestType);
    }

    /**
     * 对签名进行摘要校验，签名类型目前支持 RSA
     * 
     * @param signature 签名数据
     * @param data 待校验的原始数据
     * @param digestType 摘要算法，包括 SHA-1, MD5, SHA-256, SHA-384, SHA-512
     * @return 是否通过校验
     */
    public static boolean verifyDigest(byte[] signature, byte[] data, String digestType) {
        if (signature == null || data == null || TextUtils.isEmpty(digestType)) {
            return false;
        }
        try {
            // An unknown algorithm name throws NoSuchAlgorithmException, which ends in false.
            MessageDigest digest = MessageDigest.getInstance(digestType.toUpperCase());
            data = digest.digest(data);

            SafePay safePay = SafePay.getInstance();
            // The signature is Base64 text; invalid Base64 throws IllegalArgumentException, which
            // also gives false. Only status 0 counts as verified.
            int status = safePay.rsaVerify(DEFAULT_TYPE, getDigestType(digestType), data.length,
                    data, Base64.decode(signature, Base64.DEFAULT));
            return status == 0;
        } catch (NoSuchAlgorithmException e) {
        } catch (IllegalArgumentException e) {
        }
        return false;
    }

    /**
     * digestType 映射到 int<p>
     * <li>4 MD5
     * <li>5 SHA-1
     * <li>11 SHA-256
     * <li>12 SHA-384
     * <li>13 SHA-512
     * <li>0 其他
     * 
     * @param digestType 摘要算法
     * @return 摘要算法的 int 值
     */
    private static int getDigestType(String digestType) {
        // Only the hyphenated names listed are matched. For example, "SHA1" may still produce a
        // digest but maps to 0 here.
        int type;
        if ("MD5".equalsIgnoreCase(digestType)) {
            type = 4;
        } else if ("SHA-1".equalsIgnoreCase(digestType)) {
            type = 5;
        } else if ("SHA-256".equalsIgnoreCase(digestType)) {
            type = 11;
        } else if ("SHA-384".equalsIgnoreCase(digestType)) {
            type = 12;
        } else if ("SHA-512".equalsIgnoreCase(digestType)) {
            type = 13;
        } else {
            type = 0;
        }
        return type;
    }

}
