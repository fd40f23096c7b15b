/*
 * Fetches one chunk with an HTTP GET through the context's networker, or the whole resource when
 * the chunk is null. JobState is guarded by stateLock. start sends a Range header built from the
 * chunk bounds. JobHttpListener sets SUCCESS or FAILED and forwards the result to the controller.
 * retry restarts a FAILED job up to the attempt limit.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;
import com.weltevo.soter.ext.httpnetwork.IHttpNetworker;
import com.weltevo.soter.ext.httpnetwork.IHttpTask;

import unnamed.BlockRecord;

public final class HttpDownloadJob {
    JobState state = JobState.IDLE;
    /**
     * Counts every start, the first one included, so retry's limit of 3 caps the job at three
     * requests.
     */
    private int retryCount = 0;
    final Object stateLock = new Object();
    private DownloadController owner;
    private IHttpNetworker networker;
    private IHttpTask httpTask;
    private HttpPolicy policy;
    HttpDownloadJob self = this;
    private BlockRecord chunk;
    private IHttpListener listener;

    public HttpDownloadJob(DownloadController owner, BlockRecord chunk) {
        this.owner = owner;
        this.networker = owner.contextRef.get().getHttpNetworker();
        this.chunk = chunk;
        this.policy = new HttpPolicy();
        // The invalid time is 0 and the request waits for a network.
        this.policy.setNetworkType(4094).setInvalidTime(0L).setWaitNetwork(Boolean.valueOf(true));
        if (this.chunk != null) {
            // 1073741824 is 2^30; a null chunk gets a limit of 1 instead.
            this.policy.setLimitSize(1073741824);
        } else {
            this.policy.setLimitSize(1);
        }

        this.listener = new JobHttpListener(this, this.chunk, owner);
    }

    public final void start() {
        synchronized (this.stateLock) {
            // Only an IDLE job starts, so a second start call on a running job is ignored.
            if (state == JobState.IDLE) {
                state = JobState.RUN;
                ++this.retryCount;
                HttpRequest request = new HttpRequest();
                request.setUrl(owner.request.getUrl())
                        .setMethod(HttpRequest.RequestMethod.GET);
                if (chunk != null) {
                    String s;
                    // For example, start 0 and end 1023 give "bytes=0-1023". An end of 0 or less
                    // gives the open-ended "bytes=0-".
                    String range = "bytes=" + chunk.start + "-";
                    if (chunk.end > 0L) {
                        s = range + chunk.end;
                    } else {
                        s = range;
                    }
                    request.addHeader("Range", s);
                }

                httpTask = networker.create(request, policy);
                httpTask.addListener(this.listener);
                httpTask.start();
            }

        }
    }

    public final void cancel() {
        synchronized (this.stateLock) {
            // Only a RUN job has a live httpTask to cancel; a job in any other state is left
            // unchanged.
            if (this.state == JobState.RUN) {
                this.state = JobState.CANCEL;
                this.httpTask.cancel();
            }
        }
    }

    public final void retry() {
        synchronized (this.stateLock) {
            // Example: the first start sets the count to 1 and one retry makes it 2. A second
            // retry makes it 3, and a further retry is refused because 3 is not below 3. start
            // takes stateLock again, which is allowed because the monitor is reentrant.
            if (this.retryCount < 3 && this.state == JobState.FAILED) {
                this.state = JobState.IDLE;
                this.start();
            }
        }
    }

    /**
     * Read without stateLock.
     */
    public final JobState getState() {
        return this.state;
    }

    public static enum JobState {
        IDLE,
        RUN,
        CANCEL,
        SUCCESS,
        FAILED;
    }
}
