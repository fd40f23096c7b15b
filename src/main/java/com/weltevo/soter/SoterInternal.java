/*
 * Holds the process-wide Soter state and keeps callers waiting until it is ready. init reads
 * SoterPackageName and SoterPackageVersion from the app's manifest meta-data. It builds a
 * SoterContext with the runtime set earlier, or a default one, initializes it, then marks the
 * state ready and signals waiters. waitInit lets callers block for up to three seconds for that
 * signal before using call or getSoterContext. asyncInit runs init on the worker pool.
 */
package com.weltevo.soter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.weltevo.soter.common.ProcessWaitEvent;
import com.weltevo.soter.ext.SoterRuntime;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.WorkerPool;

class SoterInternal {
    private static SoterInternal sInstance = new SoterInternal();


    public static SoterInternal getInstance() {
        return sInstance;
    }

    private AtomicBoolean initialize = new AtomicBoolean(false);
    private ProcessWaitEvent waitEvent = new ProcessWaitEvent();

    private SoterContext soterContext;
    private SoterRuntime runtime;

    public void setRuntime(SoterRuntime runtime) {
        this.runtime = runtime;
    }

    public void asyncInit(Context context) {
        WorkerPool.getInstance().execute(new InternalInitTask(this, context));
    }

    final boolean init(Context context) {
        // Locking on the class makes init calls run one at a time. A later caller sees the flag
        // and returns true without building another context.
        synchronized(SoterInternal.class) {
            if (this.initialize.get())
                return true;

            String packageName = null;
            String packageVersion = null;

            ApplicationInfo appInfo = null;
            try {
                appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e1) {
                // Without application info nothing is set up and the waiters are never signaled,
                // so waitInit times out and returns false.
                return false;
            }

            // A missing meta-data bundle throws here; the exception is swallowed and the value
            // stays null.
            try {
                packageName = appInfo.metaData
                        .getString("SoterPackageName");
            } catch (Exception e) {
            }

            try {
                packageVersion = appInfo.metaData
                        .getString("SoterPackageVersion");
            } catch (Exception e) {
            }

            // A numeric manifest value is stored as a float, so getString gives null and the float
            // is read instead; 1.5 becomes "1.5". A missing key gives getFloat's default, so the
            // version becomes "0.0" and is not replaced by the app's version name.
            if (packageVersion == null) {
                try {
                    float floatVersion = appInfo.metaData.getFloat("SoterPackageVersion");
                    packageVersion = String.valueOf(floatVersion);
                } catch (Exception e) {
                }
            }

            if (this.runtime == null) {
                this.soterContext = new SoterContext(packageName, packageVersion);
            } else {
                this.soterContext = new SoterContext(packageName, packageVersion, this.runtime);
            }
            this.soterContext.init(context);

            // The flag is set before signaling, so a woken waiter reads true.
            this.initialize.set(true);
            this.waitEvent.signal();

            return true;
        }
    }

    public boolean waitInit() {
        if (this.initialize.get())
            return true;

        // Waits at most 3000 ms; a timeout or a failed init returns false.
        this.waitEvent.await(3000L);
        return this.initialize.get();
    }

    public Pair<Integer, Object> call(String api, String method,
            Object... params) {
        // soterContext exists only after init, which is why the public callers check waitInit
        // first.
        return this.soterContext.getPlugin().call(api, method, params);
    }

    public SoterContext getSoterContext() {
        return this.soterContext;
    }
}
