/*
 * Reports the start of a service-route payment on a background thread. PayInvokeTask launches it
 * just before it registers the callback and calls doPay. The order and extras come from the task,
 * and the package name and version come from the manager. It sends a "start" log record and a
 * "miniSDKSchemePayStart" event tagged "service".
 */
package com.baidu.android.minipay;

class ServiceStartReporter implements Runnable {

    final PayInvokeTask task;

    ServiceStartReporter(PayInvokeTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ScanResultHolder.getInstance(task.context).sendLog(ScanResultHolder.getInstance(task.context).getLogTarget(), 3,
                ScanResultHolder.getInstance(task.context).formatLogRecord(ScanResultHolder.getInstance(task.context)
                        .buildLogRecord("start", task.orderInfo,
                                task.manager.getRemotePkgName(task.payParams), task.manager.packageName,
                                                task.manager.version, "")));
        task.manager.statistics.onEventWithValues("miniSDKSchemePayStart", ScanResultHolder.getInstance(task.context)
                .buildExtendedStatValues(task.orderInfo, null, task.manager.packageName + "_" + task.manager.version,
                        task.manager.getRemotePkgNameOrEmpty(task.payParams), "service"));
    }
}
