/*
 * Reports the end of a payment on a background thread that RemotePayCallback.onPayEnd starts with
 * the wallet's error code. It reads the order, extras, package name and version from the shared
 * RemotePayManager when the thread runs, not when it is created. It sends an "end" log record and
 * a "miniSDKSchemePayEnd" statistics event, and both carry the code as text.
 */
package com.baidu.android.minipay;

class PayEndReporter implements Runnable {
    final RemotePayCallback owner;
    final int errCode;

    PayEndReporter(RemotePayCallback owner, int errCode) {
        this.owner = owner;
        this.errCode = errCode;
    }

    @Override
    public void run() {
        ScanResultHolder
                .getInstance(owner.manager.context)
                .sendLog(ScanResultHolder.getInstance(owner.manager.context).getLogTarget(),
                        3,
                                        ScanResultHolder
                                        .getInstance(owner.manager.context)
                                        .formatLogRecord(ScanResultHolder.getInstance(owner.manager.context)
                                                .buildLogRecord("end", owner.manager.orderInfo,
                                                        owner.manager.getRemotePkgName(owner.manager.payParams),
                                                        owner.manager.packageName,
                                                        owner.manager.version, errCode + "")));
        // Package name and version are joined with "_", so "app" and "2.1" become "app_2.1".
        owner.manager.statistics.onEventWithValues("miniSDKSchemePayEnd",
                        ScanResultHolder.getInstance(owner.manager.context).buildExtendedStatValues(owner.manager.orderInfo,
                                null, owner.manager.packageName + "_" + owner.manager.version,
                                owner.manager.getRemotePkgNameOrEmpty(owner.manager.payParams), String.valueOf(errCode)));
    }
}
