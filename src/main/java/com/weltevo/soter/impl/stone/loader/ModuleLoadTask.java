/*
 * Loads a module from a path on a worker thread while holding StoneManager's gate, making it the
 * manager's active IFruit. If PluginLoader returns null or the module's w call throws, the saved
 * module path is removed from preferences, the module directory is deleted and the manager falls
 * back to its NativeFruit. It then clears any pending load request, starts the next update and
 * releases the gate.
 */
package com.weltevo.soter.impl.stone.loader;

import com.weltevo.soter.SoterConfigManager;

import java.io.File;

import unnamed.SafeTask;

final class ModuleLoadTask extends SafeTask {
    private StoneManager manager;
    private String modulePath;

    ModuleLoadTask(StoneManager manager, String modulePath) {
        this.manager = manager;
        this.modulePath = modulePath;
    }

    @Override
    public final void doWork() {
        this.manager.gate.await();
        this.manager.active = this.manager.loader.load(this.modulePath);
        if (this.manager.active == null) {
            new StringBuilder("load modulePath: ").append(this.modulePath).append("failed");
            // Counts consecutive load failures; handleUpdateInfo refuses new downloads once this
            // exceeds 3, and a successful load resets it.
            this.manager.failCount++;
            this.manager.prefsRef.get().delValue("3hjdf8auiehuf84asfe3");
            SoterConfigManager.deleteRecursively(new File(this.modulePath));
            this.manager.active = this.manager.fallback;
        } else {
            new StringBuilder("load modulePath: ").append(this.modulePath).append("success");
            this.manager.failCount = 0;
        }
        try {
            this.manager.active.w(this.manager.contextRef.get());
        } catch (Exception e) {
            e.getMessage();
            this.manager.prefsRef.get().delValue("3hjdf8auiehuf84asfe3");
            SoterConfigManager.deleteRecursively(new File(this.modulePath));
            this.manager.active = this.manager.fallback;
        }
        if (this.manager.loadRequested.get()) {
            this.manager.loadRequested.set(false);
            this.manager.updating.set(false);
        }
        this.manager.startUpdate();
        this.manager.gate.signal();
    }
}
