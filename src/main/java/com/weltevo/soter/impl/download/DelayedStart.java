package com.weltevo.soter.impl.download;

/**
 * Task will be started after delay time
 *
 */
final class DelayedStart implements Runnable {

    private TaskStarter starter;

    DelayedStart(TaskStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void run() {
        // The dispatcher is weakly held; if it is gone the delayed task is never started.
        NetworkDispatcher dispatcher = starter.task.dispatcherRef.get();
        if (dispatcher == null) {
            return;
        }
        // only 0 lets the task start now
        if (dispatcher.enqueue(starter.task.self) != 0) {
            return;
        }
        // A task paused while waiting is not restarted, even though enqueue accepted it.
        if (starter.task.state != DownloadTask.DownloadState.PAUSE) {
            starter.task.self.run();
        }
    }
}
