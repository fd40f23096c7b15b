/*
 * Callback that receives the network type as an int when notified.
 */
package com.weltevo.soter.ext.netmonitor;

public interface INetChangeListener {
    void notifyNetType(final int type);
}
