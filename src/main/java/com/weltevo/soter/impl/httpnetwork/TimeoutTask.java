/*
 * Fails a request that is still unfinished when this runs, setting HTTP_MSG_INVALID and the
 * message "out of date"; a request that has already finished is left alone.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

public final class TimeoutTask implements Runnable {
    private HttpConnectionTask request;

    public TimeoutTask(HttpConnectionTask request) {
        this.request = request;
    }

    public final void run() {
        if(this.request.isFinished()) {
            return;
        } else {
            this.request.response.setException("out of date");
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_INVALID);
            this.request.notifyFailed();
        }
    }
}
