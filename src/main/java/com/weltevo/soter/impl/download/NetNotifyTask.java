/*
 * Passes the monitor's current network type to the dispatcher's change listener, so a queue pass
 * can run on a worker thread.
 */
package com.weltevo.soter.impl.download;

final class NetNotifyTask implements Runnable {
    private NetworkDispatcher dispatcher;

    NetNotifyTask(NetworkDispatcher netDispatcher) {
        this.dispatcher = netDispatcher;
    }

    @Override
    public final void run() {
        dispatcher.listener.notifyNetType(dispatcher.netMonitor.getCurNetType());
    }
}
