package unnamed;

import java.io.File;

/**
 * SHA-1 of a file, as lower-case hex; null when the file can't be read.
 */
public final class FileHashUtil {

    private FileHashUtil() {
    }

    public static String getSha1(String path) {
        String sha1 = FileUtils.fileDigest(new File(path), "SHA-1");
        return sha1.isEmpty() ? null : sha1;
    }
}
