/*
 * Holds the ILogger given at construction and declares no other members.
 */
package com.weltevo.soter.impl.cloudcontrol;

import com.weltevo.soter.ext.log.ILogger;

public final class CloudControlLogger {

    private ILogger logger;
    public CloudControlLogger(ILogger logger) {
        this.logger = logger;
    }
}
