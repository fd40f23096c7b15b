package unnamed;

/**
 * A DownloadListener that keeps a status-bar notification (made by createNotificationTask) up to date.
 */
public abstract class NotificationDownloadListener extends DownloadListener {
    static final int STATE_STARTED = 6;
    static final int STATE_PROGRESS = 3;
    static final int STATE_COMPLETED = -3;
    static final int STATE_ERROR = -1;

    private final TaskQueue<NotificationTask> queue;

    public NotificationDownloadListener(TaskQueue<NotificationTask> queue) {
        this.queue = queue;
    }

    protected abstract NotificationTask createNotificationTask(DownloadTask task);

    @Override
    protected void onStart(DownloadTask task) {
        NotificationTask notification = createNotificationTask(task);
        queue.put(task.getId(), notification);
        notification.onStateChanged(true, STATE_STARTED, false);
    }

    @Override
    protected void onProgress(DownloadTask task, int progress, int max) {
        NotificationTask notification = queue.get(task.getId());
        if (notification != null) {
            notification.setSizes(progress, max);
            notification.onStateChanged(false, STATE_PROGRESS, max > 0);
        }
    }

    @Override
    protected void onCompleted(DownloadTask task) {
        NotificationTask notification = queue.remove(task.getId());
        if (notification != null) {
            notification.setSizes(notification.getTotalSize(), notification.getTotalSize());
            notification.onStateChanged(true, STATE_COMPLETED, true);
        }
    }

    @Override
    protected void onError(DownloadTask task, Throwable error) {
        NotificationTask notification = queue.remove(task.getId());
        if (notification != null) {
            notification.onStateChanged(true, STATE_ERROR, true);
        }
    }
}
