/*
 * Configures a request's connection before it is opened: user agent, timeouts, caller headers, the
 * HTTP method and, for POST, default headers, optional body encryption and the Content-Length.
 * Problems are recorded with setError instead of thrown. The nested handler then picks the next
 * step: a recorded error goes to ErrorHandleTask, success goes to ConnectTask, and a non-null
 * error given to onError fails the request as internal. With encryption on, the length covers the
 * encrypted body and the cipher data is stored on the response.
 */
package com.weltevo.soter.impl.httpnetwork;

import android.text.TextUtils;

import com.weltevo.soter.common.ProcessWaitEvent;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;
import com.weltevo.soter.ext.stone.IStone;
import com.weltevo.soter.ext.stone.IStoneData;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

import exceptions.CanceledException;
import exceptions.EncryptException;
import exceptions.ParameterException;
import unnamed.ErrorCallback;
import unnamed.SafeTask;
import unnamed.WorkerPool;

public final class RequestSetupTask extends SafeTask {
    private HttpConnectionTask request;

    public RequestSetupTask(HttpConnectionTask request) {
        this.request = request;
    }

    public final HttpConnectionTask getRequest() {
        return this.request;
    }

    public final void doWork() {
        if(this.request.isFinished()) {
            return;
        }

        // This is set first so that a caller header with the same name, applied below, replaces
        // it.
        this.request.connection.setRequestProperty("User-agent", "soter/1.0");
        // The stricter of the global and per-request limits wins. With the global 15000 ms and a
        // policy of 30000, the connection gets 15000, while a policy of 5000 gives 5000.
        this.request.connection.setConnectTimeout(
                Math.min(HttpConfig.getInstance().getConnectTimeout(),
                        this.request.policy.getConnectTimeout()));
        this.request.connection.setReadTimeout(
                Math.min(HttpConfig.getInstance().getReadTimeout(),
                        this.request.policy.getReadTimeout()));

        if (this.request.request.getHeaders() != null) {
            Iterator<Map.Entry<String, String>> iterator =
                    this.request.request.getHeaders().entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                this.request.connection.setRequestProperty(entry.getKey(),entry.getValue());
            }
        }
        // Anything thrown from here is caught below and recorded, including ProtocolException from
        // an unsupported method, CanceledException and EncryptException. ErrorHandleTask then maps
        // it to an error code, or it ends quietly for a finished request.
        try {
            ((HttpURLConnection) this.request.connection).setRequestMethod(this.request.request.getMethod().method);
            this.request.request.getMethod().name();
            switch (this.request.request.getMethod()) {
                case GET:
                    this.request.connection.setDoInput(true);
                    this.request.connection.setDefaultUseCaches(true);
                    // No chunked streaming mode here: a GET sends no body, and with a streaming mode
                    // set the JDK connection asks for the output stream when reading.
                    break;

                case POST:
                    this.request.connection.setDoOutput(true);
                    this.request.connection.setDoInput(true);

                    // These defaults apply only when the caller's headers left the property unset.
                    if (this.request.connection.getRequestProperty("accept") == null) {
                        this.request.connection.setRequestProperty("accept", "*/*");
                    }

                    if (this.request.connection.getRequestProperty("connection") == null) {
                        this.request.connection.setRequestProperty("connection", "keep-Alive");
                    }

                    if (this.request.connection.getRequestProperty("Content-Type") == null) {
                        this.request.connection.setRequestProperty("Content-Type", "application/octet-stream");
                    }

                    // Length is computed when the caller did not set it or when encryption is on,
                    // since encryption changes the body. It covers the byte body, after any
                    // encryption, plus the body file's size if the file exists.
                    if (this.request.connection.getRequestProperty("Content-Length") == null
                            || this.request.policy.getEnableEncrypt()) {
                        long length = 0L;
                        if (this.request.request.getBytesBody() != null) {
                            byte[] bytesBody = this.request.request.getBytesBody();
                            if (this.request.policy.getEnableEncrypt()) {
                                // The A header is set to 00000002 for an encrypted body. The plain
                                // branch below sets 00000001 only when the caller gave no A value,
                                // so a caller's value survives there but is overwritten here.
                                this.request.connection.setRequestProperty("A", "00000002");
                                new StringBuilder().append("encrypt body data length: ").append(this.request.request.getBytesBody().length).toString();
                                IStone stoneCipher = this.request.context.get().getStoneCipher();

                                // wait up to two rounds for the cipher to become ready
                                ProcessWaitEvent waitEvent = new ProcessWaitEvent();

                                // At most two rounds run. Each round first throws
                                // CanceledException if the request has finished, stops as soon as
                                // ko() returns true, and otherwise calls await(3000L) on the fresh
                                // event before trying again. The check after the loop throws
                                // EncryptException if ko() is still false.
                                for(int i = 0; i < 2; ++i) {
                                    if(this.request.isFinished()) {
                                        throw new CanceledException();
                                    }

                                    if(stoneCipher.ko()) {
                                        break;
                                    }

                                    waitEvent.await(3000L);
                                }

                                if (!stoneCipher.ko()) {
                                    throw new EncryptException();
                                }

                                IStoneData data =
                                        stoneCipher.cd(bytesBody);

                                // The length is taken from what cd() returns on the result, so
                                // with encryption on, the header describes the encrypted bytes; a
                                // null result counts as an encryption failure.
                                bytesBody = data.cd();
                                if (bytesBody == null) {
                                    throw new EncryptException();
                                }

                                this.request.response.setCipherData(data);
                            } else if (TextUtils.isEmpty(this.request.connection
                                    .getRequestProperty("A"))) {
                                this.request.connection.setRequestProperty("A", "00000001");
                            }
                            length += (long) bytesBody.length;
                        }

                        // Example: a 100-byte body plus an existing 400-byte body file gives a
                        // Content-Length of 500. If the file path does not exist, only the 100
                        // bytes count, and with neither a byte body nor a file the header is 0.
                        if (this.request.request.getBodyFile() != null) {
                            String path = this.request.request.getBodyFile();
                            File file = new File(path);
                            if (file.exists()) {
                                length += file.length();
                            }
                        }
                        this.request.connection.setRequestProperty("Content-Length", String.valueOf(length));
                    }
                    break;

                case HEAD:
                    this.request.connection.setDoInput(true);
                    break;

                // Any other method that setRequestMethod accepted is recorded as a
                // ParameterException, which ErrorHandleTask reports as HTTP_MSG_PARAMETER_ERROR.
                default:
                    this.setError(new ParameterException("not set request method"));
                    return;
            }
        } catch (Exception e) {
            this.setError(e);
        }
    }

    public static final class RequestSetupExceptionHandler implements ErrorCallback {

        public RequestSetupExceptionHandler() {
        }

        public final void onError(Runnable task, Throwable error) {
            if (task instanceof RequestSetupTask) {
                RequestSetupTask requestSetupTask = (RequestSetupTask) task;
                // A finished request gets no next step, so the chain stops here.
                if (requestSetupTask.getRequest().isFinished()) {
                    return;
                }

                if (error != null) {
                    // internal error
                    requestSetupTask.getRequest().response.setException(error.toString());
                    requestSetupTask.getRequest().response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_INTERNAL_ERROR);
                    requestSetupTask.getRequest().notifyFailed();
                } else {
                    if (requestSetupTask.getError() != null) {
                        ErrorHandleTask errorHandleTask = new ErrorHandleTask(requestSetupTask.getRequest(), requestSetupTask.getError());
                        errorHandleTask.setErrorHandler(new ErrorHandleTask.ErrorHandleExceptionHandler());
                        WorkerPool.getInstance().submit(errorHandleTask);
                    } else {
                        ConnectTask connectTask = new ConnectTask(requestSetupTask.getRequest());
                        connectTask.setErrorHandler(new ConnectTask.ConnectExceptionHandler());
                        WorkerPool.getInstance().submit(connectTask);
                    }
                }
            }

        }
    }
}
