/*
 * Watches connectivity broadcasts and acts only when the network type it reads now differs from
 * the one the shared NetMonitor last recorded. In that case it stores the new type on the monitor
 * and hands listener notification to a WorkerPool task, so listeners are never called from inside
 * onReceive.
 */
package com.weltevo.soter.impl.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.weltevo.soter.common.RequestSigner;

import unnamed.WorkerPool;

final class NetChangeReceiver extends BroadcastReceiver {

	final NetMonitor monitor;
	NetChangeReceiver(NetMonitor monitor){
		this.monitor = monitor;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The type is read through the monitor's SoterContext, so NetMonitor.init must have set
		// contextRef before any broadcast arrives.
		int netType = RequestSigner.getNetType(monitor.contextRef.get()
				.getContext());
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
				&& monitor.netType != netType) {
			if(monitor.contextRef.get().getLogger() != null){
				new StringBuilder("net chanage: ").append(monitor.netType).append("->").append(netType);
			}
			monitor.netType = netType;
			WorkerPool.getInstance().execute(new NetChangeTask(this, netType));
		}

	}

}
