/*
 * Sends ReportData either through asyncSend, which returns nothing, or through sendOnce, which
 * returns a boolean.
 */
package com.weltevo.soter.ext.report;

import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;

@ClassImpl("com.weltevo.soter.impl.report.Reporter")
public interface IReporter extends ISoterModule {
    void asyncSend(ReportData k);

    boolean sendOnce(ReportData reportData);

}
