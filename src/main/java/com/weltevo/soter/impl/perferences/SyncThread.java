/*
 * One-shot thread that builds and starts the cloud-control task. It takes the shared file lock and
 * loads every stored version entry. It then maps each bare preference key to its version number
 * and creates the task for that request. Finally it attaches CloudVersionListener and starts the
 * task with the current interval.
 */
package com.weltevo.soter.impl.perferences;

import com.weltevo.soter.ext.cloudcontrol.CloudControlRequest;
import com.weltevo.soter.ext.cloudcontrol.ICloudControler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class SyncThread extends Thread {
	private CloudVersionSync syncer;
	SyncThread(CloudVersionSync syncer) {
		this.syncer = syncer;
	}

	@Override
	public final void run() {
		// the lock is taken and kept; it is not released here
		syncer.lock.lockBlocking();
		ICloudControler controler = syncer.contextRef.get().getCloudControler();
		PreferencesManager manager = syncer.managerRef.get();
		Map<String, String> ms = manager
				.getMatchValue("soter_perference_version_key_");
		CloudControlRequest request = new CloudControlRequest();
		// For example, an entry "soter_perference_version_key_abc" with text "3" becomes r["abc"]
		// = 3; the prefix is 29 characters long.
		Map<String, Integer> r = new LinkedHashMap<String, Integer>();
		Set<String> keys = ms.keySet();
		for (String key : keys) {

			String versionStr = ms.get(key);
			// Throws NumberFormatException on non-integer text; CloudVersionListener writes these
			// entries with putInt, so they hold decimal numbers.
			int version = Integer.valueOf(versionStr);
			// strip the "soter_perference_version_key_" prefix
			r.put(key.substring(29), version);
		}
		// With no stored versions the map is empty and the request is still sent.
		request.addRequestContent(syncer.requestId, r, "");
		syncer.task = controler.create(request);
		syncer.task.addListener(syncer.listener);
		syncer.task.start(syncer.intervalSeconds);
	}
}
