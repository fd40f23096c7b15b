/*
 * Reference-counted connectivity monitor. The first init call registers one NetChangeReceiver, and
 * the unInit call that brings the count back to zero unregisters it and clears the listeners.
 * Listeners live in a list guarded by lock, the same lock NetChangeTask holds while it notifies
 * them. The receiver writes netType, the last network type it has seen.
 */
package com.weltevo.soter.impl.netmonitor;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.SoterContext;
import com.weltevo.soter.common.RequestSigner;
import com.weltevo.soter.ext.netmonitor.INetChangeListener;
import com.weltevo.soter.ext.netmonitor.INetMonitor;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class NetMonitor implements INetMonitor {

	/**
	 * Starts at 0, so the first connectivity broadcast that reports a non-zero type counts as a
	 * change.
	 */
	int netType = 0;
	List<INetChangeListener> listeners;
	WeakReference<SoterContext> contextRef;
	final Object lock = new Object();
	private AtomicInteger refCount = new AtomicInteger();

	@Override
	public void init(SoterContext context) {
		// Only the call that moves the count from 0 to 1 registers; for example, init, init,
		// unInit leaves the count at 1 and the receiver still registered.
		if (refCount.getAndIncrement() == 0) {
			contextRef = new WeakReference<SoterContext>(context);
			context.getContext().registerReceiver(
					receiver,
					new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
	@Override
	public void unInit() {
		if(refCount.decrementAndGet() == 0){
			contextRef.get().getContext().unregisterReceiver(receiver);
			synchronized (lock) {
				listeners.clear();
			}
		}
	}
	
	private BroadcastReceiver receiver;
	public NetMonitor() {
		listeners = new LinkedList<INetChangeListener>();
		receiver = new NetChangeReceiver(this);
	}

	@Override
	public void registerReceiver(INetChangeListener listener) {
		SoterConfigManager.checkParamNotNull(listener);
		synchronized (lock) {
			// Listeners are compared with equals, so a duplicate is ignored and each distinct
			// listener is notified once per change.
			for (INetChangeListener l : listeners) {
				if (l.equals(listener)) {
					return;
				}
			}
			listeners.add(listener);
		}
	}

	@Override
	public void unRegisterReceiver(INetChangeListener listener) {
		SoterConfigManager.checkParamNotNull(listener);
		synchronized (lock) {
			listeners.remove(listener);
		}
	}
	@Override
	public int getCurNetType() {
		// Asks for the type again on every call instead of returning the cached netType;
		// contextRef must already have been set by init.
		return RequestSigner.getNetType(contextRef.get().getContext());
	}

}
