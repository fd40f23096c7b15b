/*
 * Runs the first stage of a request on a worker thread. Under the task's lock it rejects a missing
 * URL or network type 1, arms a one-shot timeout, and either parks or fails the task when the
 * wanted network is unavailable. It then opens a connection through the connection manager and
 * hands the request to a RequestSetupTask on the worker pool. Each failure path sets an error code
 * on the shared response and then calls notifyFailed, which finishes the task and runs its
 * listeners and cleanup.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import exceptions.RequestParameterException;
import unnamed.Scheduler;
import unnamed.WorkerPool;

final class ConnectTaskRunnable implements Runnable {

    /**
     * start passes the same object as both arguments, so the state checked here and the object
     * handed to later stages are then one and the same.
     */
    ConnectTaskRunnable(HttpConnectionTask task, HttpConnectionTask taskCopy) {
        this.task = task;
        this.taskCopy = taskCopy;
    }

    @Override
    public final void run() {

        // The whole check sequence holds the task lock, so the notify methods, which take the same
        // lock, wait until it ends. notifyFailed re-enters that lock from this thread, which Java
        // monitors allow.
        synchronized (this.task.lock) {
            // url is null when the request had no URL, or when the constructor caught a
            // MalformedURLException.
            if (this.task.url == null) {
                this.task.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_PARAMETER_ERROR);
                this.task.response.setException(new RequestParameterException("url is null").toString());
                this.task.notifyFailed();
                return;
            }

            // Network type 1 means no network allowed
            if (this.task.policy.getNetworkType() == 1) {
                this.task.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_PARAMETER_ERROR);
                this.task.response.setException(new RequestParameterException("nettype is TYPE_NONE").toString());
                this.task.notifyFailed();
                return;
            }

            // The timer is scheduled only while invalidTask is unset, so if this runnable runs
            // again for the same task, no second timer is added. An invalid time of 0 or less arms
            // no timer.
            if (this.task.policy.getInvalidTime() > 0 && this.task.invalidTask == null) {
                this.task.invalidTask = Scheduler.getInstance().scheduleOnce(new TimeoutTask(this.taskCopy),
                        this.task.policy.getInvalidTime(),
                        TimeUnit.MILLISECONDS);
            }

            // Check network
            if (!this.task.networkWatcher.get().isNetTypeAvailable(this.task.policy.getNetworkType())) {
                // With waitNetwork set, the task goes to the wait queue and stays RUNNING with no
                // notification. Otherwise it fails with a network type error.
                if (this.task.policy.getWaitNetwork()) {
                    this.task.networkWatcher.get().addPendingRequest(this.taskCopy);
                } else {
                    this.task.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_NETTYPE_ERROR);
                    this.task.notifyFailed();
                }
                return;
            }

            // Get connection
            try {
                this.task.connection = this.task.taskPool.get().openConnection(this.taskCopy);
            } catch (IOException e) {
                // A failed connection notifies the failure; a null connection returns without notifying,
                // leaving the task RUNNING; its handling is left to ConnectionManager or the timeout.
                this.task.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_IO_ERROR);
                this.task.response.setException(e.toString());
                this.task.notifyFailed();
                return;
            }

            if (this.task.connection == null) {
                return;
            }
            // Setup continues as a separate worker-pool job with its own error handler, so this
            // runnable releases the lock before any request I/O.
            RequestSetupTask requestSetupTask = new RequestSetupTask(this.taskCopy);
            requestSetupTask.setErrorHandler(new RequestSetupTask.RequestSetupExceptionHandler());
            WorkerPool.getInstance().submit(requestSetupTask);
        }
    }

    /**
     * task supplies the fields and lock read and written here. taskCopy is what gets passed to the
     * timeout, the wait queue, the connection manager and the setup task.
     */
    private HttpConnectionTask task = null;
    private HttpConnectionTask taskCopy = null;
}
