/*
 * Reads the current network type and runs the same drain a change event would, and does nothing
 * once the monitor has been collected.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.netmonitor.INetMonitor;

final class NetNotifyTask implements Runnable {
    private NetWaitQueue owner;

    NetNotifyTask(NetWaitQueue owner) {
        this.owner = owner;
    }

    public final void run() {
        INetMonitor monitor = this.owner.netMonitorRef.get();
        if(monitor != null) {
            int type = monitor.getCurNetType();
            this.owner.listener.notifyNetType(type);
        }
    }
}
