/*
 * Dispatch pass for a DownloadController. When the chunk source is locked, it refreshes the bytes
 * written and, while RUNNING, keeps up to five HttpDownloadJobs active by pulling pending records.
 * It declares the download finished once none remain active. Otherwise it only reports progress.
 * Dispatch runs under the controller's monitor, the same lock that startDownload, pause and
 * cancelDownload take.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.io.IOException;

import unnamed.BlockRecord;
import unnamed.SafeTask;
import unnamed.Scheduler;

final class ChunkWorker extends SafeTask {

    private DownloadController controller;

    ChunkWorker(DownloadController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void doWork() {

        if (controller.chunkSource.isLocked()) {

            controller.chunkSource.loadBytesWritten();

            synchronized (controller) {
                try {
                    if (controller.chunkSource != null) {
                        if (controller.state == DownloadController.DownloadState.RUNNING) {
                            int circles = 0;
                            synchronized (controller.activeChunks) {
                                circles = controller.activeChunks.size();
                            }
                            // 最多同时执行5个分块任务
                            while (circles < 5) {
                                // With 3 jobs active, at most 2 more are started, fewer if
                                // nextPendingRecord returns null first.
                                BlockRecord record = controller.chunkSource.nextPendingRecord();
                                if (record == null) {
                                    break;
                                }

                                // The job is added to activeChunks before it starts, so a callback
                                // that removes it finds it in the list.
                                HttpDownloadJob task = new HttpDownloadJob(controller.self, record);
                                synchronized (controller.activeChunks) {
                                    controller.activeChunks.add(task);
                                    circles = controller.activeChunks.size();
                                }
                                task.start();
                            }

                            synchronized (controller.activeChunks) {
                                circles = controller.activeChunks.size();
                            }

                            // Zero active jobs here also means nextPendingRecord returned null, so
                            // no work is left; both hashes are computed from the cache key file.
                            if (circles == 0) {
                                controller.state = DownloadController.DownloadState.FINISHED;
                                controller.listener.onComplete(
                                        controller.chunkSource.getCacheKey(),
                                        SoterConfigManager.fileMd5(controller.chunkSource.getCacheKey()),
                                        SoterConfigManager.fileSha256(controller.chunkSource.getCacheKey()),
                                        true);
                            }
                        }
                    }
                } catch (IOException e) {
                    // An IO failure pauses only a RUNNING download, which cancels the active jobs,
                    // then reports HTTP_MSG_IO_ERROR.
                    if (controller.state == DownloadController.DownloadState.RUNNING) {
                        controller.pause();
                        controller.listener.onError(HttpResponse.ErrorCode.HTTP_MSG_IO_ERROR, "Local IO Exception");
                    }
                }
            }
            // After a locked pass the controller's scheduled future is cancelled; the unlocked
            // branch below leaves it and only reports the bytes written.
            Scheduler.getInstance().cancel(controller.scheduled);
        } else {
            controller.chunkSource.loadBytesWritten();
            controller.listener.onProgress(controller.chunkSource.getBytesWritten());
        }
    }
}
