/*
 * Turns the exception recorded by an earlier step into the request's outcome. Most exception types
 * set an error code on the response and then fail the request with the exception's text. A
 * cancellation ends silently, a SocketException hands off to a delayed network check, and a socket
 * timeout restarts the request while retries remain. An exception matching no branch still fails
 * the request, only without an error code.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLPeerUnverifiedException;

import exceptions.CanceledException;
import exceptions.CertVerifyException;
import exceptions.DecryptException;
import exceptions.EncryptException;
import exceptions.InternalException;
import exceptions.ParameterException;
import unnamed.ErrorCallback;
import unnamed.SafeTask;
import unnamed.Scheduler;

public final class ErrorHandleTask extends SafeTask {
    HttpConnectionTask request;
    Exception cause;

    public ErrorHandleTask(HttpConnectionTask request, Exception cause) {
        this.request = request;
        this.cause = cause;
    }

    public final HttpConnectionTask getRequest() {
        return this.request;
    }

    public final void doWork() {
        if (this.request.isFinished()) {
            return;
        }

        if (this.cause == null) {
            throw new RuntimeException("exception is null");
        }
        // Cancellation leaves the request as it is, with no failure callback.
        if (this.cause instanceof CanceledException) {
            return;
        }

        // Branch order matters: ProtocolException, SSLPeerUnverifiedException, SocketException,
        // UnknownHostException and SocketTimeoutException are all IOException subclasses. The
        // IOException branch must therefore stay last and act only as a catch-all.
        if (this.cause instanceof InternalException) {
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_INTERNAL_ERROR);
        } else if (this.cause instanceof ParameterException) {
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_PARAMETER_ERROR);
        } else if (this.cause instanceof ProtocolException) {
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_PARAMETER_ERROR);
        } else if (this.cause instanceof CertVerifyException) {
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_CERT_VERIFY_ERROR);
        } else if (this.cause instanceof SSLPeerUnverifiedException) {
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_CERT_VERIFY_ERROR);
        } else if (this.cause instanceof EncryptException) {
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_ENCRYPT_ERROR);
        } else if (this.cause instanceof DecryptException) {
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_DECRYPT_ERROR);
        } else if (this.cause instanceof SocketException) {
            // Instead of failing now, DelayedErrorTask checks the network after the net-change
            // wait, 3000 ms by default, and then decides between failing and retrying.
            Scheduler.getInstance().scheduleOnce(new DelayedErrorTask(this),
                    HttpConfig.getInstance().getNetChangeWaitTime(),
                    TimeUnit.MILLISECONDS);
            return;
        } else if (this.cause instanceof UnknownHostException) {
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_DNS_VERIFY_ERROR);
        } else if (this.cause instanceof SocketTimeoutException) {
            // attempts counts the restarts already made. With a retry count of 2, the first two
            // timeouts raise attempts to 1 and then 2 and restart the request; the third sees 2 >
            // 2 false and fails with HTTP_MSG_NET_TIMEOUT.
            if (this.request.policy.getRetryCount() > this.request.attempts) {
                this.request.attempts++;
                this.request.resetState();
                new StringBuilder().append("timeout : ").append(this.cause.toString()).toString();
                new StringBuilder().append("current retry count : ").append(this.request.attempts).toString();
                this.request.start();
                return;
            }
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_NET_TIMEOUT);
        } else if (this.cause instanceof IOException) {
            this.request.response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_IO_ERROR);
        }

        this.request.response.setException(this.cause.toString());
        Exception temp = this.cause;
        this.request.notifyFailed();
    }

    public static final class ErrorHandleExceptionHandler implements ErrorCallback {
        public ErrorHandleExceptionHandler() {
        }

        /**
         * Only a non-null error is acted on, and it fails the request as internal. A null error
         * needs no routing because this task submits no follow-up task to the worker pool.
         */
        public final void onError(Runnable task, Throwable error) {
            if (task instanceof ErrorHandleTask) {
                ErrorHandleTask errorHandleTask = (ErrorHandleTask) task;
                if (error != null) {
                    // internal error
                    errorHandleTask.getRequest().response.setException(error.toString());
                    errorHandleTask.getRequest().response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_INTERNAL_ERROR);
                    errorHandleTask.getRequest().notifyFailed();
                }
            }
        }
    }
}
