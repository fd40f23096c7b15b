// Stand-in for the Apollon SDK task manager (outside code): named background queues running delayed or repeated tasks.
package com.baidu.apollon.taskmanager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TaskManager {
    private static final Map<String, TaskManager> MANAGERS = new HashMap<String, TaskManager>();
    private final ScheduledExecutorService mExecutor;
    private final Map<String, ScheduledFuture<?>> mTasks = new HashMap<String, ScheduledFuture<?>>();

    /** A task: delay and interval in ms, repeated or once, its name and work. */
    public class c {
        final long delay;
        final long interval;
        final boolean repeat;
        final String name;
        final Runnable work;

        public c(long delay, long interval, boolean repeat, String name, Runnable work) {
            this.delay = delay;
            this.interval = interval;
            this.repeat = repeat;
            this.name = name;
            this.work = work;
        }
    }

    private TaskManager(final String name) {
        mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "TaskManager-" + name);
            t.setDaemon(true);
            return t;
        });
    }

    public static synchronized TaskManager getInstance(String name) {
        TaskManager m = MANAGERS.get(name);
        if (m == null) {
            m = new TaskManager(name);
            MANAGERS.put(name, m);
        }
        return m;
    }

    /** Queues the task under key; a task already queued under that key is replaced. */
    public synchronized boolean a(c task, String key) {
        ScheduledFuture<?> old = mTasks.remove(key);
        if (old != null) {
            old.cancel(false);
        }
        ScheduledFuture<?> f = task.repeat && task.interval > 0
                ? mExecutor.scheduleAtFixedRate(task.work, task.delay, task.interval, TimeUnit.MILLISECONDS)
                : mExecutor.schedule(task.work, task.delay, TimeUnit.MILLISECONDS);
        mTasks.put(key, f);
        return true;
    }
}
