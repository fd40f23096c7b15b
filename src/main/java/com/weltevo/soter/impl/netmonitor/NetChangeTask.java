/*
 * Runs on a worker thread and calls notifyNetType on each listener of the receiver's monitor while
 * holding the monitor's lock, which orders delivery against register, unregister and unInit
 * changes to the same list.
 */
package com.weltevo.soter.impl.netmonitor;

import com.weltevo.soter.ext.netmonitor.INetChangeListener;

import unnamed.SafeTask;

final class NetChangeTask extends SafeTask {
	private NetChangeReceiver receiver;
	private int netType;

	NetChangeTask(NetChangeReceiver r, int nt) {
		receiver = r;
		netType = nt;
	}

	@Override
	public final void doWork() {
		synchronized (receiver.monitor.lock) {
			for (INetChangeListener listener : receiver.monitor.listeners) {
				listener.notifyNetType(netType);
			}
		}
	}

}
