/*
 * Completes the bound-service payment route on a worker thread that bindPayService starts after
 * bindService returns. It waits on the manager's lock until PayServiceConnection publishes the
 * service and notifies. Then it registers the manager's callback with the service, passes it the
 * order and extras, and unbinds. If no service arrives within the wait, or any step throws, the
 * caller's MiniPayCallBack gets result code 3 and failure statistics are recorded.
 */
package com.baidu.android.minipay;

import android.content.Context;

import java.util.Map;

class PayInvokeTask implements Runnable {

    final RemotePayManager manager;
    final Context context;
    final String orderInfo;
    final Map payParams;

    PayInvokeTask(RemotePayManager manager, Context context,
            String orderInfo, Map payParams) {
        this.manager = manager;
        this.context = context;
        this.orderInfo = orderInfo;
        this.payParams = payParams;
    }

    @Override
    public void run() {
        try {
            // wait for 3 sec
            if (manager.payService == null) {
                // Waiting releases the lock so onServiceConnected can enter, set payService and
                // notify. wait(3000) returns on that notify or after 3000 ms.
                synchronized (manager.lock) {
                    manager.lock.wait(3000);
                }
            }
            // This is read again after the wait. If it is still null, no connection arrived within
            // the timeout.
            if (manager.payService != null) {
                // do invoke statistics
                new Thread(new ServiceStartReporter(this)).start();
                // Registration comes before doPay so the service can deliver onPayEnd to
                // RemotePayCallback.
                manager.payService.registerCallback(manager.callback);
                manager.payService.doPay(orderInfo, payParams);
                // After one payment the service is unbound and the callback is cleared; pay()
                // rebuilds the callback next time. The context stays for the result to come.
                manager.payService = null;
                // Unbinds through the application context, the same context bindPayService bound
                // with.
                context.getApplicationContext().unbindService(
                        manager.serviceConnection);
                manager.callback = null;
            } else {
                // fail to connect to pay service;
                manager.callBack.onPayResult(3, orderInfo);
                // The last value here is the host app's own package name, not the remote package
                // name the reporters use.
                manager.statistics.onEventWithValues(
                                        "miniSDKSchemePayInvokeFailed",
                                        ScanResultHolder.getInstance(context).
                                            buildStatValues(orderInfo, null, manager.packageName + "_" + manager.version,
                                                    manager.context.getPackageName()));
            }
        } catch (Exception e2) {
            // fail to connect
            manager.callBack.onPayResult(3, orderInfo);
            // Any exception ends here, including an InterruptedException from the wait or a
            // RemoteException from the service calls. Both a bind-catch event and an invoke-failed
            // event record it.
            manager.statistics.onEventWithValues(
                    "miniSDKSchemeBindServiceCatch",
                    ScanResultHolder
                            .getInstance(context)
                            .buildStatValues(orderInfo, e2,
                                    manager.packageName + "_" + manager.version,
                                    manager.context.getPackageName()));
            manager.statistics.onEventWithValues(
                    "miniSDKSchemePayInvokeFailed",
                    ScanResultHolder
                            .getInstance(context)
                            .buildStatValues(orderInfo, e2,
                                    manager.packageName + "_" + manager.version,
                                    manager.context.getPackageName()));
            e2.printStackTrace();
        }
    }
}
