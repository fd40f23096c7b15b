package unnamed;

/**
 * Progress of a DownloadTask, told on the main thread. Each step does nothing unless overridden.
 */
public abstract class DownloadListener {

    protected void onStart(DownloadTask task) {
    }

    /** Waiting, e.g. for wifi when the task requires it. */
    protected void onPending(DownloadTask task, int progress, int max) {
    }

    protected void onProgress(DownloadTask task, int progress, int max) {
    }

    protected void onPaused(DownloadTask task, int progress, int max) {
    }

    protected void onCompleted(DownloadTask task) {
    }

    protected void onError(DownloadTask task, Throwable error) {
    }

    /** The task could not run as asked (a wifi-only task without wifi). */
    protected void onWarn(DownloadTask task) {
    }
}
