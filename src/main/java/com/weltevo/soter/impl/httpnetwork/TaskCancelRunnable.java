/*
 * Runs a task's cancellation on a worker thread; notifyCanceled does nothing once the task has
 * finished.
 */
package com.weltevo.soter.impl.httpnetwork;

final class TaskCancelRunnable implements Runnable {

    TaskCancelRunnable(HttpConnectionTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.notifyCanceled();
    }

    private HttpConnectionTask task = null;
}
