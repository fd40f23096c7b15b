/*
 * Receives the change broadcasts that PreferencesManager sends and ignores those from this process
 * by comparing pids. For the rest it rereads the key's current value from the database file it
 * shares with the sender and passes key and value to a worker task that notifies this process's
 * listeners.
 */
package com.weltevo.soter.impl.perferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import unnamed.WorkerPool;

final class LocalChangeReceiver extends BroadcastReceiver {
	final PreferencesManager manager;

	LocalChangeReceiver(PreferencesManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int pid = intent.getIntExtra("pid", 0);
		if (pid == Process.myPid()) {
			return;
		}
		String key = intent.getStringExtra("key");
		// The value is not carried in the intent but read again here; a key with no row, for
		// example after deleteValue, yields "".
		String value = manager.database.queryValue(key, "");
		if (key != null) {
			WorkerPool.getInstance().execute(
					new LocalChangeTask(this, key, value));
		}
	}
}
