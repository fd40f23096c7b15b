package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;
import com.weltevo.soter.ext.httpnetwork.IHttpTask;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import unnamed.Scheduler;
import unnamed.WorkerPool;

final public class HttpConnectionTask implements IHttpTask {

    /**
     * These collaborators are held weakly, so the task does not keep them alive; cleanup checks
     * the connection manager for null before using it.
     */
    public WeakReference<SoterContext> context;
    public WeakReference<ConnectionManager> taskPool;
    public WeakReference<NetWaitQueue> networkWatcher;

    public HttpRequest request = null;
    public HttpResponse response = null;
    public HttpPolicy policy = null;

    public URL url = null;
    private String baseUrl = null;
    private boolean secure = false;

    /**
     * Listeners are called in the order they were added; each notify method walks the list after
     * leaving the lock.
     */
    private List<IHttpListener> listeners = new LinkedList<IHttpListener>();

    private WeakReference<HttpLogger> responseCallback;

    /**
     * Handle of the one-shot timeout that ConnectTaskRunnable schedules; cleanup cancels it.
     */
    public ScheduledFuture<?> invalidTask = null;

    public URLConnection connection = null;

    public int attempts = 0;

    public static final class TaskState {
        public static final int IDLE = 1;
        public static final int RUNNING = 2;
        public static final int CANCELED = 3;
        public static final int SUCCEEDED = 4;
        public static final int FAILED = 5;

        private static final int[] STATE_CODES = {
                IDLE,
                RUNNING,
                CANCELED,
                SUCCEEDED,
                FAILED
        };
    }

    /**
     * start moves this from IDLE to RUNNING, and the notify methods move it to a final state.
     * resetState puts it back to IDLE.
     */
    private int state = TaskState.IDLE;

    /**
     * Monitor shared with ConnectTaskRunnable, which holds it for its whole check sequence.
     */
    final Object lock = new Object();

    public HttpConnectionTask(SoterContext context,
                              NetWaitQueue networkWatcher,
                              HttpLogger responseCallback,
                              ConnectionManager taskPool,
                              HttpRequest request,
                              HttpPolicy policy) {

        this.context = new WeakReference<SoterContext>(context);
        this.networkWatcher = new WeakReference<NetWaitQueue>(networkWatcher);
        this.responseCallback = new WeakReference<HttpLogger>(responseCallback);
        this.taskPool = new WeakReference<ConnectionManager>(taskPool);

        this.request = request;
        this.policy = policy;
        this.response = new HttpResponse();
        this.response.setTag(request.getTag());

        // With no URL in the request, url stays null and ConnectTaskRunnable later fails the task
        // with a parameter error.
        if (this.request.getUrl() != null) {
            try {
                this.url = new URL(SoterConfigManager.encodeNonAsciiBytes(this.request.getUrl()));

                int port = this.url.getPort();
                if (-1 == port) {
                    if (this.url.getProtocol().equals("http")) {
                        port = 80;
                    } else if (this.url.getProtocol().equals("https")) {
                        port = 443;
                        this.secure = true;
                    } else {
                        port = 0;
                    }
                }

                this.baseUrl = this.url.getProtocol() + "://" + this.url.getHost() + ":" + port;
            } catch (MalformedURLException e) {
                // A malformed URL leaves url and baseUrl null; the task can still start, and it
                // then fails with a parameter error.
                return;
            }
        }
    }

    @Override
    public final void start() {
        synchronized (lock) {
            // Only an IDLE task starts; calling start while running or after finishing does
            // nothing.
            if (this.state != TaskState.IDLE) {
                return;
            }

            this.state = TaskState.RUNNING;
            WorkerPool.getInstance().execute(new ConnectTaskRunnable(this, this));
        }
    }

    /**
     * Returns to IDLE unconditionally, even from a final state, which lets start run again.
     */
    public final void resetState() {
        synchronized (lock) {
            this.state = TaskState.IDLE;
        }
    }

    @Override
    public final void cancel() {
        synchronized (lock) {
            // A finished task ignores cancel. Otherwise cancellation runs later on the worker
            // pool; if another notify finishes the task first, notifyCanceled returns early.
            if (isFinished()) {
                return;
            }
            WorkerPool.getInstance().execute(new TaskCancelRunnable(this));
        }
    }

    @Override
    public final void addListener(final IHttpListener callback) {
        synchronized (lock) {
            listeners.add(callback);
        }
    }

    private void cleanup() {

        synchronized (lock) {
            ConnectionManager cm = this.taskPool.get();
            if (cm != null) {
                cm.closeConnection(this);
            }

            Scheduler.getInstance().cancel(invalidTask);

            // Deletes the temp file that ResponseReader saves large or unknown-length bodies to,
            // after the listeners have already run.
            if (this.response.getResponseBodyFile() != null) {
                File file = new File(this.response.getResponseBodyFile());
                if (file.exists()) {
                    file.delete();
                }
            }

            // The logger receives the response only after the body file has been removed.
            HttpLogger logger = this.responseCallback.get();
            if (logger != null) {
                logger.handleTrace(this.response);
            }
        }
    }

    /**
     * True for CANCELED, SUCCEEDED and FAILED; the other stages poll this to stop work early.
     */
    public final boolean isFinished() {
        return this.state != TaskState.IDLE && this.state != TaskState.RUNNING;
    }

    public final String getBaseUrl() {
        return this.baseUrl;
    }

    public final boolean isSecure() {
        return  this.secure;
    }

    public final void notifyCanceled() {

        synchronized (lock) {
            if (isFinished()) {
                return;
            }

            this.state = TaskState.CANCELED;
        }

        // Unlike the other two notify methods, this one releases the cipher data and sets the
        // error code after leaving the lock.
        if (this.response.getCipherData() != null) {
            this.response.getCipherData().release();
        }

        this.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_CANCELED);

        // A listener that throws is skipped, so the remaining listeners still run and cleanup
        // still happens.
        for (final IHttpListener listener : listeners) {
            try {
                listener.onCancel(request, policy, response);
            } catch (Exception e) {
                continue;
            }
        }

        cleanup();
    }

    public final void notifyFailed() {

        synchronized (lock) {

            if (isFinished()) {
                return;
            }

            if (this.response.getCipherData() != null) {
                this.response.getCipherData().release();
            }

            this.state = TaskState.FAILED;
        }

        for (final IHttpListener listener : listeners) {
            try {
                listener.onFailed(request, policy, response);
            } catch (Exception e) {
                continue;
            }
        }

        cleanup();
    }

    public final void notifySucceeded() {

        synchronized (lock) {
            if (isFinished()) {
                return;
            }

            if (this.response.getCipherData() != null) {
                this.response.getCipherData().release();
            }

            this.state = TaskState.SUCCEEDED;
            this.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_SUCCESS);
        }

        for (final IHttpListener listener : listeners) {
            try {
                listener.onSuccess(request, policy, response);
            } catch (Exception e) {
                continue;
            }
        }

        cleanup();
    }
}
