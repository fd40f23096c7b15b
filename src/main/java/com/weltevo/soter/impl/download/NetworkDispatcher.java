/*
 * Admits download tasks by network type and keeps weak references to them in pendingTasks for
 * NetChangeListener to walk. The constructor registers that listener with the context's network
 * monitor. Once the queue grows past five entries, a queue pass is run on the worker pool.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.download.DownloadResponse;
import com.weltevo.soter.ext.netmonitor.INetChangeListener;
import com.weltevo.soter.ext.netmonitor.INetMonitor;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.WorkerPool;

public final class NetworkDispatcher {
    private WeakReference<SoterContext> contextRef;
    /**
     * Enqueue and listener passes on other threads add to and poll this queue.
     */
    Queue<WeakReference<DownloadTask>> pendingTasks = new LinkedBlockingQueue();
    /**
     * Acts as the single-pass guard that NetChangeListener sets and clears.
     */
    AtomicBoolean notifying = new AtomicBoolean(false);
    INetMonitor netMonitor;
    INetChangeListener listener;

    public NetworkDispatcher(SoterContext context) {
        this.contextRef = new WeakReference(context);
        this.netMonitor = context.getNetMonitor();
        this.listener = new NetChangeListener(this);
        this.netMonitor.registerReceiver(this.listener);
    }

    /**
     * Returns -1 when the type does not match and the policy is not auto; the task is then failed
     * and not queued. Returns 1 when it does not match but the policy is auto, and 0 when it
     * matches. Example: current type 2, policy mask 1, auto policy gives 1.
     */
    public final int enqueue(DownloadTask task) {
        synchronized (this) {
            int startable = 0;
            if ((netMonitor.getCurNetType() & task.policy.getNetType()) == 0) {
                if (!task.policy.isAuto()) {
                    task.response.setErrCode(DownloadResponse.ErrorCode.DOWNLOAD_ERROR_NETTYPE);
                    task.response.setException("nettype request : " + task.policy.getNetType() + " current nettype : " + netMonitor.getCurNetType());
                    task.notifyFailed();
                    return -1;
                }

                startable = 1;
            }

            WeakReference reference = new WeakReference(task);
            pendingTasks.add(reference);
            // For example, the sixth queued entry brings the size to 6, which triggers a pass.
            if (pendingTasks.size() > 5) {
                WorkerPool.getInstance().execute(new NetNotifyTask(this));
            }

            return startable;
        }
    }
}
