/*
 * Runs on Reporter's own thread and blocks on the record queue, handling each record as it is
 * taken. A record is sent at once when its network type is enabled and is otherwise handed to the
 * ReportQueue. The loop ends on interruption, whether the loop check sees it or take throws.
 */
package com.weltevo.soter.impl.report;

import com.weltevo.soter.ext.report.ReportData;

import unnamed.SafeTask;

final class SendLoopTask extends SafeTask {
    private Reporter reporter;

    SendLoopTask(Reporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void doWork() {
        while (!reporter.thread.isInterrupted()) {
            ReportData data;
            try {
                data = reporter.queue.take();
            } catch (InterruptedException e) {
                break;
            }
            if (data != null) {
                // send if the network type allows it, otherwise hand it to the net policy
                if (reporter.netPolicy.isNetTypeEnabled(data.netType)) {
                    data.trace("send to server");
                    reporter.sendOnce(data);
                } else {
                    reporter.netPolicy.enqueue(data);
                }
            }
        }
    }
}
