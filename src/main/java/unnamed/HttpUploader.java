/*
 * Posts bytes with a Content-Encoding gzip header through the context's HTTP networker and blocks
 * the calling thread until UploadListener reports the outcome. The caller and the listener share a
 * lock object and a one-element boolean array: the listener writes the result and notifies, and
 * upload returns that result once it wakes. The networker is held weakly, so upload returns false
 * once it has been collected.
 */
package unnamed;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.IHttpNetworker;
import com.weltevo.soter.ext.httpnetwork.IHttpTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class HttpUploader {
    public HttpUploader(SoterContext context) {
        networker = new WeakReference<>(context.getHttpNetworker());
    }

    public final boolean upload(String url, byte[] data) throws IOException {
        Object lock = new Object();
        boolean[] result = {false};

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(url).setBytesBody(data).addHeader("Content-Encoding", "gzip").setMethod(HttpRequest.RequestMethod.POST);

        HttpPolicy httpPolicy = new HttpPolicy();
        httpPolicy.setNetworkType(4094).setEnableEncrypt(true);

        UploadListener uploadListener = new UploadListener(this, lock, result);

        IHttpNetworker httpNetworker = networker.get();
        if (httpNetworker == null) {
            return false;
        }

        IHttpTask httpTask = httpNetworker.create(httpRequest, httpPolicy);
        httpTask.addListener(uploadListener);

        try {
            // blocks until the listener reports the outcome
            synchronized (lock) {
                // Started under the lock, so the listener cannot notify before this wait starts.
                httpTask.start();
                lock.wait();
            }
            return result[0];
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return false;
    }

    private WeakReference<IHttpNetworker> networker;
}
