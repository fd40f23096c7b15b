package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import com.sylara.umoney.BaiduWalletApplication;

/**
 * The status-bar notification of one download. NotificationDownloadListener feeds it the size and a state:
 * 6 started, 3 progress, -3 completed, -1 failed.
 */
public abstract class NotificationTask {
    private final int notificationId;
    private final String title;
    private final String text;
    private int currentSize;
    private int totalSize;

    protected NotificationTask(int notificationId, String title, String text) {
        this.notificationId = notificationId;
        this.title = title;
        this.text = text;
    }

    public abstract void onStateChanged(boolean notify, int downloadState, boolean showIndeterminate);

    void setSizes(int currentSize, int totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    protected NotificationManager getNotificationManager() {
        return (NotificationManager) BaiduWalletApplication.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
