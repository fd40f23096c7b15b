/*
 * Implements IReporter along three paths. asyncSend hands a record to a worker as a CacheTask,
 * SendLoopTask drains the in-memory queue on its own thread, and ResendTask replays cached records
 * from preferences every 3600 seconds, starting 30 seconds after init. All three paths end in
 * sendOnce, which signs the record's JSON and uploads it. init must run first, because it creates
 * the preferences, queue, thread and uploader that these tasks read through package-private
 * fields.
 */
package com.weltevo.soter.impl.report;

import android.os.Looper;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.SoterContext;
import com.weltevo.soter.common.RequestSigner;
import com.weltevo.soter.ext.perferences.ISoterPerferences;
import com.weltevo.soter.ext.report.IReporter;
import com.weltevo.soter.ext.report.ReportData;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.HttpUploader;
import unnamed.ReportQueue;
import unnamed.Scheduler;
import unnamed.WorkerPool;

public class Reporter implements IReporter {

    /**
     * Held weakly, so sendOnce returns false once the context has been collected.
     */
    private WeakReference<SoterContext> contextRef;
    private HttpUploader cache;
    ISoterPerferences preferences;
    ReportLogger logger;
    ReportQueue netPolicy;
    BlockingQueue<ReportData> queue;
    /**
     * Upper bound on successful sends per ResendTask run; init replaces it with a stored
     * preference value and falls back to 30.
     */
    int batchSize = 30;
    Thread thread;
    private ScheduledFuture reportTimer;

    @Override
    public void init(SoterContext context) {
        contextRef = new WeakReference<SoterContext>(context);
        preferences = context.getSoterPerferences().createXEvaPerferences("report", true);
        cache = new HttpUploader(context);
        logger = new ReportLogger(context.getLogger());
        netPolicy = new ReportQueue(context, this);
        queue = new LinkedBlockingQueue<ReportData>();
        thread = new Thread(new SendLoopTask(this));
        batchSize = preferences.getValue("hbfaierjsahfuitra",30);
        reportTimer = Scheduler.getInstance().scheduleRepeating(new ResendTask(this),30,3600, TimeUnit.SECONDS);
        thread.start();
    }

    @Override
    public void unInit() {
        // The interrupt makes the blocked queue.take in SendLoopTask throw, which ends its loop.
        thread.interrupt();
    }

    @Override
    public void asyncSend(ReportData data) {
        WorkerPool.getInstance().execute(new CacheTask(this,data));
    }

    @Override
    public boolean sendOnce(ReportData data) {
        SoterConfigManager.checkParamNotNull(data);
        // Uploading is blocking network I/O, so a call from the main looper thread gets a
        // RuntimeException instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Cannot be invokded in UI thread");
        }
        boolean ret = false;
        try {
            SoterContext context = contextRef.get();
            if (context == null) {
                return false;
            }
            if (netPolicy.isNetTypeEnabled(data.netType)) {
                RequestSigner signer = new RequestSigner(ReportConstants.version);
                signer.init(context.getContext(),context.getPackageName(),context.getVersion());
                // RequestSigner.sign combines the signer's signature with the JSON body, and the
                // bytes it returns are what gets uploaded.
                byte[] signature = RequestSigner.sign(signer.getSignature().getBytes(),data.getJsonStr().getBytes());
                ret = cache.upload(context.getRuntime().getServiceUrl(), signature);
                data.trace("send reslut: "+ String.valueOf(ret));
                data.getTrace();
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }




}
