/*
 * Completion listener for HttpUploader.upload. Each callback sets the one-element result array
 * under the shared lock and wakes the waiting thread with notify. Cancel and failure report false,
 * and success reports true only when the decoded JSON response has status 0.
 */
package unnamed;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.common.RequestSigner;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadListener implements IHttpListener {
    UploadListener(HttpUploader httpUploader, Object lock, boolean[] result) {
        this.uploader = httpUploader;
        this.lock = lock;
        this.result = result;
    }

    @Override
    public final void onCancel(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        synchronized (lock) {
            result[0] = false;
            lock.notify();
        }
    }

    @Override
    public final void onSuccess(HttpRequest request, HttpPolicy httpPolicy, HttpResponse httpResponse) {
        synchronized (lock) {
            byte[] responseBody = httpResponse.getResponseBody();
            // A body delivered as a file instead of as bytes is read from that file.
            if (responseBody == null && httpResponse.getResponseBodyFile() != null) {
                responseBody = SoterConfigManager.readFileBytes(httpResponse.getResponseBodyFile());
            }
            if (responseBody != null) {
                // The body is decoded with RequestSigner before it is parsed as JSON.
                byte[] origin = RequestSigner.decode(responseBody);
                String responseStr = new String(origin);
                JSONObject json = null;
                try {
                    json = new JSONObject(responseStr);
                    // If the JSON is unparseable or has no status, the result keeps its earlier
                    // value, false as HttpUploader sets it, and the waiter is still notified.
                    result[0] = json.getInt("status") == 0;
                } catch (JSONException ignore) {
                }
            }
            lock.notify();
        }
    }

    @Override
    public final void onFailed(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        synchronized (lock) {
            result[0] = false;
            lock.notify();
        }
    }

    private HttpUploader uploader;

    private Object lock;

    private boolean[] result;
}
