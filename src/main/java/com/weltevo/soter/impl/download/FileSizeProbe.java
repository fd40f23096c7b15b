/*
 * Sends one HEAD request to learn a file's size before downloading, reporting through a
 * ProbeHttpListener that wraps the caller's ProbeListener. start and cancel share this object's
 * monitor and the started flag, so a probe runs once until cancel resets it.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;
import com.weltevo.soter.ext.httpnetwork.IHttpNetworker;
import com.weltevo.soter.ext.httpnetwork.IHttpTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FileSizeProbe {

    private AtomicBoolean started = new AtomicBoolean(false);
    private WeakReference<IHttpNetworker> networkerRef;
    private String url;
    private HttpPolicy policy;
    private IHttpListener listener;
    private IHttpTask httpTask;

    public FileSizeProbe(SoterContext context, String url, ProbeListener listener) {
        // A null context yields an empty reference, so start sends nothing and no callback ever
        // arrives.
        if (context != null) {
            networkerRef = new WeakReference<>(context.getHttpNetworker());
        } else {
            networkerRef = new WeakReference<>(null);
        }

        this.url = url;
        policy = new HttpPolicy();
        // The limit size is 1 << 30, that is 1,073,741,824.
        policy.setNetworkType(4094).setInvalidTime(0L).setLimitSize(1<<30);
        this.listener = new ProbeHttpListener(this, listener);
    }

    public final void start() {
        synchronized (this) {
            // A second start before cancel is ignored, while cancel followed by start issues a
            // fresh request.
            if (!started.get()) {
                started.set(true);

                HttpRequest request = new HttpRequest();
                // The open-ended Range header lets a 206 Partial Content reply show that ranges
                // are honoured, which ProbeHttpListener records as partial.
                request.setUrl(url).setMethod(HttpRequest.RequestMethod.HEAD).addHeader("Range", "bytes=0-");

                IHttpNetworker networker = networkerRef.get();
                if (networker != null) {
                    httpTask = networker.create(request, policy);
                    httpTask.addListener(listener);
                    httpTask.start();
                }
            }
        }
    }

    /**
     * If start() found no networker, httpTask is null and this call only resets the started flag.
     */
    public final void cancel() {
        synchronized (this) {
            if (started.get()) {
                started.set(false);
                if (httpTask != null) {
                    httpTask.cancel();
                }
            }
        }
    }
}
