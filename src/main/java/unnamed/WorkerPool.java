/*
 * Shared thread pool for one-off background tasks, exposed through a static instance. execute runs
 * a Runnable directly. submit wraps it in a Future, which holds any exception instead of letting
 * it reach the worker thread.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WorkerPool {
    public static WorkerPool getInstance() {
        return instance;
    }

    public WorkerPool() {
        queue = new LinkedBlockingQueue<>();
        // The work queue is unbounded, so ThreadPoolExecutor never starts threads beyond the 10
        // core ones, and the maximum of 20 is not reached.
        executor = new PoolExecutor(poolSize, poolSize * 2, 60L, TimeUnit.SECONDS, queue);
    }

    public final Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    public final void execute(Runnable task) {
        executor.execute(task);
    }

    final class PoolExecutor extends ThreadPoolExecutor {
        public PoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, 60, unit, workQueue);
            this.owner = WorkerPool.this;
        }

        @Override
        protected final void beforeExecute(Thread t, Runnable r) {
            super.beforeExecute(t, r);
        }

        @Override
        protected final void afterExecute(Runnable r, Throwable t) {
            super.afterExecute(r, t);
        }

        private WorkerPool owner;
    }

    private PoolExecutor executor;

    private BlockingQueue<Runnable> queue;

    private static int poolSize = 10;

    private static final WorkerPool instance = new WorkerPool();
}
