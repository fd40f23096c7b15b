package unnamed;

/**
 * Whether the user has agreed to the user protocols; nothing but the consent gate may run before that.
 */
public class UserProtocolManager {
    private static final UserProtocolManager INSTANCE = new UserProtocolManager();

    public static UserProtocolManager getInstance() {
        return INSTANCE;
    }

    public boolean isUserProtocolAccepted() {
        return AppPreferences.getBooleanPref(AppPreferences.USER_PROTOCOL, false);
    }

    public void setUserProtocolAccepted(boolean accepted) {
        AppPreferences.putBooleanPref(AppPreferences.USER_PROTOCOL, accepted);
    }
}
