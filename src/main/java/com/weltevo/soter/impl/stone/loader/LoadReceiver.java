/*
 * Handles the load broadcast that StoneManager.onDownloaded sends, so the app's other processes
 * can load a newly downloaded module as well.
 */
package com.weltevo.soter.impl.stone.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weltevo.soter.common.NativeCall;

final class LoadReceiver extends BroadcastReceiver {
    private StoneManager manager;

    LoadReceiver(StoneManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        int pid = intent.getIntExtra("pid", 0);
        // Ignores broadcasts from its own process, because the sender has already loaded the
        // module itself when a load was requested.
        if (pid == android.os.Process.myPid()) {
            return;
        }
        boolean load = intent.getBooleanExtra("load", false);
        new StringBuilder("receive load flag: ").append(String.valueOf(load));
        if (load) {
            String encoded = intent.getStringExtra("modulePath");
            // The sender built this value with fallback.jki and then NativeCall.zxc. Here
            // NativeCall.zxd and fallback.ghu are applied in reverse order to get the path for
            // loadModule.
            if (!encoded.isEmpty()) {
                String decoded = new String(this.manager.fallback.ghu(NativeCall.zxd(encoded)));
                this.manager.loadModule(decoded);
            }
        }
    }
}
