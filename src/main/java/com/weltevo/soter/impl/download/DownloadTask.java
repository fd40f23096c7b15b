/*
 * Tracks the lifecycle of one download request through DownloadState. A single lock object guards
 * the state, the listener list and the start and finish flags. run, pause and cancel hand the
 * follow-up work to WorkerPool runnables. fail, failPending and suspend change state in place and
 * detach the task from its bound DownloadTaskManager. The notify methods fan out to listeners.
 * Success, failure and cancel are reported at most once; after that, releaseGroup removes the task
 * from its manager, releases an emptied manager to the pool and hands the response to the trace
 * handler. Collaborators are held through weak references.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.download.DownloadPolicy;
import com.weltevo.soter.ext.download.DownloadRequest;
import com.weltevo.soter.ext.download.DownloadResponse;
import com.weltevo.soter.ext.download.IDownloadListener;
import com.weltevo.soter.ext.download.IDownloadTask;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import unnamed.DownloadRecord;
import unnamed.DownloadTaskImpl;
import unnamed.Scheduler;
import unnamed.WorkerPool;

public final class DownloadTask implements IDownloadTask {

    public DownloadRecord progressTask;
    /**
     * Stays null until bindGroup runs, and releaseGroup sets it back to null. cancel and
     * releaseGroup test it for null; pause, fail, failPending and suspend call get on it directly.
     */
    private WeakReference<DownloadTaskManager> groupRef;
    WeakReference<NetworkDispatcher> dispatcherRef;
    /**
     * Cancelled through the Scheduler and set to null by cancel, fail and failPending.
     */
    ScheduledFuture<?> timeoutFuture;
    /**
     * Besides the cancellations done for timeoutFuture, pause also cancels and clears this future.
     */
    ScheduledFuture<?> retryFuture;
    /**
     * Listeners are added under the lock. notifyStart iterates them under the lock; the other
     * notify methods iterate them without it.
     */
    private List<IDownloadListener> listeners = new LinkedList<>();
    /**
     * Ensures onStart is delivered only once, even if notifyStart is called again.
     */
    private boolean started = false;
    /**
     * Set by the first of notifySuccess, notifyFailed or notifyCancel, so only one terminal
     * callback ever reaches listeners. Once it is set, notifyProgress does nothing.
     */
    private boolean finished = false;
    final Object lock = new Object();
    public int attempts = 0;
    private WeakReference<TraceHandler> loggerRef;
    WeakReference<DownloadTaskImpl> poolRef;
    /**
     * Always refers to this instance; suspend passes it to dropTask.
     */
    final DownloadTask self;
    public DownloadPolicy policy;
    public DownloadRequest request;
    public DownloadState state = DownloadState.IDLE;
    public DownloadResponse response;

    /**
     * Collaborators are held weakly, so a dispatcher, pool or logger that is collected elsewhere
     * is skipped at use. The response carries the request's tag from the start.
     */
    public DownloadTask(NetworkDispatcher dispatcher, DownloadTaskImpl pool, TraceHandler logger, DownloadRequest request, DownloadPolicy policy) {
        this.dispatcherRef = new WeakReference(dispatcher);
        this.loggerRef = new WeakReference(logger);
        this.poolRef = new WeakReference(pool);
        this.request = request;
        this.policy = policy;
        this.self = this;
        this.response = new DownloadResponse();
        this.response.setTag(request.getTag());

        request.getTag();
    }

    @Override
    public final void run() {
        // Does not change state here; TaskStarter does the start work on a WorkerPool thread.
        WorkerPool.getInstance().execute(new TaskStarter(this));
    }

    @Override
    public final void pause() {
        synchronized (this.lock) {
            // Only a RUN task can be paused; a pause in any other state is ignored.
            if (this.state == DownloadState.RUN) {
                StringBuilder builder = new StringBuilder("state : ");
                builder.append(this.state.name()).append("->").append(DownloadState.PAUSE.name());
                this.state = DownloadState.PAUSE;
                DownloadTaskManager manager = groupRef.get();
                if (manager != null) {
                    manager.dropTask(this);
                }

                if (retryFuture != null) {
                    Scheduler.getInstance().cancel(retryFuture);
                    retryFuture = null;
                }

                // The remaining pause work runs on the worker pool once this call returns.
                WorkerPool.getInstance().execute(new TaskPauseRunnable(this));
            }
        }
    }

    @Override
    public final void cancel() {
        synchronized (this.lock) {
            // Applies in every state except CANCEL, including SUCCESS and FAILED. The state
            // becomes CANCEL only inside the branch where a group reference exists.
            if (state != DownloadState.CANCEL) {
                StringBuilder builder = new StringBuilder("state : ");
                builder.append(this.state.name()).append("->").append(DownloadState.CANCEL.name());
                if (groupRef != null) {
                    DownloadTaskManager manager = groupRef.get();
                    this.state = DownloadState.CANCEL;
                    if (manager != null) {
                        manager.cancelTask(this);
                    }
                }

                if (timeoutFuture != null) {
                    Scheduler.getInstance().cancel(timeoutFuture);
                    timeoutFuture = null;
                }

                if (retryFuture != null) {
                    Scheduler.getInstance().cancel(retryFuture);
                    retryFuture = null;
                }

                // Both scheduled futures are already cancelled before the follow-up runnable is
                // queued.
                WorkerPool.getInstance().execute(new TaskResumeRunnable(this));
            }
        }
    }

    @Override
    public final void addListener(IDownloadListener listener) {
        synchronized (this.lock) {
            this.listeners.add(listener);
        }
    }

    /**
     * Moves RUN, IDLE, PAUSE or SUSPEND to FAILED and leaves CANCEL, FAILED and SUCCESS alone. It
     * does not notify listeners, so callers such as TimeoutTask follow it with notifyFailed.
     */
    public final void fail() {
        synchronized (this.lock) {
            if (state == DownloadState.RUN || state == DownloadState.IDLE || state == DownloadState.PAUSE || state == DownloadState.SUSPEND) {
                state = DownloadState.FAILED;
                DownloadTaskManager manager = groupRef.get();
                if (manager != null) {
                    manager.cancelTask(this);
                }

                if (timeoutFuture != null) {
                    Scheduler.getInstance().cancel(timeoutFuture);
                    timeoutFuture = null;
                }

                if (retryFuture != null) {
                    Scheduler.getInstance().cancel(retryFuture);
                    retryFuture = null;
                }
            }
        }
    }

    /**
     * Same as fail, except that PAUSE is not in the accepted set, so a task the user paused keeps
     * its PAUSE state.
     */
    public final void failPending() {
        synchronized (this.lock) {
            if (state == DownloadState.RUN || state == DownloadState.IDLE || state == DownloadState.SUSPEND) {
                state = DownloadState.FAILED;
                DownloadTaskManager manager = groupRef.get();
                if (manager != null) {
                    manager.cancelTask(this);
                }

                if (timeoutFuture != null) {
                    Scheduler.getInstance().cancel(timeoutFuture);
                    timeoutFuture = null;
                }

                if (retryFuture != null) {
                    Scheduler.getInstance().cancel(retryFuture);
                    retryFuture = null;
                }
            }
        }
    }

    /**
     * Unlike pause, it leaves both futures running and queues no runnable. NetChangeListener later
     * calls run on a SUSPEND task once the network type matches again.
     */
    public final void suspend() {
        synchronized (this.lock) {
            if (this.state == DownloadState.RUN) {
                StringBuilder builder = new StringBuilder("state : ");
                builder.append(this.state.name()).append("->").append(DownloadState.SUSPEND.name());
                this.state = DownloadState.SUSPEND;
                DownloadTaskManager manager = groupRef.get();
                if (manager != null) {
                    manager.dropTask(this.self);
                }
            }
        }
    }

    public final void bindGroup(DownloadTaskManager group) {
        groupRef = new WeakReference<>(group);
    }

    /**
     * Takes the lock itself. Because Java monitors are reentrant, notifySuccess and notifyFailed
     * can call it while they already hold the lock. A manager left with no tasks has its worker
     * stopped and is handed back to the pool. The response goes to the trace handler even when no
     * group was bound.
     */
    private void releaseGroup() {
        synchronized (lock) {
            if (groupRef != null) {
                DownloadTaskManager manager = groupRef.get();
                if (manager != null) {
                    manager.removeTask(this);
                    if (manager.isEmpty()) {
                        manager.stopWorker();
                        DownloadTaskImpl pool = poolRef.get();
                        if (pool != null) {
                            pool.release(manager);
                        }
                    }
                }

                groupRef = null;
            }

            TraceHandler logger = loggerRef.get();
            if (logger != null) {
                logger.handleTrace(response);
            }
        }
    }

    public final void notifyStart() {
        synchronized (lock) {
            // A second call returns without calling any listener.
            if (started) {
                return;
            }

            started = true;

            for (IDownloadListener listener : listeners) {
                listener.onStart(request, policy, response);
            }
        }
    }

    public final void notifySuccess() {
        synchronized (lock) {
            if (finished) {
                return;
            }

            // The flag is set under the lock, but listener callbacks run after the lock is
            // released. The state becomes SUCCESS only after every listener has returned.
            finished = true;
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            IDownloadListener listener = (IDownloadListener) iterator.next();
            listener.onSuccess(request, policy, response);
        }

        StringBuilder builder = new StringBuilder("state : ");
        builder.append(this.state.name()).append("->").append(DownloadState.SUCCESS.name());

        synchronized (lock) {
            state = DownloadState.SUCCESS;
            // The group is released only after the state is SUCCESS, so the manager sees a
            // finished task.
            releaseGroup();
        }
    }

    public final void notifyFailed() {
        synchronized (lock) {
            if (finished) {
                return;
            }

            // Shares the finished flag with notifySuccess and notifyCancel, so whichever runs
            // first wins and the later calls return here.
            finished = true;
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            IDownloadListener listener = (IDownloadListener) iterator.next();
            listener.onFailed(request, policy, response);
        }

        StringBuilder builder = new StringBuilder("state : ");
        builder.append(this.state.name()).append("->").append(DownloadState.FAILED.name());

        synchronized (lock) {
            state = DownloadState.FAILED;
            releaseGroup();
        }
    }

    /**
     * Not gated by finished, so it reaches listeners even after a terminal callback.
     */
    public final void notifyPause() {
        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            IDownloadListener listener = (IDownloadListener) iterator.next();
            listener.onPause(request, policy, response);
        }
    }

    public final void notifyCancel() {
        synchronized (lock) {
            if (finished) {
                return;
            }

            finished = true;
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            IDownloadListener listener = (IDownloadListener) iterator.next();
            listener.onCancel(request, policy, response);
        }

        // The state is not changed here; cancel already set it to CANCEL when a group was bound.
        releaseGroup();
    }

    public final void notifyProgress() {
        // Reads finished without taking the lock.
        if (finished) {
            return;
        }

        Iterator iterator = listeners.iterator();

        while (iterator.hasNext()) {
            IDownloadListener listener = (IDownloadListener) iterator.next();
            listener.onProgress(request, policy, response);
        }
    }

    public enum DownloadState {
        IDLE,
        RUN,
        PAUSE,
        CANCEL,
        SUSPEND,
        FAILED,
        SUCCESS
    }
}
