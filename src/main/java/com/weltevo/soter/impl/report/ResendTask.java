/*
 * Replays cached report records. Each run takes entries one at a time from the reporter's
 * preferences, decodes them with NativeCall.zxd, unmarshalls a ReportData from a Parcel and hands
 * it to Reporter.sendOnce. A successful send deletes its entry. A failure raises the record's
 * tryCount and ends the run.
 */
package com.weltevo.soter.impl.report;

import android.os.Parcel;
import android.util.Pair;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.common.NativeCall;
import com.weltevo.soter.ext.report.ReportData;

import unnamed.SafeTask;

final class ResendTask extends SafeTask {
    private Reporter reporter;

    ResendTask(Reporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void doWork() {
        int sendCount = 0;

        //resend at most batchSize entries per run
        while (sendCount < reporter.batchSize) {
            Pair<String, String> pair = reporter.preferences.getOneValue();
            if (pair == null) {
                break;
            }
            byte[] data = NativeCall.zxd(pair.second);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            ReportData reportData = (ReportData) SoterConfigManager.readObject(parcel);
            // check network to decide whether is sending
            if (reporter.netPolicy.isNetTypeEnabled(reportData.netType)) {
                boolean success = reporter.sendOnce(reportData);
                if (success) {
                    reporter.preferences.delValue(pair.first);
                    // Only successes count toward batchSize; every other branch leaves the loop.
                    ++sendCount;
                } else {
                    reportData.tryCount++;
                    // A record whose tryCount is already 5 is deleted on its next failure, when
                    // the count becomes 6.
                    if (reportData.tryCount > 5) {
                        reportData.trace("remove from cache");
                        reportData.getTrace();
                        reporter.preferences.delValue(pair.first);
                        break;
                    } else {
                        reportData.trace("put into cache again");
                        Parcel tmp = Parcel.obtain();
                        SoterConfigManager.writeObject(tmp, reportData);
                        tmp.setDataPosition(0);
                        data = tmp.marshall();
                        // Writing back under the same key pair.first replaces the old entry, so
                        // the raised tryCount carries into the next run.
                        reporter.preferences.putValue(pair.first, NativeCall.zxc(data));
                        break;
                    }
                }
            } else {
                // A disabled network type ends the whole run and leaves the entry cached for a
                // later run.
                break;
            }
        }
    }
}
