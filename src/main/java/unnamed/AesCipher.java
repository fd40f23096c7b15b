/*
 * Encrypts a string and decrypts bytes with a javax.crypto transformation. By default that is AES
 * in CBC mode without padding, and the caller supplies both the IV and the key as strings. An
 * instance holds only the algorithm, transformation and charset names, and each call builds a
 * fresh Cipher, so no state carries between calls. Plaintext is space-padded to a 16-byte multiple
 * before encryption, and decryption returns those spaces in its output.
 */
package unnamed;

import com.baidu.wallet.core.utils.LogUtil;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	public static final String algorithmName = "AES";
	private static final String charsetName = "UTF-8";
	private static final String transformationName = "AES/CBC/NoPadding";
	private static final String defaultAlgorithmName = "AES";
	
	private String charset = charsetName;
	private String transformation = transformationName;
	private String algorithm = algorithmName;
	
	/**
	 * Both other constructors chain here, so these arguments always replace the field
	 * initializers.
	 */
	public AesCipher(String algorithm, String transformation, String charset) {
		this.algorithm = algorithm;
		this.transformation = transformation;
		this.charset = charset;
	}
	public AesCipher(){
		this(algorithmName, transformationName, charsetName);
	}

    public AesCipher(String algorithmName, String transformationName) {
        this(algorithmName, transformationName, charsetName);
    }

    /**
     * Returns null only when the transformation or its padding is unavailable, after logging the
     * error. Other failures, such as a key or IV length the cipher rejects, propagate to the
     * caller. The IV is encoded with the charset field and the key with the platform default
     * charset.
     */
    public byte[] encrypt(String clear, String IV, String sKey) throws Exception{
        if(clear == null || clear.length() == 0){
            throw new Exception("Empty string");
        }	
        try {
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes(charset));
            SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes(), algorithm);

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, iv);
            // NoPadding needs input in whole 16-byte blocks. Padding counts encoded bytes, so
            // multi-byte characters keep that alignment.
            return cipher.doFinal(padBytesWithSpaces(clear.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(defaultAlgorithmName, e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            LogUtil.e(defaultAlgorithmName, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Any failure is logged and yields the empty array instead of an exception. The spaces added
     * by encrypt are not stripped, so a 20-byte plaintext comes back as 32 bytes.
     */
    public byte[] decrypt(byte[] encrypted, String IV, String sKey) throws Exception{

        if(encrypted== null || encrypted.length ==0){
            throw new Exception("Empty string");
        }
        byte [] decrypted = new byte[0];
        try { 
            IvParameterSpec iv= new IvParameterSpec(IV.getBytes(charset));
            SecretKeySpec keyspec = new SecretKeySpec(sKey.getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, keyspec, iv);
            decrypted =  cipher.doFinal(encrypted);
        } catch (Throwable e) {
            LogUtil.e(defaultAlgorithmName, e.getMessage(), e);
        } 
        return decrypted;
    }

	    // Pads to the next multiple of 16 bytes with spaces; a full block is added when already aligned.
	    private static byte[] padBytesWithSpaces(byte[] data){
	        // Example: for 20 bytes, 20 % 16 = 4, so pad = 12 and the result holds 32 bytes.
	        int pad = 16 - data.length % 16;
	        byte[] padded = Arrays.copyOf(data, data.length + pad);
	        Arrays.fill(padded, data.length, padded.length, (byte) ' ');
	        return padded;
	    }

	}
