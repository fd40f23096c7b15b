/*
 * Reports the current network type as an int and lets callers register and unregister
 * INetChangeListener callbacks.
 */
package com.weltevo.soter.ext.netmonitor;

import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;

@ClassImpl("com.weltevo.soter.impl.netmonitor.NetMonitor")
public interface INetMonitor extends ISoterModule {
    int getCurNetType();

    void registerReceiver(INetChangeListener listener);

    void unRegisterReceiver(INetChangeListener listener);

}
