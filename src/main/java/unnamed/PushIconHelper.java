package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The unread push count shown on the app icon and the message icon.
 */
public class PushIconHelper {
    private static final String KEY_COUNT = "push_icon_count";

    public static int getCount() {
        return AppPreferences.getIntPref(KEY_COUNT, 0);
    }

    /** Forgets the count and removes the push notifications. */
    public static void clearCount(Context context) {
        AppPreferences.putIntPref(KEY_COUNT, 0);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
