package unnamed;

import android.content.Context;

/**
 * Drops what was kept for the user who logged out.
 */
public class LogoutCleaner {
    public static void clear(Context context) {
        UserInfoCache.getInstance().setUserInfo(null);
        MinePCenterCache.getInstance().setNeedRefresh(true);
        MessageStatusManager.getInstance().update();
        BadgeManager.clearMineViewProvided();
    }
}
