// Stand-in for the native library libnative-lib.so behind NativeCall (outside code): the same calls in Java; cd/fh, jki/ghu and ytj mask bytes with a fixed key (each undoes itself), zxc/zxd are Base64, signatures are SHA-256.
package com.weltevo.soter.common;

import android.os.Build;
import android.util.Base64;

import com.weltevo.soter.SoterContext;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class NativeLib {
    /** The key of the byte mask; the stand-in server (standin.SoterEndpoints) uses the same. */
    public static final byte[] KEY = "soter-stand-in-key".getBytes();
    private static final Map<String, RandomAccessFile> FILES = new HashMap<String, RandomAccessFile>();
    private static final Map<String, FileLock> LOCKS = new HashMap<String, FileLock>();

    private NativeLib() {
    }

    /** Nothing to load: the library is this class. */
    public static void load() {
    }

    public static byte[] mask(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    /** Encrypts a request body (stone). */
    public static byte[] cd(byte[] data) {
        return mask(data);
    }

    /** Decrypts a reply body (stone). */
    public static byte[] fh(byte[] data) {
        return mask(data);
    }

    /** Wraps stored data. */
    public static byte[] jki(byte[] data) {
        return mask(data);
    }

    /** Unwraps stored data. */
    public static byte[] ghu(byte[] data) {
        return mask(data);
    }

    public static byte[] ytj(byte[] data) {
        return mask(data);
    }

    /** The stone handshake payload. */
    public static byte[] abc() {
        try {
            return new JSONObject().put("stone", "hello").put("abi", abi()).put("ver", be()).toString().getBytes("UTF-8");
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String abi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "armeabi-v7a";
    }

    public static String be() {
        return "stand-in-1";
    }

    public static boolean ko() {
        return true;
    }

    public static boolean w(SoterContext context) {
        return context != null;
    }

    /** The handshake reply is plain JSON text. */
    public static String edf(byte[] bytes) {
        return bytes == null ? null : new String(bytes);
    }

    public static boolean lo(byte[] bytes) {
        return bytes != null;
    }

    public static byte[] zxd(String text) {
        return text == null ? new byte[0] : Base64.decode(text, Base64.NO_WRAP);
    }

    public static String zxc(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** True when the signature is the SHA-256 of the data. */
    public static boolean bgt(byte[] signature, byte[] data) {
        try {
            return signature != null && data != null
                    && Arrays.equals(signature, MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes the masked copy of a file. */
    public static boolean enc(String infile, String outfile, String salt) {
        try {
            FileInputStream in = new FileInputStream(infile);
            byte[] data = new byte[(int) new File(infile).length()];
            int n = 0;
            for (int r; n < data.length && (r = in.read(data, n, data.length - n)) > 0; ) {
                n += r;
            }
            in.close();
            FileOutputStream out = new FileOutputStream(outfile);
            out.write(mask(data));
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized int openSharedPfile(String path) {
        if (FILES.containsKey(path)) {
            return 0;
        }
        return new File(path).exists() ? createShreadPfile(path) : -1;
    }

    public static synchronized int createShreadPfile(String path) {
        try {
            if (!FILES.containsKey(path)) {
                FILES.put(path, new RandomAccessFile(path, "rw"));
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static synchronized void closeFile(String path) {
        unlockSharedPfile(path);
        RandomAccessFile f = FILES.remove(path);
        try {
            if (f != null) {
                f.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }

    public static int blockLockSharedPfile(String path) {
        RandomAccessFile f;
        synchronized (NativeLib.class) {
            f = FILES.get(path);
        }
        try {
            FileLock lock = f == null ? null : f.getChannel().lock();
            synchronized (NativeLib.class) {
                LOCKS.put(path, lock);
            }
            return lock == null ? -1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static synchronized int lockSharedPfile(String path) {
        RandomAccessFile f = FILES.get(path);
        if (LOCKS.get(path) != null) {
            return 0;
        }
        try {
            FileLock lock = f == null ? null : f.getChannel().tryLock();
            LOCKS.put(path, lock);
            return lock == null ? -1 : 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static synchronized int unlockSharedPfile(String path) {
        FileLock lock = LOCKS.remove(path);
        try {
            if (lock != null) {
                lock.release();
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
