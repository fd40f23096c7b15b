/*
 * Validates a candidate URL and, depending on which change key accompanies it, saves it under the
 * internal or service URL preference and pushes it into the runtime.
 */
package com.weltevo.soter;

import com.weltevo.soter.ext.perferences.ISoterPerferences;

import unnamed.SafeTask;

final class PreferenceWriteTask extends SafeTask {

    private SoterConfigManager manager;
    private String key;
    private String url;

    PreferenceWriteTask(SoterConfigManager soterConfigManager, String url, String key) {
        this.manager = soterConfigManager;
        this.url = url;
        this.key = key;
    }

    @Override
    public final void doWork() {
        // Empty or unverified URLs are dropped, as are keys matching neither change key.
        if (!url.isEmpty() && manager.verifyServiceUrl(url)) {
            if (key.equals(manager.internalUrlChangedKey)) {
                // The preference is saved first, then the live runtime is updated.
                manager.preferencesRef.get().putValue(manager.internalUrlKey, url);
                manager.contextRef.get().getRuntime().setInternalServiceUrl(url);
            } else if (key.equals(manager.serviceUrlChangedKey)) {
                manager.preferencesRef.get().putValue(manager.serviceUrlKey, url);
                manager.contextRef.get().getRuntime().setServiceUrl(url);
            }
        }
    }
}
