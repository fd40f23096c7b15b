package com.weltevo.soter.ext.download;

/**
 * 下载监听
 */

public interface IDownloadListener {
    /**
     * 任务开始回调
     */
    void onStart(final DownloadRequest req, final DownloadPolicy policy, final DownloadResponse resp);
    /**
     * 任务失败回调
     */
    void onFailed(final DownloadRequest req, final DownloadPolicy policy, final DownloadResponse resp);

    /**
     * 任务成功回调
     */
    void onSuccess(final DownloadRequest req, final DownloadPolicy policy, final DownloadResponse resp);

    /**
     * 任务取消回调
     */
    void onCancel(final DownloadRequest req, final DownloadPolicy policy, final DownloadResponse resp);

    /**
     * 任务暂停回调
     */
    void onPause(final DownloadRequest req, final DownloadPolicy policy, final DownloadResponse resp);

    /**
     * 任务进度回调
     */
    void onProgress(final DownloadRequest req, final DownloadPolicy policy, final DownloadResponse resp);
}
