/*
 * Handles the response when a task is released: it keeps the response's trace while runtime
 * logging is enabled and clears the trace otherwise.
 */
package com.weltevo.soter.impl.download;

import com.weltevo.soter.ext.SoterRuntime;
import com.weltevo.soter.ext.download.DownloadResponse;
import com.weltevo.soter.ext.log.ILogger;

public class TraceHandler {
    private ILogger logger;
    private SoterRuntime runtime;

    public TraceHandler(ILogger logger, SoterRuntime runtime) {
        synchronized (TraceHandler.class) {
            if (this.logger == null) {
                this.logger = logger;
                this.runtime = runtime;
            }
        }
    }

    public final void handleTrace(DownloadResponse response) {
        // runtime must be non-null here, since the constructor's assignment is the only place it
        // is set.
        if (this.runtime.getLogEnable()) {
            response.getTrace();
        } else {
            response.clearTrace();
        }
    }
}
