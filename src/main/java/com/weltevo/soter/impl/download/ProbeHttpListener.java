/*
 * Turns the probe's HTTP callbacks into ProbeListener calls, building a FileInfo from the response
 * on success.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;

final class ProbeHttpListener implements IHttpListener {

    private FileSizeProbe probe;
    private ProbeListener listener;

    ProbeHttpListener(FileSizeProbe probe, ProbeListener listener) {
        this.probe = probe;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        ProbeListener.FileInfo fi = new ProbeListener.FileInfo();
        fi.contentLength = response.getContentLength();
        fi.lastModified = response.getLastmodified();
        // Only status 206 sets partial, so a 200 reply leaves it false.
        if (response.getResponseCode() == 206) {
            fi.partial = true;
        }
        listener.onFileInfo(fi);
    }

    /**
     * Passes the response's error code and exception through unchanged.
     */
    @Override
    public final void onFailed(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        listener.onFailed(response.getErrCode(), response.getException());
    }

    /**
     * Cancellation sends nothing to the ProbeListener, so a cancelled probe reports neither info
     * nor failure.
     */
    @Override
    public final void onCancel(HttpRequest request, HttpPolicy policy, HttpResponse response) {

    }
}
