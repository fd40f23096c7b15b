package unnamed;

import android.util.DisplayMetrics;

/**
 * The screen density the server's skin images are drawn for.
 */
public class DisplayDensity {
    public static int baseDensity = DisplayMetrics.DENSITY_XXHIGH;
}
