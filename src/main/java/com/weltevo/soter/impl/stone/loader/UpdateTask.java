/*
 * Scheduled by StoneManager.schedulePoll; each run asks the manager to start an update.
 */
package com.weltevo.soter.impl.stone.loader;

import unnamed.SafeTask;

final class UpdateTask extends SafeTask {
    private StoneManager manager;

    UpdateTask(StoneManager manager) {
        this.manager = manager;
    }

    @Override
    public final void doWork() {
        this.manager.startUpdate();
    }
}
