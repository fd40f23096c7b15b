/*
 * Reacts to a network type change with one pass over the dispatcher's pending queue. A RUN task
 * whose policy bitmask lacks the new type is suspended. An auto task is then requeued to wait; any
 * other task gets a recheck after 3 seconds. A SUSPEND task whose type matches again is restarted.
 * Tasks in other states, and collected tasks, drop out of the queue.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.netmonitor.INetChangeListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import unnamed.Scheduler;

final class NetChangeListener implements INetChangeListener {

    final NetworkDispatcher dispatcher;


    NetChangeListener(NetworkDispatcher netDispatcher) {
        this.dispatcher = netDispatcher;
    }

    @Override
    public final void notifyNetType(int netType) {
        // If another thread already holds the flag, this call returns without touching the queue.
        if (!dispatcher.notifying.compareAndSet(false, true)) {
            return;
        }

        // The size is taken up front, so tasks requeued during this pass are not visited again in
        // the same pass.
        int size = dispatcher.pendingTasks.size();
        for (int index = 0; index < size; ++index) {
            WeakReference<DownloadTask> taskRef = dispatcher.pendingTasks.poll();
            DownloadTask task = taskRef.get();
            if (task != null) {
                switch (task.state) {
                    case RUN:
                        // Example: a policy mask of 0b0110 and a netType of 0b0001 AND to 0, so
                        // the type does not match.
                        if ((task.policy.getNetType() & netType) == 0) {
                            if (task.policy.isAuto()) {
                                task.suspend();
                                dispatcher.pendingTasks.add(new WeakReference<>(task));
                            } else {
                                task.suspend();
                                Scheduler.getInstance().scheduleOnce(new NetRecheckTask(this, task), 3, TimeUnit.SECONDS);
                            }
                        } else {
                            dispatcher.pendingTasks.add(new WeakReference<>(task));
                        }
                        break;

                    case SUSPEND:
                        if ((task.policy.getNetType() & netType) != 0) {
                            task.run();
                        }
                        // A suspended task is requeued whether or not it was restarted.
                        dispatcher.pendingTasks.add(new WeakReference<>(task));
                }
            }
        }

        // This clears the flag set by the check above, so the next notify can run.
        dispatcher.notifying.set(false);
    }
}
