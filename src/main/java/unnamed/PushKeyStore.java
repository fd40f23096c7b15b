/*
 * Persists the push app id, user id and channel id in AppPreferences, along with a flag that
 * records whether the app has been bound to push. Each getter returns an empty string when nothing
 * was saved, and isBondApp stays false until markBondApp runs. saveIds writes all three ids every
 * time, so any earlier values are overwritten.
 */
package unnamed;

/**
 * 保存push相关信息
 */
public class PushKeyStore {

    public static final String APP_ID_KEY = "push_key_app_id";
    public static final String USER_ID_KEY = "push_key_user_id";
    public static final String CHANNEL_ID_KEY = "push_key_channel_id";
    // 已经绑定过push
    public static final String BOND_APP_KEY = "push_key_bond_app";

    public static void saveIds(String appId, String userId, String channel) {
        AppPreferences.putStringPref(APP_ID_KEY, appId);
        AppPreferences.putStringPref(USER_ID_KEY, userId);
        AppPreferences.putStringPref(CHANNEL_ID_KEY, channel);
    }

    public static String getAppId() {
        return AppPreferences.getStringPref(APP_ID_KEY, "");
    }

    public static String getUserId() {
        return AppPreferences.getStringPref(USER_ID_KEY, "");
    }

    public static String getChannelId() {
        return AppPreferences.getStringPref(CHANNEL_ID_KEY, "");
    }

    public static void markBondApp() {
        AppPreferences.putBooleanPref(BOND_APP_KEY, true);
    }

    public static boolean isBondApp() {
        return AppPreferences.getBooleanPref(BOND_APP_KEY, false);
    }

}
