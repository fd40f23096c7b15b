package unnamed;

import android.text.TextUtils;

import com.sylara.umoney.profile.datamodel.MinePCenterResponse;

/**
 * Badge state of the Mine page: the entries whose timestamp the user has not seen yet, the pending
 * settings tips and the eye switch that masks amounts.
 */
public class BadgeCounter {
    private static final String KEY_EYE_MASK = "mine_eye_mask_open";

    /** Unseen entries, lowered by the holders as the user taps them. */
    public static int count;
    public static int redDotCount;
    private static MinePCenterResponse personalCenter;

    /** Keeps the personal center reply and counts its unseen entries. */
    public static void saveBadges(MinePCenterResponse response) {
        personalCenter = response;
        count = unseenCount();
        redDotCount = count;
    }

    private static boolean isUnseen(MinePCenterResponse.DataItem item) {
        return item != null && !TextUtils.isEmpty(item.key) && !TextUtils.isEmpty(item.timestamp)
                && !item.timestamp.equals(AppPreferences.getInstance().getUserString(item.key));
    }

    private static int unseenCount() {
        int unseen = 0;
        if (personalCenter == null || personalCenter.personal_center == null) {
            return 0;
        }
        for (MinePCenterResponse.ConfigData group : personalCenter.personal_center) {
            if (group == null || group.list == null) {
                continue;
            }
            for (MinePCenterResponse.DataItem item : group.list) {
                if (isUnseen(item)) {
                    unseen++;
                }
            }
        }
        return unseen;
    }

    /** The Mine tab shows its dot while an entry is unseen or a settings tip is pending. */
    public static boolean isMineTabVisible() {
        return unseenCount() > 0 || hasPendingBadge() || hasPendingNotice();
    }

    /** A new version was found by the update check. */
    public static boolean hasPendingBadge() {
        return AppPreferences.getIntPref(BadgeManager.EVENT_UPDATE_CHECK, BadgeManager.STATE_HIDDEN)
                == BadgeManager.STATE_VISIBLE;
    }

    /** The fingerprint setting has not been looked at yet. */
    public static boolean hasPendingNotice() {
        return AccountManager2.getInstance().isLoggedIn() && isCreditTabTipEnabled()
                && AppPreferences.getInstance().isFingerRedDot();
    }

    public static boolean isCreditTabTipEnabled() {
        return AppPreferences.getBooleanPref(BadgeManager.EVENT_CREDIT_TAB_TIP, true);
    }

    /** True while amounts are shown. */
    public static boolean isEyeMaskOpen() {
        return AppPreferences.getBooleanPref(KEY_EYE_MASK, true);
    }

    public static void saveEyeMaskStatus(boolean open) {
        AppPreferences.putBooleanPref(KEY_EYE_MASK, open);
    }
}
