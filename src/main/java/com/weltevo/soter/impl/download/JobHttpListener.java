/*
 * Bridges HTTP task callbacks to one download job and its controller. On success it marks the job
 * SUCCESS and the chunk done, then passes the body bytes and body file to the controller's chunk
 * callback. On failure it marks the job FAILED and passes the response. Cancel callbacks are
 * ignored.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;

import unnamed.BlockRecord;

final class JobHttpListener implements IHttpListener {
    private BlockRecord chunk;
    private HttpDownloadJob job;
    private DownloadController owner;

    JobHttpListener(HttpDownloadJob job, BlockRecord chunk, DownloadController owner) {
        this.job = job;
        this.chunk = chunk;
        this.owner = owner;
    }

    @Override
    public final void onSuccess(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        // Holding the job's lock orders this state change against start, retry and cancel; the
        // controller callback also runs while the lock is held.
        synchronized (this.job.stateLock) {
            this.job.state = HttpDownloadJob.JobState.SUCCESS;
            if (chunk != null) {
                chunk.done = true;
            }

            // chunk is null for a whole-file job, and it is passed on as null.
            owner.chunkCallback.onChunkData(this.job.self, chunk, response.getResponseBody(), response.getResponseBodyFile());
        }
    }

    @Override
    public final void onFailed(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        synchronized (this.job.stateLock) {
            // retry acts only on FAILED, so this state must be set before the controller is told.
            this.job.state = HttpDownloadJob.JobState.FAILED;
            owner.chunkCallback.onChunkError(this.job.self, this.chunk, response);
        }
    }

    /**
     * The job is already CANCEL here, because HttpDownloadJob.cancel sets it before cancelling the
     * HTTP task.
     */
    @Override
    public final void onCancel(HttpRequest request, HttpPolicy policy, HttpResponse response) {
    }
}
