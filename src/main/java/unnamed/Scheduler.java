/*
 * Process-wide singleton around a scheduled thread pool for delayed and repeating tasks.
 * scheduleRepeating uses fixed-delay timing, so each period is counted from the end of the
 * previous run.
 */
package unnamed;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Scheduler {
    public static Scheduler getInstance() {
        return instance;
    }

    private Scheduler() {
        executor = new ScheduledExecutor(poolSize);
    }

    public final ScheduledFuture<?> scheduleRepeating(Runnable task, long initDelay, long period, TimeUnit timeUnit) {
        return executor.scheduleWithFixedDelay(task, initDelay, period, timeUnit);
    }

    public final ScheduledFuture<?> scheduleOnce(Runnable task, long delay, TimeUnit timeUnit) {
        return executor.schedule(task, delay, timeUnit);
    }

    /**
     * Ignores null. Otherwise it cancels the task, interrupting a run in progress, and removes the
     * task from the executor's queue.
     */
    public final void cancel(ScheduledFuture<?> task) {
        if (task == null) {
            return;
        }
        task.cancel(true);
        executor.remove((Runnable) task);
    }


    final class ScheduledExecutor extends ScheduledThreadPoolExecutor {
        public ScheduledExecutor(int corePoolSize) {
            super(corePoolSize);
            this.owner = Scheduler.this;
        }

        @Override
        protected final void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
        }

        @Override
        protected final void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
        }

        private Scheduler owner;
    }

    private ScheduledExecutor executor;

    /**
     * Declared before instance, so the value 3 is already set when the static instance's
     * constructor reads it.
     */
    private static int poolSize = 3;

    private static final Scheduler instance = new Scheduler();
}
