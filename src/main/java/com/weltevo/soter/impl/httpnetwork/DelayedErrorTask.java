/*
 * Runs after the net-change wait that follows a SocketException. If one of the request's allowed
 * network types is available, the request fails as HTTP_MSG_INTERRUPT. Otherwise a NetRetryTask is
 * scheduled after the net-shake delay, 5000 ms by default, so with default timings the retry check
 * runs about 8000 ms after the error.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.util.concurrent.TimeUnit;

import unnamed.Scheduler;

final class DelayedErrorTask implements Runnable {
    private ErrorHandleTask task;

    DelayedErrorTask(ErrorHandleTask task) {
        this.task = task;
    }

    public final void run() {
        if(this.task.request.networkWatcher.get()
                .isNetTypeAvailable(this.task.request.policy.getNetworkType())) {
            this.task.request.response.setErrCode(
                    HttpResponse.ErrorCode.HTTP_MSG_INTERRUPT
            );
            this.task.request.response.setException(this.task.cause.toString());
            Exception e = this.task.cause;
            this.task.request.notifyFailed();
        } else {
            Scheduler.getInstance().scheduleOnce(new NetRetryTask(this.task.request, this.task.cause),
                    (long)HttpConfig.getInstance().getNetShakeDelayTime(),
                    TimeUnit.MILLISECONDS);
        }
    }
}
