/*
 * Builds request tasks. init must run before create, because it sets up the context reference, the
 * NetWaitQueue that registers with the network monitor, the logger, and one ConnectionManager
 * shared by every created task, so per-host limits apply across all of them. The context is held
 * weakly, so create passes null once the context has been collected.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.IHttpNetworker;
import com.weltevo.soter.ext.httpnetwork.IHttpTask;

import java.lang.ref.WeakReference;

public class HttpNetworker implements IHttpNetworker {
    private WeakReference<SoterContext> contextRef;
    private NetWaitQueue netWaitQueue;
    private HttpLogger logger;
    private ConnectionManager connectionManager;

    @Override
    public IHttpTask create(HttpRequest request, HttpPolicy policy) {
        return new HttpConnectionTask(contextRef.get(), netWaitQueue,
                logger, connectionManager, request, policy);
    }

    @Override
    public void init(SoterContext context) {
        this.contextRef = new WeakReference<>(context);
        this.netWaitQueue = new NetWaitQueue(context);
        this.logger = new HttpLogger(context.getLogger(),
                context.getRuntime());
        this.connectionManager = new ConnectionManager();
    }

    @Override
    public void unInit() {

    }
}
