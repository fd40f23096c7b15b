/*
 * Background task whose doWork starts asynchronous initialization of the SoterInternal singleton
 * with the context it was constructed with.
 */
package com.weltevo.soter;

import android.content.Context;

import unnamed.SafeTask;

final class AsyncInitTask extends SafeTask {

    private Soter soter;
    private Context context;

    @Override
    public final void doWork() {
        SoterInternal.getInstance().asyncInit(context);
    }

    AsyncInitTask(Soter soter, Context context) {
        this.soter = soter;
        this.context = context;
    }
}
