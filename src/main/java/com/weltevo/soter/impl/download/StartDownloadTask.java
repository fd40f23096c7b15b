/*
 * Continues a download after the file information is known. While the controller is still RUNNING,
 * it reports the file info. It then either runs one whole-file job, or builds a DownloadCache
 * chunk source and drives the controller's worker, either right away or on a repeating schedule.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.common.RequestSigner;

import java.util.concurrent.TimeUnit;

import unnamed.DownloadCache;
import unnamed.SafeTask;
import unnamed.Scheduler;

final class StartDownloadTask extends SafeTask {

    private ProbeCallback owner;
    private ProbeListener.FileInfo request;


    StartDownloadTask(ProbeCallback owner, ProbeListener.FileInfo request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void doWork() {
        // A controller that left RUNNING during the probe gets no jobs.
        if (owner.controller.state != DownloadController.DownloadState.RUNNING) {
            return;
        }

        owner.controller.listener.onFileInfo(this.request);

        // A length of -1 or no partial support means a single job with no Range header.
        if (this.request.contentLength == -1 || !this.request.partial) {
            HttpDownloadJob job = new HttpDownloadJob(owner.controller.self, null);

            synchronized (owner.controller.activeChunks) {
                owner.controller.activeChunks.add(job);
            }

            job.start();
        } else {
            int netType = RequestSigner.getNetType(owner.context.getContext());
            // The buffer is 32 KiB by default, 2 KiB when any 0xc bit is set and 8 KiB when any
            // 0x30 bit is set. The 0xc test comes first, so a type with both sets of bits gets 2
            // KiB.
            int bufferSize = 32 * 1024;
            if ((netType & 0xc) != 0) {
                bufferSize = 2 * 1024;
            } else if ((netType & 0x30) != 0) {
                bufferSize = 8 * 1024;
            }

            owner.controller.chunkSource = new DownloadCache(owner.context.getContext(), owner.controller.storage, this.request, bufferSize);
            // When the cache is locked, the worker runs once on this thread; otherwise it first
            // runs after 1 second and then every 3 seconds.
            if (owner.controller.chunkSource.isLocked()) {
                owner.controller.worker.run();
            } else {
                owner.controller.scheduled = Scheduler.getInstance().scheduleRepeating(owner.controller.worker, 1, 3, TimeUnit.SECONDS);
            }
        }
    }
}
