package com.weltevo.soter.common;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * A wait event counted like a semaphore: signal/end/release add a permit (up to the most it can
 * hold), await/acquire/waitFor take one, begin drops the ones left.
 */
public class ProcessWaitEvent {
    private final int max;
    private int permits;

    public ProcessWaitEvent() {
        this(false);
    }

    /** A one-permit event, signalled from the start or not. */
    public ProcessWaitEvent(boolean signalled) {
        max = 1;
        permits = signalled ? 1 : 0;
    }

    /** A semaphore of {@code permits} permits, all free. */
    public ProcessWaitEvent(int permits) {
        max = Math.max(1, permits);
        this.permits = permits;
    }

    public synchronized void signal() {
        if (permits < max) {
            permits++;
        }
        notifyAll();
    }

    public void release() {
        signal();
    }

    public void end() {
        signal();
    }

    public synchronized void begin() {
        permits = 0;
    }

    /** Takes a permit, waiting for one; -1 when interrupted. */
    public synchronized int acquire() {
        try {
            while (permits == 0) {
                wait();
            }
            permits--;
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    public void await() {
        acquire();
    }

    /** Takes a permit, waiting at most {@code millis}; false on timeout or interrupt. */
    public synchronized boolean await(long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            for (long left = millis; permits == 0 && left > 0; left = end - System.currentTimeMillis()) {
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        if (permits == 0) {
            return false;
        }
        permits--;
        return true;
    }

    public boolean waitFor(long millis) {
        return await(millis);
    }

    /** The name of the process {@code pid}, else the package name. */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).pid == pid) {
                return list.get(i).processName;
            }
        }
        return context.getPackageName();
    }
}
