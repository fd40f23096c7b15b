/*
 * Wraps the context's ILogger; Reporter creates one during init and keeps it.
 */
package com.weltevo.soter.impl.report;

import com.weltevo.soter.ext.log.ILogger;

public final class ReportLogger {
    private ILogger logger;

    public ReportLogger(ILogger logger) {
        this.logger = logger;
    }
}
