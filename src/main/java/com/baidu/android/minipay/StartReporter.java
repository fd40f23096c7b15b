/*
 * Reports the start of an activity-route payment on a background thread, which tryPayByScheme
 * launches once the wallet activity is started. It sends a "start" log record and a
 * "miniSDKSchemePayStart" statistics event tagged "activity". That tag is what tells it apart from
 * ServiceStartReporter's "service".
 */
package com.baidu.android.minipay;

import android.content.Context;

import java.util.Map;

class StartReporter implements Runnable {

    final RemotePayManager manager;
    final Context context;
    final String orderInfo;
    final Map payParams;

    StartReporter(RemotePayManager manager, Context context, String orderInfo, Map payParams) {
        this.manager = manager;
        this.context = context;
        this.orderInfo = orderInfo;
        this.payParams = payParams;
    }

    @Override
    public void run() {
        ScanResultHolder.getInstance(context).sendLog(ScanResultHolder.getInstance(context).getLogTarget(),
        3, ScanResultHolder.getInstance(context).formatLogRecord(ScanResultHolder.getInstance(context).buildLogRecord("start",
                orderInfo, manager.getRemotePkgName(payParams), manager.packageName, manager.version, "")));
        // The package name and version are read from the manager when the thread runs and are
        // joined as packageName_version. A null pair renders as "null_null".
        manager.statistics.onEventWithValues("miniSDKSchemePayStart", ScanResultHolder.getInstance(context)
                .buildExtendedStatValues(orderInfo, null, manager.packageName + "_" + manager.version,
                        manager.getRemotePkgNameOrEmpty(payParams), "activity"));
    }
}
