/*
 * Network-change listener that drains a ReportQueue. On each change it sends, through the queue's
 * Reporter, each queued report that is allowed on the current network. It works under the queue's
 * lock and skips the whole pass while the queue's flushing flag is set.
 */
package unnamed;

import com.weltevo.soter.ext.netmonitor.INetChangeListener;
import com.weltevo.soter.ext.report.ReportData;
import com.weltevo.soter.impl.report.Reporter;

import java.util.LinkedList;
import java.util.List;

final class PendingReportFlusher implements INetChangeListener {
    PendingReportFlusher(ReportQueue netMonitorReportQueue) {
        this.owner = netMonitorReportQueue;
    }

    @Override
    public final void notifyNetType(int netType) {
        if (owner.flushing.get()) {
            return;
        }
        owner.queueLock.acquire();
        List<ReportData> flushed = new LinkedList<>();
        Reporter reporter = owner.reporter.get();
        // Once the reporter has been collected, queued reports can never be sent, so they are
        // dropped.
        if (reporter == null) {
            owner.queue.clear();
            owner.queueLock.release();
            return;
        }
        // send every queued report allowed on the current network, keep the rest
        for (int i = 0, size = owner.queue.size(); i < size; i++) {
            ReportData report = owner.queue.get(i);
            if (owner.isNetTypeEnabled(report.netType)) {
                reporter.asyncSend(report);
                flushed.add(report);
            }
        }
        // Sent reports are removed after the loop, so the indexes stay valid while it runs.
        owner.queue.removeAll(flushed);
        flushed.clear();
        owner.queueLock.release();
        owner.flushing.set(false);
    }

    private ReportQueue owner;
}
