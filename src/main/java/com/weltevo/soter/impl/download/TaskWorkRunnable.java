/*
 * DownloadTaskManager.runTask submits this to WorkerPool when a task joins a running download; run
 * sends that task its start notification.
 */
package com.weltevo.soter.impl.download;

/**
 * Task work runnable
 *
 */
final class TaskWorkRunnable implements Runnable {

    private DownloadTaskManager manager;

    private DownloadTask task;

    TaskWorkRunnable(DownloadTaskManager manager, final DownloadTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void run() {
        task.notifyStart();
    }
}
