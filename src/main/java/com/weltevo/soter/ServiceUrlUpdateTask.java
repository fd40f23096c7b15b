/*
 * When run, queues a PreferenceWriteTask tagged with the service-URL change key, so validation,
 * saving and the runtime update happen in a later pool task.
 */
package com.weltevo.soter;

import unnamed.SafeTask;
import unnamed.WorkerPool;

final class ServiceUrlUpdateTask extends SafeTask {
    private String url;
    private SoterConfigManager manager;

    ServiceUrlUpdateTask(SoterConfigManager soterConfigManager, String changed_int_url) {
        manager = soterConfigManager;
        url = changed_int_url;
    }

    @Override
    public final void doWork() {
        WorkerPool.getInstance().execute(new PreferenceWriteTask(manager, url, manager.serviceUrlChangedKey));
    }
}
