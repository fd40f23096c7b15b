/*
 * Static helpers that delete and measure the app's cache, file and database storage, taking every
 * path from the application singleton. cleanAllData and cleanApplicationData wipe fixed sets of
 * directories through the recursive deleteFile. getTotalCacheSize sums getFileSize over the
 * internal cache and, when external storage is mounted, four more locations, then turns the byte
 * count into text with formatSize. clearAppCache deletes the same five locations that
 * getTotalCacheSize measures, so the shown size should fall after a clear.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sylara.umoney.BaiduWalletApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    // 下载升级文件的database的文件名
    private static String DOWNLOAD_DB_NAME = "lcupdatedown.db";

    /**
     * 删除数据库
     *
     * @param database 数据库名
     */
    public static void deleteDatabase2(String database) {
        // Uses Context.deleteDatabase; its boolean result is ignored, so a database that does not
        // exist is simply skipped.
        BaiduWalletApplication.getApplication().deleteDatabase(database);
    }

    /**
     * 清除应用缓存目录、外部缓存目录及升级下载数据库
     *
     * @param filepath 未使用
     */
    public static void cleanAllData(String... filepath) {
        try {
            // Start time is kept only to report the elapsed milliseconds in the clear_end event.
            long start = System.currentTimeMillis();
            LogUtil.debug("CleanUtils", "onCreate cleanData");

            Context context = BaiduWalletApplication.getApplication();
            //埋点统计
            WalletStatUtils.onEvent(context, "clear_begin", "");
            // deleteFile removes the cache directory itself as well as its contents.
            deleteFile(context.getCacheDir());

            deleteDatabase2(DOWNLOAD_DB_NAME);
            // getExternalCacheDir can return null, which deleteFile ignores.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                deleteFile(context.getExternalCacheDir());
            }

            // The is_clear preference is set back to false once cleaning has run without an
            // exception.
            AppPreferences.putBooleanPref("is_clear",false);

            //埋点统计
            WalletStatUtils.onEvent(context, "clear_end",
                    (System.currentTimeMillis() - start) + "ms");

        } catch (Exception e) {
            // Any exception ends the clean early, so clear_end is not sent.
            LogUtil.debug("CleanUtils", "onCreate cleanData error " + e);
        }
    }

    /**
     * 清除/data/data/应用下的缓存、文件、数据库及外部缓存
     *
     * @param filepath 额外需要删除的文件路径
     */
    public static void cleanApplicationData(String... filepath) {
        LogUtil.debug("CleanUtils", "cleanApplicationData");
        Context context =  BaiduWalletApplication.getApplication();
        deleteFile(context.getCacheDir());
        deleteFile(context.getFilesDir());
        // The databases folder path is built from a fixed /data/data prefix plus the package name,
        // not from a Context method.
        deleteFile(new File("/data/data/" + context.getPackageName() + "/databases"));

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
        }
        // With no extra arguments varargs gives an empty array and the loop does nothing; null
        // only arrives if a caller passes null explicitly.
        if (filepath == null) {
            return;
        }
        for (String path : filepath) {
            deleteFile(new File(path));
        }
    }

    /**
     * Deletes depth-first: children go first and the directory last, because File.delete does not
     * remove a directory that still has entries. Delete results are ignored, so an entry that
     * cannot be removed leaves its parents in place without any error.
     */
    private static void deleteFile(File f) {
        if (f == null || !f.exists()) {
            return;
        }
        try {
            if (f.exists()) { // 判断文件是否存在
                if (f.isFile()) { // 判断是否是文件
                    f.delete(); // 删除文件
                } else if (f.isDirectory()) { // 否则如果它是一个目录
                    File[] files = f.listFiles(); // 声明目录下所有的文件 files[];
                    if (files != null && files.length > 0) {

                        for (File file : files) { // 遍历目录下所有的文件
                            deleteFile(file); // 把每个文件用这个方法进行迭代
                        }
                        f.delete();
                    } else {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //计算缓存大小
    public static String getTotalCacheSize(){
        long cacheSize = 0;
        try {
            // Worked example: 300 KB of internal cache and 1.2 MB across the external paths give
            // about 1.5 MB, which formatSize prints as "1.5M".
            cacheSize =getFileSize(BaiduWalletApplication.getApplication().getCacheDir().getAbsolutePath());
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File path = BaiduWalletApplication.getApplication().getExternalFilesDir("");
                String picdir2 = path + "/BaiduWallet";
                String sysCacheDirMabun = path + "/baidu/wallet";
                File sysCacheDir2 = BaiduWalletApplication.getApplication().getExternalCacheDir();
                String filesdir = BaiduWalletApplication.getApplication().getFilesDir().getAbsolutePath();
                // A null external cache dir becomes an empty path, and getFileSize returns 0 for
                // it.
                cacheSize +=getFileSize(picdir2) +getFileSize(sysCacheDirMabun)
                        + getFileSize(sysCacheDir2 == null ? "" : sysCacheDir2.getAbsolutePath()) + getFileSize(filesdir);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures return the text "0K", which uses a different suffix from formatSize's "KB".
            return "0K";
        }
        return formatSize(cacheSize);
    }
    /**
     * Returns the summed length of all regular files under the path; directories add nothing of
     * their own, and empty or missing paths give 0.
     */
    public static long getFileSize(String path){
        if(TextUtils.isEmpty(path)){
            return 0;
        }
        long size = 0;
        try {
            File file = new File(path);
            if (file.exists()) {
                if(file.isDirectory()){
                    File[] listFiles = file.listFiles();
                    if(listFiles != null && listFiles.length > 0){
                        for(File f:listFiles){
                            // Each child call catches its own exceptions, so an unreadable child
                            // counts as 0 while its siblings are still summed.
                            size += getFileSize(f.getAbsolutePath());
                        }
                    }
                }else {
                    size = file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return size;
    }

    public static void clearAppCache(){
        try {
            String cacheDir = BaiduWalletApplication.getApplication().getCacheDir().getAbsolutePath();
            deleteFile(new File(cacheDir));
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File sysCacheDir = BaiduWalletApplication.getApplication().getExternalCacheDir();
                String filesdir = BaiduWalletApplication.getApplication().getFilesDir().getAbsolutePath();
                File path = BaiduWalletApplication.getApplication().getExternalFilesDir("");
                //清除BaiduWallet和baidu/wallet目录
                String picdir2 = path + "/BaiduWallet";
                String sysCacheDirMabun = path + "/baidu/wallet";
                // Each deleteFile call is guarded by its own existence check, so missing folders
                // are skipped without error.
                deleteFile(new File(picdir2));
                deleteFile(new File(sysCacheDirMabun));
                deleteFile(sysCacheDir);
                deleteFile(new File(filesdir));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Divides by 1024 step by step and stops at the first unit whose value reaches 1, rounding
     * half-up to one decimal. For example, 512 bytes gives 0.5 KB and "0.5KB", and 1,572,864 bytes
     * gives 1.5 MB and "1.5M".
     */
    public static String formatSize(double size) {
        double kiloByte = size/1024;
        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
            // Going through Double.toString gives BigDecimal the short decimal form rather than
            // the exact binary value of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M";
        }
        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "G";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "T";
    }
}
