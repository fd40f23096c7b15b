package com.weltevo.soter.ext.download;

/**
 * 下载任务接口
 */

public interface IDownloadTask {
    /**
     * 添加监听
     */
    void addListener(IDownloadListener listener);

    /**
     * 开始任务
     */
    void run();

    /**
     * 暂停任务
     */
    void pause();
    /**
     * 取消任务
     */
    void cancel();
}
