package unnamed;

import android.content.Context;

import com.sylara.umoney.BaiduWalletApplication;

import java.io.File;

/**
 * The app's download folders: under the app's external files folder when there is one, else its files folder.
 */
public final class PathUtils {

    public static String getBaseDir() {
        Context context = BaiduWalletApplication.getApplication();
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    public static String getDownloadDir() {
        return joinPath(getBaseDir(), "download");
    }

    /** Joins two path parts with exactly one separator between them. */
    public static String joinPath(String first, String second) {
        String a = first.endsWith(File.separator) ? first.substring(0, first.length() - 1) : first;
        return second.startsWith(File.separator) ? a + second : a + File.separator + second;
    }
}
