/*
 * Holds one ILogger given at construction.
 */
package com.weltevo.soter.impl.stone.loader;

import com.weltevo.soter.ext.log.ILogger;

public final class LoggerHolder {
	private ILogger logger;

	public LoggerHolder(ILogger logger) {
		this.logger = logger;
	}
}
