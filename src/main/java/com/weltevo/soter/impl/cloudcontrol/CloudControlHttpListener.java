/*
 * Handles the HTTP outcome of one cloud-control poll for its owning task. On success it decodes
 * the body and parses a JSON array of command results. It records each returned value's version on
 * the task's request, then hands the whole list to every registered listener. Failure goes to the
 * task's notifyFailed. Each of the three callbacks ends the task's inFlightGuard, pairing with the
 * begin call made when the request was sent.
 */
package com.weltevo.soter.impl.cloudcontrol;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.common.RequestSigner;
import com.weltevo.soter.ext.cloudcontrol.CloudControlResult;
import com.weltevo.soter.ext.cloudcontrol.ICloudControlListener;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class CloudControlHttpListener implements IHttpListener {

    private CloudControlTask owner;

    CloudControlHttpListener(CloudControlTask task) {
        this.owner = task;
    }

    @Override
    public final void onCancel(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        // Cancellation notifies no listener; it only ends the in-flight guard.
        owner.inFlightGuard.end();
    }

    @Override
    public final void onSuccess(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        byte[] bytes = response.getResponseBody();
        // The body may arrive in memory or as a file; the file is read only when no in-memory
        // bytes exist.
        if (bytes == null && response.getResponseBodyFile() != null) {
            bytes = SoterConfigManager.readFileBytes(response.getResponseBodyFile());
        }
        if (bytes != null) {
            // A null decode result skips parsing and notifies nobody, but the guard is still ended
            // below.
            byte[] raw = RequestSigner.decode(bytes);
            if (raw != null) {
                try {
                    List<CloudControlResult> results = new LinkedList<>();
                    JSONObject obj;
                    // A malformed body or a missing key such as t throws into the catch below,
                    // which notifies no listener; parsing finishes before any version is written.
                    JSONArray array = new JSONArray(new String(raw));
                    for (int i = 0; i < array.length(); i ++) {
                        obj = array.getJSONObject(i);
                        int error = obj.getInt("e");
                        // Any non-zero e discards the whole batch: with elements e=0 and e=3, the
                        // first, already parsed result is dropped too and no listener is called.
                        if (error != 0) {
                            new StringBuilder("error: ").append(String.valueOf(error));
                            results = null;
                            break;
                        }
                        CloudControlResult result = new CloudControlResult();
                        result.cmdid = obj.getInt("t");
                        result.tid = obj.getInt("tid");
                        JSONArray vs = obj.getJSONArray("l");
                        // LinkedHashMap keeps response order; a repeated k replaces the earlier
                        // value but keeps its first position.
                        Map<String, CloudControlResult.Value> map = new LinkedHashMap<>();
                        for (int k = 0; k < vs.length(); k ++) {
                            obj = vs.getJSONObject(k);
                            CloudControlResult.Value v = new CloudControlResult.Value(obj.getInt("s"),
                                    obj.getString("k"), obj.getString("v"), obj.getInt("h"));
                            map.put(v.k, v);
                        }
                        result.values = map;
                        results.add(result);
                    }
                    // An empty JSON array still reaches here, so listeners then receive an empty
                    // list.
                    if (results != null) {
                     for (CloudControlResult result : results) {
                            for (String key : result.values.keySet()) {
                                CloudControlResult.Value value = result.values.get(key);
                                // Versions are stored on the shared request object before any
                                // listener is told.
                                owner.request.updateRequestVersion(result.cmdid, value.k, value.ver);
                            }
                        }
                        for (ICloudControlListener listener: owner.listeners) {
                            listener.onCloudControlResult(results);
                        }
                    }
                } catch (Exception e) {
                    CloudControlLogger logger = owner.logger;
                    String message = e.getMessage();
                }
            }
        }
        // Reached on every path of onSuccess, including a decode failure and a caught exception.
        owner.inFlightGuard.end();
    }

    @Override
    public final void onFailed(HttpRequest request, HttpPolicy policy, HttpResponse response) {
        // The message joins the error code and the exception with a space; the guard is ended only
        // after all listeners return.
        owner.notifyFailed(new Exception(response.getErrCode() + " " + response.getException()));
        owner.inFlightGuard.end();
    }
}
