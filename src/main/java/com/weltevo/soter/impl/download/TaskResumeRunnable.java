/*
 * Wraps a DownloadTask as a Runnable whose run method calls the task's notifyCancel.
 */
package com.weltevo.soter.impl.download;

/**
 * Task resume runnable
 *
 */
final class TaskResumeRunnable implements Runnable {

    private DownloadTask task;

    TaskResumeRunnable(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override
    public final void run() {
        task.notifyCancel();
    }
}
