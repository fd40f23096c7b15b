package unnamed;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Tints the system status and navigation bars of an activity's window.
 */
public class StatusBarTint {
    private final Activity activity;
    private boolean statusEnabled;
    private boolean navigationEnabled;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusEnabled = enabled;
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        navigationEnabled = enabled;
    }

    public void setStatusBarTintColor(int color) {
        if (statusEnabled) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public void setNavigationBarTintColor(int color) {
        if (navigationEnabled) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    public Config getConfig() {
        return new Config();
    }

    /** The system bars' sizes. */
    public class Config {
        public int getNavigationBarHeight() {
            Resources res = activity.getResources();
            int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
            return id > 0 ? res.getDimensionPixelSize(id) : 0;
        }
    }
}
