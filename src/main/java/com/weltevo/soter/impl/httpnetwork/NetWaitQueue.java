/*
 * Holds requests waiting for a usable network and answers whether a set of network types is
 * currently available. The constructor registers a NetChangeCallback with the context's network
 * monitor, and that callback drains the queue on each change. Requests are held only weakly, so
 * one that is collected drops out of the wait. The notifying flag is shared with the callback to
 * keep drains from overlapping.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.netmonitor.INetChangeListener;
import com.weltevo.soter.ext.netmonitor.INetMonitor;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.WorkerPool;

public final class NetWaitQueue {
    WeakReference<INetMonitor> netMonitorRef;
    Queue<WeakReference<HttpConnectionTask>> pendingRequests;
    INetChangeListener listener;
    AtomicBoolean notifying;

    public NetWaitQueue(SoterContext context) {
        this.pendingRequests = new ConcurrentLinkedQueue();
        this.notifying = new AtomicBoolean(false);
        this.netMonitorRef = new WeakReference(context.getNetMonitor());
        this.listener = new NetChangeCallback(this);
        this.netMonitorRef.get().registerReceiver(this.listener);
    }

    public final void addPendingRequest(HttpConnectionTask request) {
        synchronized(this) {
            WeakReference<HttpConnectionTask> ref = new WeakReference(request);
            this.pendingRequests.add(ref);
            // Past 10 waiting requests, a recheck against the current network is forced without
            // waiting for a change event, unless a drain is running.
            if (this.pendingRequests.size() > 10 && !this.notifying.get()) {
                Runnable task = new NetNotifyTask(this);
                WorkerPool.getInstance().execute(task);
            }

        }
    }

    public final boolean isNetTypeAvailable(int type) {
        INetMonitor monitor = this.netMonitorRef.get();
        if(monitor == null) {
            return false;
        } else {
            // Types are bit masks: a request allowing 0b0101 while the current type is 0b0100
            // gives 0b0100, which is non-zero, so it counts as available. A collected monitor
            // always means unavailable.
            type &= monitor.getCurNetType();
            return type != 0;
        }
    }


}
