/*
 * Bridges probe results to a DownloadController: file info goes to a StartDownloadTask on the
 * worker pool, and failures go to the controller's listener.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import unnamed.WorkerPool;

final class ProbeCallback implements ProbeListener {

    final DownloadController controller;
    final SoterContext context;
    ProbeCallback(DownloadController controller, SoterContext context) {
        this.controller = controller;
        this.context = context;
    }

    @Override
    public final void onFailed(HttpResponse.ErrorCode errCode, String emsg) {
        // Failures are reported only while RUNNING, so one arriving after pause or cancel is
        // dropped.
        if (controller.state == DownloadController.DownloadState.RUNNING)
            controller.listener.onError(errCode, emsg);
    }

    @Override
    public final void onFileInfo(FileInfo fileInfo) {
        //成功获取了头信息，交给线程池继续处理
        WorkerPool.getInstance().execute(new StartDownloadTask(this, fileInfo));
    }
	
}
