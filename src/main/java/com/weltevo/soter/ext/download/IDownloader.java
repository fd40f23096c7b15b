package com.weltevo.soter.ext.download;

import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;

/**
 * 文件下载器
 */

@ClassImpl("com.weltevo.soter.impl.download.Downloader")
public interface IDownloader extends ISoterModule{
    /**
     * 创建下载任务
     * @return 下载任务
     */
    IDownloadTask create(final DownloadRequest req, final DownloadPolicy policy);
}
