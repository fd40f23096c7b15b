/*
 * Holds reports waiting for a suitable network and drops the oldest entry once the list grows past
 * its capacity. enqueue and the PendingReportFlusher registered on the net monitor share the list
 * under queueLock. The flusher sends the entries for which isNetTypeEnabled matches the current
 * network. The reporter and the net monitor are held weakly.
 */
package unnamed;

import com.weltevo.soter.SoterContext;
import com.weltevo.soter.common.ProcessWaitEvent;
import com.weltevo.soter.ext.netmonitor.INetMonitor;
import com.weltevo.soter.ext.report.ReportData;
import com.weltevo.soter.impl.report.Reporter;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReportQueue {
    public ReportQueue(SoterContext context, Reporter reporter) {
        queue = new LinkedList<>();
        flushing = new AtomicBoolean(false);
        this.netMonitor = new WeakReference<>(context.getNetMonitor());
        this.reporter = new WeakReference<>(reporter);
        queueLock = new ProcessWaitEvent();
        queueLock.release();
        PendingReportFlusher flusher = new PendingReportFlusher(this);
        netMonitor.get().registerReceiver(flusher);
    }

    public final void enqueue(ReportData data) {
        queueLock.acquire();
        // The size is checked before adding, so the list can reach 1001 entries. At size 1000
        // nothing is removed and the add makes 1001. The next call removes one, giving 1000, and
        // adds one, giving 1001 again.
        if (queue.size() > CAPACITY) {
            queue.remove(0);
        }
        data.trace("put into netMonitor queue");
        queue.add(data);
        queueLock.release();
    }

    public final boolean isNetTypeEnabled(int netType) {
        INetMonitor monitor = netMonitor.get();
        if (monitor == null) {
            return false;
        } else {
            return (netType & monitor.getCurNetType()) != 0;
        }
    }

    private final int CAPACITY = 1000;
    List<ReportData> queue;
    WeakReference<Reporter> reporter;
    ProcessWaitEvent queueLock;
    private WeakReference<INetMonitor> netMonitor;
    AtomicBoolean flushing;
}
