package unnamed;

/**
 * Shared keys and server codes; the private constructor keeps the class from being instantiated.
 */
public final class UpdateAndPushKeys {

    public static final String KEY_UPDATE_VERSION = "update_version";

    public static final String CODE_TOKEN_EXPIRED = "50023";
    public static final String CODE_SESSION_INVALID = "50022";
    /**
     * AccountNavigator.dispatchScheme compares a type 3 url with this code and starts real-name
     * authentication instead of a wallet service.
     */
    public static final String CODE_REAL_NAME_AUTH = "50025";

    public static final String KEY_OLD_PUSH_CALL_TIMESTAMP = "old_push_call_timestmp";
    public static final String KEY_PUSH_CALL_TIMESTAMP = "push_call_timestmp";
    public static final String KEY_PUSH_CALL_UNREAD_COUNT = "push_call_unread_count";

    private UpdateAndPushKeys() {
    }
}
