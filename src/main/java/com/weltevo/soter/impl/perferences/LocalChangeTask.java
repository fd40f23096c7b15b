/*
 * Worker-pool task that delivers one key/value change to PreferencesManager.notifyListeners off
 * the broadcast thread.
 */
package com.weltevo.soter.impl.perferences;

import unnamed.SafeTask;

final class LocalChangeTask extends SafeTask {
	private LocalChangeReceiver receiver;
	private String key;
	private String value;

	LocalChangeTask(LocalChangeReceiver r, String key_, String value_) {
		receiver = r;
		key = key_;
		value = value_;
	}

	@Override
	public final void doWork() {
		receiver.manager.notifyListeners(key, value);
	}

}
