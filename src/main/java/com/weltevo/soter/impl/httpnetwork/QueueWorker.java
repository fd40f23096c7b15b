package com.weltevo.soter.impl.httpnetwork;

import java.lang.ref.WeakReference;

/**
 * One thread per host that takes a permit, then takes the next queued request and restarts it from
 * a clean state.
 */
final class QueueWorker extends Thread {
    private ConnectionManager.HostState hostState;
    private ConnectionManager owner;

    QueueWorker(ConnectionManager.HostState hostState, ConnectionManager owner) {
        this.hostState = hostState;
        this.owner = owner;
    }

    public final void run() {
        while(!this.isInterrupted()) {
            // A result of -1 ends the loop, as does an interrupt while blocked on take.
            int result = this.hostState.waiter.acquire();
            if(result == -1) {
                break;
            }

            try {
                WeakReference<HttpConnectionTask> taskRef = this.hostState.pendingRequests.take();
                HttpConnectionTask task;
                // Requests that were collected or already cleared are skipped, and the permit
                // taken for them is kept for the next queued request.
                while(taskRef == null || (task = taskRef.get()) == null) {
                    taskRef = this.hostState.pendingRequests.take();
                }
                task.resetState();
                task.start();
            } catch (InterruptedException e) {
                break;
            }
        }

    }
}
