/*
 * When run, queues a PreferenceWriteTask tagged with the internal-URL change key, so the new URL
 * is validated, saved and applied in a later pool task.
 */
package com.weltevo.soter;

import unnamed.SafeTask;
import unnamed.WorkerPool;

final class InternalUrlUpdateTask extends SafeTask {
    private String url;
    private SoterConfigManager manager;

    InternalUrlUpdateTask(SoterConfigManager soterConfigManager, String changed_intern_url) {
        manager = soterConfigManager;
        url = changed_intern_url;
    }

    @Override
    public final void doWork() {
        WorkerPool.getInstance().execute(new PreferenceWriteTask(manager, url, manager.internalUrlChangedKey));
    }
}
