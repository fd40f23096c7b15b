/*
 * Passes the download service's listener events on to ModuleDownloader's DownloadListener. Start,
 * progress, pause and cancel events are ignored, and a failed download reports onFailed. A
 * finished download is unzipped into the downloader's targetPath, then reported through
 * onDownloaded with that path, or through onFailed if unzipping fails.
 */
package com.weltevo.soter.impl.stone.loader;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.ext.download.DownloadPolicy;
import com.weltevo.soter.ext.download.DownloadRequest;
import com.weltevo.soter.ext.download.DownloadResponse;
import com.weltevo.soter.ext.download.IDownloadListener;

import java.io.File;

final class DownloadCallback implements IDownloadListener {
    private ModuleDownloader downloader;

    DownloadCallback(ModuleDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void onStart(DownloadRequest downloadRequest, DownloadPolicy downloadPolicy, DownloadResponse downloadResponse) {
    }

    @Override
    public final void onProgress(DownloadRequest downloadRequest, DownloadPolicy downloadPolicy, DownloadResponse downloadResponse) {
    }

    @Override
    public final void onPause(DownloadRequest downloadRequest, DownloadPolicy downloadPolicy, DownloadResponse downloadResponse) {
    }

    @Override
    public final void onCancel(DownloadRequest downloadRequest, DownloadPolicy downloadPolicy, DownloadResponse downloadResponse) {
    }

    @Override
    public final void onFailed(DownloadRequest downloadRequest, DownloadPolicy downloadPolicy, DownloadResponse downloadResponse) {
        this.downloader.listener.onFailed();
    }

    @Override
    public final void onSuccess(DownloadRequest downloadRequest, DownloadPolicy downloadPolicy, DownloadResponse downloadResponse) {
        // unzipFile's boolean picks the outcome; onDownloaded receives the extracted directory,
        // not the archive path.
        if (SoterConfigManager.unzipFile(downloadResponse.getRealDownloadPath(), this.downloader.targetPath)) {
            this.downloader.listener.onDownloaded(this.downloader.targetPath);
        } else {
            this.downloader.listener.onFailed();
        }
        // The archive is deleted after either outcome, once the listener call has returned, so the
        // file still exists while onDownloaded or onFailed runs.
        new File(downloadResponse.getRealDownloadPath()).delete();
    }
}
