/*
 * Takes a second look at a request that hit a SocketException. If an allowed network type is up,
 * it resets and restarts the request. If not, a policy that waits for the network parks the
 * request in the NetWaitQueue, and any other policy fails it with HTTP_MSG_NETTYPE_ERROR and the
 * original exception text. Finished requests are skipped.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

public final class NetRetryTask implements Runnable {
    private HttpConnectionTask request;
    private Exception cause;

    public NetRetryTask(HttpConnectionTask request, Exception exception) {
        this.request = request;
        this.cause = exception;
    }

    public final void run() {
        if(this.request.isFinished()) {
            return;
        }

        if(this.request.networkWatcher.get()
                .isNetTypeAvailable(this.request.policy.getNetworkType())) {
            this.request.resetState();
            this.request.start();
        } else {
            if(this.request.policy.getWaitNetwork()) {
                this.request.networkWatcher.get()
                        .addPendingRequest(this.request);
            } else {
                this.request.response.setErrCode(
                        HttpResponse.ErrorCode.HTTP_MSG_NETTYPE_ERROR
                );
                this.request.response.setException(this.cause.toString());
                Exception e = this.cause;
                this.request.notifyFailed();
            }
        }
    }
}
