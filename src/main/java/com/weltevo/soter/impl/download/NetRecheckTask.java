/*
 * Runs 3 seconds after a non-auto task was suspended for a network mismatch. If the type still
 * does not match, it fails the task with a net-type error; otherwise it restarts the task.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.download.DownloadResponse;

final class NetRecheckTask implements Runnable {
    private NetChangeListener listener;
    private DownloadTask task;

    NetRecheckTask(NetChangeListener netListener, DownloadTask task) {
        this.listener = netListener;
        this.task = task;
    }

    @Override
    public final void run() {
        if ((listener.dispatcher.netMonitor.getCurNetType() & task.policy.getNetType()) == 0) {
            // The state and futures are settled before notifyFailed; failPending leaves a task in
            // PAUSE unchanged.
            task.failPending();
            task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_NETTYPE);
            task.response.setException("net type not match");
            task.notifyFailed();
        } else {
            task.run();
        }
    }
}
