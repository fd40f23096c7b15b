/*
 * Declares a logger with five levels, v, i, d, w and e, each taking a tag plus either a message
 * string or a map of values.
 */
package com.weltevo.soter.ext.log;

import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;

import java.util.Map;

/**
 * 日志打印
 */
@ClassImpl("com.weltevo.soter.impl.log.Logger")
public interface ILogger extends ISoterModule {
    void v(String tag, String format);

    void v(String tag, Map args);

    void i(String tag, String format);

    void i(String tag, Map args);

    void d(String tag, String format);

    void d(String tag, Map args);

    void w(String tag, String format);

    void w(String tag, Map args);

    void e(String tag, String format);

    void e(String tag, Map args);
}
