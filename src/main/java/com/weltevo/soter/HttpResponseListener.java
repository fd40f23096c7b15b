/*
 * Reports an HTTP request's outcome through a lock object and a flag array shared with its
 * creator. Every callback enters the lock and calls notify to wake one waiting thread, but only
 * onSuccess writes the flag: true when the decoded body parses as JSON with status 0, false for
 * any other status.
 */
package com.weltevo.soter;

import com.weltevo.soter.common.RequestSigner;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;

import org.json.JSONException;
import org.json.JSONObject;

final class HttpResponseListener implements IHttpListener {

    private SoterConfigManager manager;
    /**
     * One-element array, so the creator sees the outcome after being woken; only index 0 is
     * written.
     */
    private boolean[] result;
    private Object lock;

    HttpResponseListener(SoterConfigManager soterConfigManager, Object work_lock, boolean[] job_result) {
        this.manager = soterConfigManager;
        this.lock = work_lock;
        this.result = job_result;
    }

    @Override
    public final void onCancel(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public final void onSuccess(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        synchronized (lock) {
            byte[] iaRst = response.getResponseBody();
            // With no in-memory body, the bytes are read from the file the response body was saved
            // to.
            if (iaRst == null && response.getResponseBodyFile() != null) {
                iaRst = SoterConfigManager.readFileBytes(response.getResponseBodyFile());
            }
            if (iaRst != null) {
                byte[] dezBytes = RequestSigner.decode(iaRst);
                String resp = new String(dezBytes);
                try {
                    JSONObject backJson = new JSONObject(resp);
                    // getInt throws JSONException on a missing or non-numeric status, which, like
                    // malformed JSON, leaves result[0] unchanged while notify still runs.
                    this.result[0] = backJson.getInt("status") == 0;
                } catch (JSONException e) {

                }
            }
            lock.notify();
        }
    }

    @Override
    public final void onFailed(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        synchronized (lock) {
            lock.notify();
        }
    }
}
