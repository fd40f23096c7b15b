/*
 * A scheduled runnable that fails a download with an invalid-time error. It holds the task weakly,
 * so a task that has already been collected is skipped.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.download.DownloadResponse;

import java.lang.ref.WeakReference;

public final class TimeoutTask implements Runnable {
    private WeakReference<DownloadTask> taskRef;

    public TimeoutTask(DownloadTask task) {
        this.taskRef = new WeakReference<>(task);
    }

    @Override
    public final void run() {
        DownloadTask task = taskRef.get();
        if (task != null) {
            task.response.setException("out of date");
            task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_INVALID);
            // fail settles the state and futures first. notifyFailed returns early if the task
            // already finished, so a timeout after completion sends no second callback.
            task.fail();
            task.notifyFailed();
        }
    }
}
