/*
 * Runs after a chunk job has failed. While the owning controller is RUNNING and has a chunk
 * source, it retries the failed job and then scans every active job. Only when none of them is
 * still alive does it move the controller to PAUSED and pass the HTTP error code and exception to
 * the controller's listener.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.util.Iterator;

import unnamed.SafeTask;

final class CheckCompletionTask extends SafeTask {
    private DownloadController owner;
    private HttpDownloadJob job;
    private HttpResponse response;

    CheckCompletionTask(DownloadController controller, HttpDownloadJob job, HttpResponse result) {
        this.owner = controller;
        this.job = job;
        this.response = result;
    }

    @Override
    public final void doWork() {
        if (owner.chunkSource != null && owner.state == DownloadController.DownloadState.RUNNING) {
            // retry restarts the job only when it is FAILED and under its attempt limit. A
            // restarted job is RUN by the time of the scan below, so the scan returns early and
            // the controller keeps running.
            job.retry();
            synchronized (owner.activeChunks) {
                Iterator iterator = owner.activeChunks.iterator();

                // Give up only when every job has failed
                while (iterator.hasNext()) {
                    HttpDownloadJob other = (HttpDownloadJob) iterator.next();
                    if (other.getState() != HttpDownloadJob.JobState.FAILED) {
                        return;
                    }
                }
            }

            // Reached when every active job is FAILED, and also when the active list is empty.
            owner.state = DownloadController.DownloadState.PAUSED;
            owner.listener.onError(this.response.getErrCode(), this.response.getException());
        }
    }
}
