/*
 * Decides for each response whether its trace survives. When the runtime has logging enabled, the
 * trace is read and left in place; otherwise it is cleared.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.SoterRuntime;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.log.ILogger;

public final class HttpLogger {
    private ILogger logger;
    private SoterRuntime runtime;

    public HttpLogger(ILogger logger, SoterRuntime runtime) {
        if(this.logger == null) {
            this.logger = logger;
            this.runtime = runtime;
        }

    }

    public final void handleTrace(HttpResponse response) {
        if(this.runtime.getLogEnable()) {
            response.getTrace();
        } else {
            response.clearTrace();
        }

    }
}
