/*
 * Opens the prepared connection for one request and, for secure requests where the runtime asks
 * for bidirectional verification and the request carries an expected subject, checks the server's
 * own certificate subject against it. Failures are not thrown but recorded with setError. The
 * nested handler then picks the next step: a recorded error goes to ErrorHandleTask, a clean run
 * goes to RequestBodySender, and a non-null error given to onError fails the request at once as an
 * internal error. Each step first checks isFinished, so a finished request is not touched again.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

import exceptions.CertVerifyException;
import unnamed.ErrorCallback;
import unnamed.SafeTask;
import unnamed.WorkerPool;

public final class ConnectTask extends SafeTask {
    private HttpConnectionTask request;

    public ConnectTask(HttpConnectionTask request) {
        this.request = request;
    }

    public final HttpConnectionTask getRequest() {
        return this.request;
    }

    /**
     * Compares the first certificate of the server's chain, which is the server's own certificate,
     * with the expected subject as an exact match on its subject DN text. Each failure path
     * records an error and returns false. A mismatch stores CertVerifyException carrying the
     * actual subject, a null or empty chain stores "no certificates", and an unverified peer
     * stores the SSL exception itself. ErrorHandleTask maps all of these to
     * HTTP_MSG_CERT_VERIFY_ERROR.
     */
    private boolean verifyCertificate(HttpsURLConnection secureConnection, String subject) {
        try {
            Certificate[] certs = secureConnection.getServerCertificates();
            if (certs != null && certs.length > 0) {
                String sourceSubject =
                        ((X509Certificate) certs[0]).getSubjectDN().toString();

                if (sourceSubject.equals(subject)) {
                    return true;
                } else {
                    this.setError(new CertVerifyException(sourceSubject));
                    return false;
                }
            } else {
                this.setError(new CertVerifyException("no certificates"));
                return false;
            }
        } catch (SSLPeerUnverifiedException e) {
            this.setError(e);
            return false;
        }
    }

    public final void doWork() {
        if(this.request.isFinished()) {
            return;
        }
        try {
            this.request.connection.connect();
        } catch (IOException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("connect failed : ").append(e.toString());
            this.setError(e);
            return;
        }

        if (this.request.isSecure() &&
                this.request.context.get().getRuntime().getBidirectionalVerification() &&
                this.request.request.getSubjectStr() != null) {
            this.verifyCertificate((HttpsURLConnection) this.request.connection,
                    this.request.request.getSubjectStr());
        }

    }

    public static final class ConnectExceptionHandler implements ErrorCallback {
        public ConnectExceptionHandler() {
        }

        public final void onError(Runnable task, Throwable error) {
            if (task instanceof ConnectTask) {
                ConnectTask connectTask = (ConnectTask) task;
                if (connectTask.getRequest().isFinished()) {
                    return;
                }
                if (error != null) {
                    // internal error
                    connectTask.getRequest().response.setException(error.toString());
                    connectTask.getRequest().response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_INTERNAL_ERROR);
                    connectTask.getRequest().notifyFailed();
                } else {
                    if (connectTask.getError() != null) {
                        ErrorHandleTask errorHandleTask = new ErrorHandleTask(connectTask.getRequest(), connectTask.getError());
                        errorHandleTask.setErrorHandler(new ErrorHandleTask.ErrorHandleExceptionHandler());
                        WorkerPool.getInstance().submit(errorHandleTask);
                    } else {
                        RequestBodySender requestBodySender = new RequestBodySender(connectTask.getRequest());
                        requestBodySender.setErrorHandler(new RequestBodySender.BodySendErrorHandler());
                        WorkerPool.getInstance().submit(requestBodySender);
                    }
                }
            }
        }
    }
}
