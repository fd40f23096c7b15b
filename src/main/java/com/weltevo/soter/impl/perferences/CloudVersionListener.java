/*
 * Applies cloud-control results to preferences and backs off when a fetch fails. For each value in
 * the first result, it compares the value's version with the one stored under
 * "soter_perference_version_key_" plus the value's key. It writes or deletes the preference only
 * when the incoming version is newer, then records that version. On failure it doubles the sync
 * interval, capped at six hours, and restarts the task.
 */
package com.weltevo.soter.impl.perferences;

import com.weltevo.soter.ext.cloudcontrol.CloudControlResult;
import com.weltevo.soter.ext.cloudcontrol.ICloudControlListener;

import java.util.List;
import java.util.Set;

final class CloudVersionListener implements ICloudControlListener {
	private CloudVersionSync syncer;
	private PreferencesManager manager;

	CloudVersionListener(CloudVersionSync s, PreferencesManager mm) {
		syncer = s;
		manager = mm;
	}

	@Override
	public final void onCloudControlResult(List<CloudControlResult> results) {
		CloudControlResult result = results.get(0);
		Set<String> keys = result.values.keySet();
		for (String key : keys) {
			CloudControlResult.Value v = result.values.get(key);
			String version_key = "soter_perference_version_key_" + v.k;
			int ver = manager.getInt(version_key, 0);
			if (v.ver > ver) {
				// Ops 0 and 1 store v.v and op 2 deletes the key; any other op changes no value,
				// but its version is still recorded below.
				switch (v.op) {
				case 0:
				case 1:
					manager.putString(v.k, v.v);
					break;
				case 2:
					manager.deleteValue(v.k);
				default:
					break;
				}
				manager.putInt("soter_perference_version_key_" + v.k, v.ver);
			}
		}
	}

	@Override
	public final void onFailed(Exception exp) {
		// Starting from 1800 the interval goes 3600, 7200, 14400, then 28800, which the cap cuts
		// to 21600 (6 * 3600); after that it stays at 21600.
		syncer.intervalSeconds = syncer.intervalSeconds << 1;
		long max_interval = 6 * 3600;
		if (syncer.intervalSeconds > max_interval) {
			syncer.intervalSeconds = max_interval;
		}

		syncer.task.stop();
		syncer.task.start(syncer.intervalSeconds);
	}

}
