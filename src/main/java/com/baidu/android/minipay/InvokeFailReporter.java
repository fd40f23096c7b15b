/*
 * Runs on a background thread after a payment cannot be started by any allowed route, and reports
 * that failure in two ways: a formatted "invokefail" log record sent through ScanResultHolder to
 * its log target, and a "miniSDKSchemePayInvokeFailed" statistics event. The context, order and
 * extras are captured when it is constructed.
 */
package com.baidu.android.minipay;

import android.content.Context;

import java.util.Map;

/**
 * Invoke Fail Reporter
 */
class InvokeFailReporter implements Runnable {

    final RemotePayManager manager;
    final Context context;
    final String orderInfo;
    final Map payParams;

    InvokeFailReporter(RemotePayManager manager, Context context,
            String orderInfo, Map payParams) {
        this.manager = manager;
        this.context = context;
        this.orderInfo = orderInfo;
        this.payParams = payParams;
    }

    @Override
    public void run() {
        // The remote package name comes from the "key_remote_pkg_name" extra, or "" when absent.
        // The package name and version slots get "NA" and an empty string instead of manager
        // values.
        ScanResultHolder
                .getInstance(context)
                .sendLog(ScanResultHolder.getInstance(context).getLogTarget(),
                        3,
                                        ScanResultHolder
                                        .getInstance(context)
                                        .formatLogRecord(ScanResultHolder.getInstance(context)
                                                .buildLogRecord("invokefail", orderInfo,
                                                        manager.getRemotePkgName(payParams),
                                                        "NA", "", "")));
        manager.statistics.onEventWithValues("miniSDKSchemePayInvokeFailed", ScanResultHolder.getInstance(context)
                .buildStatValues(orderInfo, null, "NA", manager.getRemotePkgNameOrEmpty(payParams)));
    }
}
