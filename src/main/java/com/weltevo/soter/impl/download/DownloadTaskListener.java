/*
 * Receives a download's progress position, errors, probed file information, and completion with
 * cache key, MD5 and SHA-256 digests.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

public interface DownloadTaskListener {

    void onProgress(long position);
    void onError(HttpResponse.ErrorCode errCode, String emsg);
    void onFileInfo(ProbeListener.FileInfo fileInfo);
    void onComplete(String cacheKey, String md5, String sha256, boolean partial);
}
