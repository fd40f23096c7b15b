/*
 * Holds the state that SyncThread and CloudVersionListener share: the cloud-control task, the
 * polling interval in seconds (1800 at first), a fixed request id, a cross-process file lock and
 * the listener that applies results. start2 launches a SyncThread at most once per instance, and
 * that thread creates and starts the task.
 */
package com.weltevo.soter.impl.perferences;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.common.SharedFileLock;
import com.weltevo.soter.ext.cloudcontrol.ICloudControlListener;
import com.weltevo.soter.ext.cloudcontrol.ICloudControlTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class CloudVersionSync {
	ICloudControlTask task;
	long intervalSeconds = 1800;
	private AtomicBoolean started = new AtomicBoolean(false);
	WeakReference<PreferencesManager> managerRef;
	WeakReference<SoterContext> contextRef;
	int requestId = 9999;
	SharedFileLock lock;
	ICloudControlListener listener;

	public CloudVersionSync(SoterContext context, PreferencesManager manager) {
		lock = new SharedFileLock(context.getContext(), "cahfeweijsaf032.lock");
		this.contextRef = new WeakReference<SoterContext>(context);
		this.managerRef = new WeakReference<PreferencesManager>(manager);
		listener = new CloudVersionListener(this,manager);
	}

	public final void start2() {
		synchronized (CloudVersionSync.class) {
			// The test and the set happen together under the class monitor, so a second start2
			// call on the same instance does nothing.
			if (!started.get()) {
				started.set(true);
				SyncThread thread = new SyncThread(this);
				thread.start();
			}
		}

	}
}
