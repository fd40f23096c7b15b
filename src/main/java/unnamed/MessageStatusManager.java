package unnamed;

/**
 * Unread state of the message centre as the Mine page shows it: -1 when nothing is unread.
 */
public class MessageStatusManager {
    private static final MessageStatusManager INSTANCE = new MessageStatusManager();
    private int unreadCount = -1;

    public static MessageStatusManager getInstance() {
        return INSTANCE;
    }

    public void setUnreadCount(int count) {
        unreadCount = count > 0 ? count : -1;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** The user has opened the message centre: nothing is left to point at. */
    public void update() {
        unreadCount = -1;
    }
}
