/*
 * Keeps the account tab's badge state and tells the UI when it changes. The mark and clear methods
 * store a flag, the provided-view one through putUserInt and the update one through the static
 * putIntPref. Each then posts an EventBus event carrying the account tab's fragment tag and 0 or
 * 1. The show and hide methods post the same event without storing anything. getMineBadgeCount
 * rebuilds a number from the stored values plus message and fingerprint conditions, and a separate
 * atomic flag records readiness.
 */
package unnamed;

import com.baidu.apollon.eventbus.EventBus;
import com.sylara.umoney.profile.AccountFragment;
import com.sylara.umoney.ui.WalletBaseActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public class BadgeManager {

    public static final int STATE_HIDDEN = 0;
    public static final int STATE_VISIBLE = 1;

    public static final String EVENT_MINE_VIEW_PROVIDED = "ev_mine_main_view_provided";
    public static final String EVENT_UPDATE_CHECK = "ev_update_check";

    public static final String EVENT_CREDIT_TAB_TIP = "ev_credit_tab_tip";
    public static final String KEY_STAMP_TIME_PREFIX = "key_for_stamptime_with_id_";
    public static final String KEY_HOME_MASK_SWITCH = "key_for_home_mask_switch";
    public static final String KEY_HOME_FINANCE_MASK_SWITCH = "key_for_home_finance_mask_switch";
    public static final String KEY_LIFE_MASK_SWITCH = "key_for_life_mask_switch";
    public static final String KEY_LIFE_CREDIT_MASK_SWITCH = "key_for_life_credit_mask_switch";

    /**
     * Tags of the three main tabs, in the order LifeService, Discover, Account; these are the same
     * strings that AccountNavigator.dispatchTab passes to MainActivity.launch.
     */
    public static final String[] TAB_FRAGMENT_TAGS = {"LifeServiceFragment", "DiscoverFragment", AccountFragment.FRAGMENT_TAG};
    /**
     * Atomic, so setReady and isReady may run on different threads without extra locking.
     */
    private static final AtomicBoolean readyFlag = new AtomicBoolean(false);

    /**
     * state is stored as given, not clamped to STATE_VISIBLE. restoreMineTabState passes
     * BadgeCounter.count, so a count of 3 is saved as 3 and adds 3 to getMineBadgeCount, while the
     * posted event still carries STATE_VISIBLE.
     */
    public static void markMineViewProvided(int state) {
        AppPreferences.getInstance().putUserInt(BadgeManager.EVENT_MINE_VIEW_PROVIDED, state);
        postTabEvent(AccountFragment.FRAGMENT_TAG, STATE_VISIBLE);
    }

    public static void clearMineViewProvided() {
        AppPreferences.getInstance().putUserInt(BadgeManager.EVENT_MINE_VIEW_PROVIDED, STATE_HIDDEN);
        postTabEvent(AccountFragment.FRAGMENT_TAG, STATE_HIDDEN);
    }

    /**
     * Any positive BadgeCounter.count is stored as the provided-view value, and zero or a negative
     * count clears it.
     */
    public static void restoreMineTabState() {
        if (BadgeCounter.count > 0) {
            markMineViewProvided(BadgeCounter.count);
        } else {
            clearMineViewProvided();
        }
    }

    public static void markUpdateCheck() {
        AppPreferences.putIntPref(BadgeManager.EVENT_UPDATE_CHECK, STATE_VISIBLE);
        postTabEvent(AccountFragment.FRAGMENT_TAG, STATE_VISIBLE);
    }

    public static void clearUpdateCheck() {
        AppPreferences.putIntPref(BadgeManager.EVENT_UPDATE_CHECK, STATE_HIDDEN);
        postTabEvent(AccountFragment.FRAGMENT_TAG, STATE_HIDDEN);
    }

    public static void showMineTabTip() {
        postTabEvent(AccountFragment.FRAGMENT_TAG, STATE_VISIBLE);
    }

    public static void hideMineTabTip() {
        postTabEvent(AccountFragment.FRAGMENT_TAG, STATE_HIDDEN);
    }

    /**
     * Posts the same event as showMineTabTip, and like it stores nothing.
     */
    public static void showMineTab() {
        postTabEvent(AccountFragment.FRAGMENT_TAG, STATE_VISIBLE);
    }

    public static void hideMineTab() {
        postTabEvent(AccountFragment.FRAGMENT_TAG, STATE_HIDDEN);
    }

    public static void updateMineTab() {
        if (BadgeCounter.isMineTabVisible()) {
            showMineTab();
        } else {
            hideMineTab();
        }
    }

    /**
     * The event carries only the tab tag and a 0 or 1 flag, never a count.
     */
    public static void postTabEvent(String tabName, int show) {
        EventBus eventBus = EventBus.getInstance();
        EventBus.Event event = eventBus.new Event(tabName, show);
        eventBus.post(event);
    }

    /**
     * Returns 0 for any tag other than the account tab. For the account tab it adds the stored
     * update flag, the stored provided-view value, one more whenever getUnreadCount() is zero or
     * above (one, not the count itself), and one more when the user is logged in with the credit
     * tip enabled, fingerprint hardware available and the finger red-dot set. Example: update flag
     * 1, stored value 2, unread 0 and the fingerprint test failing give 1 + 2 + 1 = 4.
     */
    public static int getMineBadgeCount(String tag) {
        int total = 0;
        if (AccountFragment.FRAGMENT_TAG.equals(tag)) {
            total += AppPreferences.getIntPref(EVENT_UPDATE_CHECK, STATE_HIDDEN);
            total += AppPreferences.getInstance().getUserInt(EVENT_MINE_VIEW_PROVIDED);
            int msgCount = MessageStatusManager.getInstance().getUnreadCount();
            if (msgCount >= 0) {
                total++;
            }
            AccountManager2 manager = AccountManager2.getInstance();
            if (manager.isLoggedIn() && BadgeCounter.isCreditTabTipEnabled() && FingerprintUtil.getInstance().isHardwareAvailable() && AppPreferences.getInstance().isFingerRedDot()) {
                total++;
            }
        }
        return total;
    }

    public static void resetSavedTab() {
        WalletBaseActivity.sSP = null;
    }

    public static void setReady(boolean ready) {
        readyFlag.set(ready);
    }

    public static boolean isReady() {
        return readyFlag.get();
    }
}
