/*
 * Writes a finished chunk's bytes into the controller's chunk source and reports the total bytes
 * written as progress. It then removes the job from the active list and runs the worker again.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.io.IOException;

import unnamed.BlockRecord;
import unnamed.SafeTask;

final class WriteChunkTask extends SafeTask {
    private DownloadController owner;
    private BlockRecord chunk;
    private byte[] data;
    private HttpDownloadJob job;

    WriteChunkTask(DownloadController controller, BlockRecord chunk, byte[] data, HttpDownloadJob job) {
        this.owner = controller;
        this.chunk = chunk;
        this.data = data;
        this.job = job;
    }

    @Override
    public final void doWork() {
        if (owner.chunkSource != null) {
            try {
                // Progress, removal and the next worker run happen only after this write succeeds.
                owner.chunkSource.writeData(this.chunk, this.data);
                owner.listener.onProgress(owner.chunkSource.getBytesWritten());
                synchronized (owner.activeChunks) {
                    owner.activeChunks.remove(job);
                }

                owner.worker.run();
            } catch (IOException ex) {
                // The pause and error report happen only while the controller is RUNNING, so a
                // controller that is already paused or stopped gets no extra error.
                if (owner.state == DownloadController.DownloadState.RUNNING) {
                    owner.pause();
                    owner.listener.onError(HttpResponse.ErrorCode.HTTP_MSG_IO_ERROR, "Local IO Exception");
                }
            }

        }
    }
}
