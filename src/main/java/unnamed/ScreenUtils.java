/*
 * Reads screen width, height and density from display metrics. The metrics are fetched from the
 * first context passed and cached in a static field, and every later call reads from that cache.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private static DisplayMetrics displayMetrics;

    private static void ensureDisplayMetrics(Context context) {
        if (displayMetrics == null)
            displayMetrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        ensureDisplayMetrics(context);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        ensureDisplayMetrics(context);
        return displayMetrics.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        ensureDisplayMetrics(context);
        return displayMetrics.densityDpi;
    }

    /**
     * Looks up the platform dimen status_bar_height by name. getIdentifier gives 0 when the
     * resource is not found, and then 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
