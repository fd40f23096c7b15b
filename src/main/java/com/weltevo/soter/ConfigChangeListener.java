package com.weltevo.soter;

import com.weltevo.soter.ext.perferences.IPerferencesListener;

import unnamed.WorkerPool;

/**
 * Forwards each preference change to the worker pool, so validation and persistence run off the
 * notifying thread.
 */
final class ConfigChangeListener implements IPerferencesListener {
    private SoterConfigManager configManager;

    ConfigChangeListener(SoterConfigManager soterConfigManager) {
        configManager = soterConfigManager;
    }

    @Override
    public final void onChanged(String key, String value) {
        // The new value is passed in the url slot, before the key.
        WorkerPool.getInstance().execute(new PreferenceWriteTask(configManager, value, key));
    }
}
