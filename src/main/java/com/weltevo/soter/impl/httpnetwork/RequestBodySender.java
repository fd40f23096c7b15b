/*
 * Writes the request body to the open connection as a worker-pool stage. It sends the byte body
 * first, replaced by the cipher data's output when encryption is on, and then streams the body
 * file's contents in read-buffer-sized chunks. Errors are recorded with setError instead of being
 * thrown. BodySendErrorHandler then picks the next step: a throwable it receives fails the task
 * with an internal error, and a recorded error goes to ErrorHandleTask. Otherwise a ResponseReader
 * is submitted.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.ErrorCallback;
import unnamed.SafeTask;
import unnamed.WorkerPool;

final public class RequestBodySender extends SafeTask {

    public RequestBodySender(HttpConnectionTask task) {
        this.task = task;
    }

    @Override
    public void doWork() {

        // A finished task sends nothing; the handler also ignores finished tasks, so the request
        // stops here.
        if (this.task.isFinished()) {
            return;
        }

        // With neither body form set, nothing is written and the connection's output stream is
        // never requested.
        if (this.task.request.getBytesBody() == null && this.task.request.getBodyFile() == null) {
            return;
        }

        OutputStream out = null;
        try {
            out = new BufferedOutputStream(this.task.connection.getOutputStream());

            // Upload data from bytes body
            if (this.task.request.getBytesBody() != null) {

                byte[] sendData = this.task.request.getBytesBody();
                // With encryption on, the bytes written come from the response's cipher data; the
                // plain body only decides that this branch runs.
                if (this.task.policy.getEnableEncrypt()) {
                    sendData = this.task.response.getCipherData().cd();
                }

                out.write(sendData);
                out.flush();
            }

            // Upload data from data file
            if (this.task.request.getBodyFile() != null) {

                File file = new File(this.task.request.getBodyFile());
                // A missing body file ends the upload with no recorded error, so the handler still
                // moves on to reading the response.
                if (!file.exists()) {
                    return;
                }

                // The buffer size comes from HttpConfig's read buffer size; each chunk is flushed
                // as soon as it is written.
                byte[] inBuf = new byte[HttpConfig.getInstance().getReadBufSize()];
                FileInputStream fis = new FileInputStream(file);

                try {
                    while (true) {
                        int n = fis.read(inBuf, 0, inBuf.length);
                        // read returns -1 at end of file; a return of 0 also stops the loop.
                        if (n <= 0) {
                            break;
                        }

                        out.write(inBuf, 0, n);
                        out.flush();
                    }
                } finally {
                    fis.close();
                }
            }

            out.close();
        } catch (Exception e) {
            // Recorded errors, unlike thrown ones, route the task through ErrorHandleTask.
            setError(e);
            return;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                setError(e);
            }
        }
    }

    public static final class BodySendErrorHandler implements ErrorCallback {
        @Override
        public void onError(final Runnable r, final Throwable e) {
            // 如果有异常,更新状态,执行失败的流程
            if (r instanceof RequestBodySender) {
                RequestBodySender bodySender = (RequestBodySender)r;
                // A task that finished during the upload is neither failed nor advanced again.
                if (bodySender.getTask().isFinished()) {
                    return;
                }

                if (e != null) {
                    bodySender.getTask().response.setException(e.toString());
                    bodySender.getTask().response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_INTERNAL_ERROR);
                    bodySender.getTask().notifyFailed();
                    return;
                }

                if (bodySender.getError() != null) {
                    ErrorHandleTask task = new ErrorHandleTask(bodySender.getTask(), bodySender.getError());
                    task.setErrorHandler(new ErrorHandleTask.ErrorHandleExceptionHandler());
                    WorkerPool.getInstance().submit(task);
                } else {
                    ResponseReader responseReader = new ResponseReader(bodySender.getTask());
                    responseReader.setErrorHandler(new ResponseReader.ResponseReadErrorHandler());
                    WorkerPool.getInstance().submit(responseReader);
                }
            }
        }
    }


    public final HttpConnectionTask getTask() {
        return task;
    }

    private HttpConnectionTask task = null;

}
