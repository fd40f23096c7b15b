package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.netmonitor.INetChangeListener;

import java.lang.ref.WeakReference;

final class NetChangeCallback implements INetChangeListener {
    private NetWaitQueue owner;

    NetChangeCallback(NetWaitQueue owner) {
        this.owner = owner;
    }

    /**
     * The compareAndSet lets only one drain run at a time, and a call arriving during a drain
     * returns without doing anything. The loop visits only the entries present when it starts, so
     * requests put back are left for the next event. Collected or finished requests are dropped.
     */
    public final void notifyNetType(int type) {
        if (!this.owner.notifying.compareAndSet(false, true)) {
            return;
        }
        int size = this.owner.pendingRequests.size();
        for (int i = 0; i < size; ++i) {
            HttpConnectionTask item =
                    (this.owner.pendingRequests.poll()).get();

            if (item != null && !item.isFinished()) {
                if ((item.policy.getNetworkType() & type) != 0) {
                    item.start();
                } else {
                    this.owner.addPendingRequest(item);
                }
            }
        }
        this.owner.notifying.set(false);
    }
}
