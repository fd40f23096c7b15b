/*
 * Holds a redirect configuration as JSON text and, when asked, sends an activity to the configured
 * target only once per distinct md5. setRedirectConfig stores the JSON, and tryRedirect parses it,
 * compares its md5 with the one saved in AppPreferences, saves the new md5, logs a stat and then
 * hands type and link to AccountNavigator. Until setRedirectConfig is given non-empty text,
 * tryRedirect returns false.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.apollon.utils.JsonUtils;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.home.datamodel.SplashConfigResponse;

public class AutoRedirectManager {
    /**
     * Created lazily by getInstance; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    private static AutoRedirectManager instance;

    private AutoRedirectManager() {
    }

    public static AutoRedirectManager getInstance() {
        if (instance == null) {
            synchronized (AutoRedirectManager.class) {
                if (instance == null) {
                    instance = new AutoRedirectManager();
                }
            }
        }
        return instance;
    }

    private String redirectConfig; // 自动跳转配置

    public void setRedirectConfig(String config) {
        redirectConfig = config;
    }

    /**
     * @return true if it redirects
     */
    public boolean tryRedirect(Activity activity) {
        if (AppUtils2.isActivityDestroyed(activity)) {
            return false;
        }
        final String redirectMd5 = AppPreferences.getInstance().getAutoRedirectMd5();
        String redirectJson = redirectConfig;
        if (TextUtils.isEmpty(redirectJson)) {
            return false;
        }
        try {
            SplashConfigResponse.AutoRedirect config =
                    JsonUtils.fromJson(redirectJson, SplashConfigResponse.AutoRedirect.class);
            if (config == null) {
                return false;
            }

            // A matching md5 means this config was already dispatched, so nothing happens;
            // TextUtils.equals also treats two null values as equal.
            if (TextUtils.equals(redirectMd5, config.md5)) {
                return false;
            }

            if (!AppUtils2.areNonEmpty(config.type, config.link_addr)) {
                return false;
            }

            // The md5 is saved before dispatch, so this config is not tried again even when
            // dispatchDefault returns false.
            AppPreferences.getInstance().setAutoRedirectMd5(config.md5);
            WalletStatUtils.onEventWithAbType(BaiduWalletApplication.getApplication(),
                    "auto_redirect", "succ", AppPreferences.getInstance().getAbType());
            return AccountNavigator.dispatchDefault(activity, config.type, config.link_addr);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
