/*
 * Builds the storage paths for templates and holds the feature switch. enabledState is -1 until
 * first read, then caches the "venus_on" preference as 1 or 0, defaulting to off; setEnabled
 * writes both the field and the preference and logs a stat event only when the value changes.
 * Installed templates live under the files directory, the list file under the cache directory,
 * downloads under PathUtils' base directory.
 */
package unnamed;

import com.sylara.umoney.BaiduWalletApplication;

public class TemplatePaths {
    public static final String TEMPLATE_FOLDER_NAME = "venus_templates" ;
    public static final String TEMPLATE_LIST_FILE_NAME = "/templatelist.cfg";
    public static final String TEMPLATES_DIR_SUFFIX = "/templates/";
    public static final String DOWNLOAD_DIR_SUFFIX = "/download/templates/";
    public static int enabledState = -1;

    public static void setEnabled(boolean enabled) {
        if (isEnabled() != enabled) {
            WalletStatUtils.onEvent(BaiduWalletApplication.getApplication(), "venus_startup_set_enable", String.valueOf(enabled));
        }
        enabledState = enabled ? 1 : 0;
        AppPreferences.putIntPref("venus_on", enabledState);
    }

    public static boolean isEnabled() {
        if (enabledState == -1)
            enabledState = AppPreferences.getIntPref("venus_on", 0);
        return enabledState == 1;
    }

    public static String getTemplatesDir() {
        return BaiduWalletApplication.getApplication().getApplicationContext().getFilesDir().getAbsolutePath() + TEMPLATES_DIR_SUFFIX;
    }

    public static String getTemplateListFile() {
        return BaiduWalletApplication.getApplication().getApplicationContext().getCacheDir().getAbsolutePath() + TEMPLATE_LIST_FILE_NAME;
    }

    public static String getDownloadDir() {
        return PathUtils.joinPath(PathUtils.getBaseDir(), DOWNLOAD_DIR_SUFFIX);
    }
}
