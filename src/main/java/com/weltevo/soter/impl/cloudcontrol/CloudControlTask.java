/*
 * Periodic cloud-control poll. start schedules a first run after five seconds. Each doWork builds
 * a signed JSON description of the app, host and device plus the request content, and posts it
 * through the context's networker. It then reschedules itself while running is true. Responses go
 * to a CloudControlHttpListener, which updates the shared request, calls the listeners and ends
 * inFlightGuard, while stop cancels the latest scheduled run.
 */
package com.weltevo.soter.impl.cloudcontrol;

import android.os.Build;
import android.text.TextUtils;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.common.ProcessWaitEvent;
import com.weltevo.soter.common.RequestSigner;
import com.weltevo.soter.common.SharedFileLock;
import com.weltevo.soter.ext.cloudcontrol.CloudControlRequest;
import com.weltevo.soter.ext.cloudcontrol.ICloudControlListener;
import com.weltevo.soter.ext.cloudcontrol.ICloudControlTask;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.IHttpNetworker;
import com.weltevo.soter.ext.httpnetwork.IHttpTask;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import unnamed.SafeTask;
import unnamed.Scheduler;

public final class CloudControlTask extends SafeTask implements ICloudControlTask {

    /**
     * Weak references, so the task keeps neither the context nor the networker reachable; if
     * either is collected, doWork throws and reports through notifyFailed.
     */
    private WeakReference<SoterContext> contextRef;
    private WeakReference<IHttpNetworker> networkerRef;

    /**
     * Random UUID set in the constructor; the controller uses it as the key of its weak task
     * registry.
     */
    public String taskId;
    CloudControlRequest request;
    CloudControlLogger logger;

    private AtomicBoolean running = new AtomicBoolean(false);
    private IHttpTask httpTask;
    /**
     * Replaced by start and by each rescheduling run; stop cancels whichever future was stored
     * last.
     */
    private ScheduledFuture scheduledTask;
    private long intervalSeconds;

    List<ICloudControlListener> listeners = new LinkedList<>();

    /**
     * begin is called after each request starts, and end by every HTTP listener callback.
     */
    final ProcessWaitEvent inFlightGuard = new ProcessWaitEvent();


    public CloudControlTask(SoterContext context, CloudControlRequest request, CloudControlLogger logger) {
        this.contextRef = new WeakReference<>(context);
        this.networkerRef = new WeakReference<>(context.getHttpNetworker());
        this.request = request;
        this.logger = logger;
        taskId = UUID.randomUUID().toString();
    }


    @Override
    public final void doWork() {
        try {
            HttpRequest httpRequest = new HttpRequest();
            HttpPolicy httpPolicy = new HttpPolicy();

            SoterContext context = contextRef.get();

            //POST 请求只需要有Body就可以了
            JSONObject appDef = new JSONObject();
            JSONObject hostDef = new JSONObject();
            JSONObject device = new JSONObject();
            SoterContext c = contextRef.get();
            appDef.put("id", c.getContext().getPackageName());
            appDef.put("ver", SharedFileLock.getVersionName(c.getContext()));
            hostDef.put("id", c.getPackageName());
            hostDef.put("ver", c.getVersion());
            device.put("a", SharedFileLock.getCpuAbis());
            device.put("m", Build.MODEL);
            String brand = Build.MANUFACTURER;
            brand = TextUtils.isEmpty(brand) ? "Brand-UnKnown" : brand;
            device.put("b", brand);
            //目前先置空
            device.put("k", "");
            //组织数据包
            JSONObject reqcontent = new JSONObject();
            reqcontent.put("a", appDef);
            reqcontent.put("h", hostDef);
            reqcontent.put("d", device);
            reqcontent.put("l", request.getRequestContent());

            // The signer is built with the string "2" and initialised with the app context,
            // package name and version; its signature string signs the JSON body bytes.
            RequestSigner signer = new RequestSigner("2");
            signer.init(context.getContext(), context.getPackageName(), context.getVersion());
            byte[] bytes = RequestSigner.sign(signer.getSignature().getBytes(), reqcontent.toString().getBytes());

            httpRequest.setUrl(contextRef.get().getRuntime().getServiceUrl())
                    .setMethod(HttpRequest.RequestMethod.POST).setBytesBody(bytes);
            httpPolicy.setNetworkType(4094).setInvalidTime(0L).setEnableEncrypt(true);
            CloudControlHttpListener httpListener = new CloudControlHttpListener(this);

            httpTask = networkerRef.get().create(httpRequest, httpPolicy);
            httpTask.addListener(httpListener);
            httpTask.start();
            inFlightGuard.begin();

            // Rescheduling happens only when every step above ran without exception; a thrown
            // exception skips it, so no further run is queued while running stays true and start
            // keeps returning false.
            if (running.get()) {
                scheduledTask = Scheduler.getInstance().scheduleOnce(this, intervalSeconds, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            notifyFailed(e);
        }
    }

    @Override
    public final boolean start(long intervalSeconds) {
        if (running.get()) {
            return false;
        }
        running.set(true);
        // Intervals below 600 seconds are raised to 600: start(60) stores 600, while start(900)
        // keeps 900.
        if (intervalSeconds < 10 * 60) {
            this.intervalSeconds = 10 * 60;
        } else {
            this.intervalSeconds = intervalSeconds;
        }
        // The first run waits 5 seconds whatever the interval; later runs wait intervalSeconds,
        // scheduled from doWork.
        scheduledTask = Scheduler.getInstance().scheduleOnce(this, 5L, TimeUnit.SECONDS);
        return true;
    }

    @Override
    public final boolean stop() {
        if (!running.get()) {
            return false;
        }
        running.set(false);
        // The future is cancelled with interruption and is also removed through the scheduler.
        scheduledTask.cancel(true);
        Scheduler.getInstance().cancel(scheduledTask);
        return true;
    }

    @Override
    public final boolean addListener(ICloudControlListener listener) {
        listeners.add(listener);
        return true;
    }

    /**
     * Also called by the HTTP listener on request failure; listeners run in the order they were
     * added.
     */
    void notifyFailed(Exception e) {
        for (ICloudControlListener listener: listeners) {
            listener.onFailed(e);
        }
    }
}
