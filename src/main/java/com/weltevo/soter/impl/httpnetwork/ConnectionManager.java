/*
 * Limits how many connections each base URL may hold at once and queues the rest. openConnection
 * counts a connection against its host or, when the host is at maxConnectionsPerHost, enqueues the
 * request and returns null; closeConnection disconnects and gives the slot back. A host's state,
 * with its QueueWorker thread, is created on the first counted connection. It is removed, and its
 * worker interrupted, once the host has neither active nor pending requests. All count changes run
 * under the manager's monitor.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.common.ProcessWaitEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class ConnectionManager {
    private int maxConnectionsPerHost = 10;
    private Map<String, HostState> hostStates;

    public ConnectionManager() {
        hostStates = new ConcurrentHashMap();
    }

    /**
     * activeCount is the number of counted connections and pendingRequests holds weak references
     * to queued requests. waiter is built with maxConnectionsPerHost; the QueueWorker acquires it
     * before restarting each queued request, and every decrement releases it.
     */
    final class HostState {
        private ConnectionManager owner = ConnectionManager.this;
        private Thread worker;
        public ProcessWaitEvent waiter;
        BlockingQueue<WeakReference<HttpConnectionTask>> pendingRequests;
        public int activeCount = 0;

        public HostState() {
            this.waiter = new ProcessWaitEvent(this.owner.maxConnectionsPerHost);
            this.pendingRequests = new LinkedBlockingQueue();
            this.worker = new QueueWorker(this, ConnectionManager.this);
        }

        public final void startWorker() {
            this.worker.start();
        }

        public final void stopWorker() {
            this.worker.interrupt();
        }

        public final void enqueue(HttpConnectionTask request) {
            WeakReference<HttpConnectionTask> ref
                    = new WeakReference(request);

            synchronized (this.pendingRequests) {
                this.pendingRequests.add(ref);
            }
        }

        public final int pendingCount() {
            return this.pendingRequests.size();
        }
    }

    private int incrementCount(String base) {
        synchronized (this) {
            HostState state = this.hostStates.get(base);
            if (state == null) {
                state = new HostState();
                state.startWorker();
                hostStates.put(base, state);
            }
            return ++state.activeCount;
        }
    }

    private int decrementCount(String base) {
        if (base == null) {
            return 0;
        } else {
            synchronized (this) {
                HostState state = this.hostStates.get(base);
                if (state == null) {
                    return 0;
                } else {
                    if (state.activeCount > 0) {
                        --state.activeCount;
                        state.waiter.release();
                        // The state is dropped only when both counts are zero, so a host with
                        // queued requests keeps its worker until they drain.
                        if (state.pendingCount() == 0 && state.activeCount == 0) {
                            state.stopWorker();
                            this.hostStates.remove(base);
                        }
                    }
                    return state.activeCount;
                }
            }
        }
    }

    public final URLConnection openConnection(HttpConnectionTask request) throws IOException {
        synchronized (this) {
            URLConnection connection = request.url.openConnection();
            String base = request.getBaseUrl();
            HostState state = this.hostStates.get(base);
            // Example with the limit of 10: a host with 9 active connections gets the connection
            // and moves to 10, while the next request sees 10, is enqueued and gets null. A host
            // with no state counts as 0, so the else branch is reached only when state exists.
            int count = state == null ? 0 : state.activeCount;
            if (count < this.maxConnectionsPerHost) {
                this.incrementCount(request.getBaseUrl());
                return connection;
            } else {
                new StringBuilder().append(request.getBaseUrl()).append(" has max connection count, enqueue").toString();
                state = this.hostStates.get(request.getBaseUrl());
                if (state != null) {
                    state.enqueue(request);
                }
                return null;
            }
        }
    }

    public final void closeConnection(HttpConnectionTask request) {
        synchronized (this) {
            try {
                if (request.connection != null) {
                    ((HttpURLConnection) request.connection).disconnect();
                    request.connection = null;
                }
            } catch (Exception ex) {
                // disconnect failures are ignored
            }

            // The slot is returned even when there was no connection to disconnect or disconnect
            // failed.
            this.decrementCount(request.getBaseUrl());
        }
    }
}
