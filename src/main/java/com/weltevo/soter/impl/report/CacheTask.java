/*
 * Takes one report record off the caller's thread. A record with cache set is written into a
 * Parcel, marshalled, passed through NativeCall.zxc and stored in the reporter's preferences,
 * where ResendTask later reads it back. Any other record goes onto the reporter's in-memory queue
 * for SendLoopTask.
 */
package com.weltevo.soter.impl.report;

import android.os.Parcel;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.common.NativeCall;
import com.weltevo.soter.ext.report.ReportData;

import java.util.UUID;

import unnamed.SafeTask;

final class CacheTask extends SafeTask {
    private Reporter reporter;
    private ReportData data;

    CacheTask(Reporter reporter, ReportData data) {
        this.reporter = reporter;
        this.data = data;
    }

    @Override
    public final void doWork() {
        if (data.cache) {
            data.trace("put into data cache");
            Parcel parcel = Parcel.obtain();
            SoterConfigManager.writeObject(parcel, data);
            parcel.setDataPosition(0);
            byte[] dataByte = parcel.marshall();
            // A fresh random UUID key gives every cached record its own entry, so equal records
            // never overwrite one another.
            reporter.preferences.putValue(UUID.randomUUID().toString(), NativeCall.zxc(dataByte));
        } else {
            data.trace("put into data queue");
            reporter.queue.add(data);
        }
    }
}
