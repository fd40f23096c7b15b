package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sylara.umoney.BaiduWalletApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * File helpers; "internal" files are the app's private files (filesDir), named e.g. by the md5 of their url.
 */
public class FileUtils {

    private static File internalFile(String name) {
        return BaiduWalletApplication.getApplication().getFileStreamPath(name);
    }

    public static boolean internalFileExists(String name) {
        return name != null && internalFile(name).exists();
    }

    public static boolean deleteInternalFile(String name) {
        return name != null && BaiduWalletApplication.getApplication().deleteFile(name);
    }

    /** The internal file decoded as a picture, or null when it is missing or no picture. */
    public static Bitmap loadBitmap(String name) {
        if (!internalFileExists(name)) {
            return null;
        }
        return BitmapFactory.decodeFile(internalFile(name).getPath());
    }

    public static void copyBytes(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void copyFile(String from, String to) throws IOException {
        copyBytes(new FileInputStream(from), new FileOutputStream(to));
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** Hex digest of the file (e.g. "MD5", "SHA-1"), or "" when it cannot be read. */
    public static String fileDigest(File file, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    md.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
