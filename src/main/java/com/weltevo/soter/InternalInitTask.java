/*
 * Deferred task that calls init with the stored context on the SoterInternal instance it was built
 * with, rather than on a looked-up singleton.
 */
package com.weltevo.soter;

import android.content.Context;

import unnamed.SafeTask;

final class InternalInitTask extends SafeTask {

    private SoterInternal internal;
    private Context context;

    InternalInitTask(SoterInternal internal, Context context) {
        this.internal = internal;
        this.context = context;
    }

    @Override
    public final void doWork() {
        internal.init(context);
    }
}
