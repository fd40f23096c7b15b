/*
 * Wraps a DownloadTask so that its notifyPause can be submitted and run as a Runnable.
 */
package com.weltevo.soter.impl.download;

/**
 * Task pause runnable
 *
 */
final class TaskPauseRunnable implements Runnable {

    private DownloadTask task;

    TaskPauseRunnable(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        task.notifyPause();
    }
}
