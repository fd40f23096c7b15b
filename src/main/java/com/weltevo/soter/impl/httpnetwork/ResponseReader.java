/*
 * Reads the HTTP response for a task as a worker-pool stage. It records status, content length and
 * last-modified time, then reads the body either into memory or into a temp file. Bodies of
 * unknown length, or longer than a positive policy limit, go to a file; other bodies are read
 * whole and must match the declared length. With encryption on, the received bytes pass through
 * the cipher data before being stored. ResponseReadErrorHandler turns a recorded error into an
 * ErrorHandleTask, a throwable it receives into a failed task, and a clean run into
 * notifySucceeded.
 */
package com.weltevo.soter.impl.httpnetwork;

import com.weltevo.soter.SoterConfigManager;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.HttpResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.UUID;

import exceptions.CanceledException;
import exceptions.ContentLengthException;
import exceptions.DecryptException;
import exceptions.HttpStatusException;
import unnamed.ErrorCallback;
import unnamed.SafeTask;
import unnamed.WorkerPool;

final public class ResponseReader extends SafeTask {

    public ResponseReader(HttpConnectionTask task) {
        this.task = task;
    }

    /**
     * Reads to end of stream into one contiguous array, allocating a new array each time and
     * copying the previous bytes plus the new chunk. For example, chunks of 4096 and then 1000
     * bytes give arrays of 4096 and then 5096 bytes. The buffer uses the larger of the global and
     * policy chunk sizes. If the task finishes meanwhile, reading stops and CanceledException is
     * thrown; an empty stream yields a zero-length array.
     */
    private byte[] readBytes(final InputStream in) throws IOException, CanceledException {
        byte[] inBuf = new byte[Math.max(HttpConfig.getInstance().getChunkSize(), this.task.policy.getChunkSize())];
        ByteBuffer result = null;
        int readSize = 0;

        while (!this.task.isFinished()) {
            int n = in.read(inBuf, 0, inBuf.length);

            if (n < 0) {
                break;
            }

            if (n > 0) {
                readSize += n;
                ByteBuffer curBuf = ByteBuffer.allocate(readSize);
                if (result != null) {
                    // result's backing array is always exactly full, so copying it whole keeps
                    // earlier bytes in order.
                    curBuf.put(result.array());
                }
                curBuf.put(inBuf, 0, n);
                result = curBuf;
            }
        }

        if (this.task.isFinished()) {
            throw new CanceledException();
        }

        if (result != null) {
            return result.array();
        }

        return new byte[0];
    }

    /**
     * Streams the body into a file named by a random UUID, placed in the context's cache dir if it
     * has one and otherwise at a relative path. Returns that path, or throws CanceledException if
     * the task finished during the read.
     */
    private String saveToFile(final InputStream in) throws IOException, CanceledException {

        String path = null;
        String cacheDir = this.task.context.get().getCacheDir();
        if (cacheDir != null) {
            path = cacheDir + "/" + UUID.randomUUID().toString();
        } else {
            path = UUID.randomUUID().toString();
        }

        File dataFile = new File(path);

        FileOutputStream fis = new FileOutputStream(dataFile, true);
        FileChannel fc = fis.getChannel();

        byte[] inBuf = new byte[Math.max(HttpConfig.getInstance().getChunkSize(), this.task.policy.getChunkSize())];

        try {
            while (!this.task.isFinished()) {
                // Unlike readBytes, a read of 0 bytes also ends this loop.
                int readBytes = in.read(inBuf, 0, inBuf.length);
                if (readBytes > 0) {
                    if (readBytes > 0) {
                        ByteBuffer buffer = ByteBuffer.allocate(readBytes);
                        buffer.clear();
                        buffer.put(inBuf, 0, readBytes);
                        buffer.flip();

                        // FileChannel.write may take only part of the buffer, so it loops until
                        // the buffer is drained.
                        while (buffer.hasRemaining()) {
                            fc.write(buffer);
                        }

                        // force(true) pushes each chunk's data and file metadata to storage before
                        // the next read.
                        fc.force(true);
                    }
                } else {
                    break;
                }
            }
        } finally {
            fc.close();
            fis.close();
        }

        if (this.task.isFinished()) {
            throw new CanceledException();
        }

        return path;
    }

    @Override
    public void doWork() {

        if (this.task.isFinished()) {
            return;
        }

        InputStream in = null;
        try {
            // getResponseCode connects if needed and waits for the status line.
            this.task.response.setResponseCode(((HttpURLConnection)this.task.connection).getResponseCode());
            // A status of 400 or above is recorded as an HttpStatusException and the body is not
            // read.
            if (this.task.response.getResponseCode() >= 400) {
                setError(new HttpStatusException());
                return;
            }

            int contentLength = this.task.connection.getContentLength();
            this.task.response.setContentLength(contentLength);
            this.task.response.setLastmodified(this.task.connection.getLastModified());

            in = new BufferedInputStream(this.task.connection.getInputStream());

            // With a limit of 1000: a length of -1 or 5000 goes to a file, 500 is read into
            // memory, and 0 reads nothing and leaves the body unset. With a limit of 0 or less,
            // only unknown lengths go to a file.
            if (contentLength < 0 || (this.task.policy.getLimitSize() > 0 && contentLength > this.task.policy.getLimitSize())) {
                // Save data to file
                String path = saveToFile(in);

                File file = new File(path);

                // A declared length that went to a file must equal the saved file's size.
                if (contentLength > 0 && contentLength != file.length()) {
                    setError(new ContentLengthException("content length : " + contentLength + "; recv length : " + file.length()));
                    return;
                }

                // Unknown response length
                if (contentLength < 0) {
                    String encoding = this.task.connection.getHeaderField("Transfer-Encoding");

                    // Only chunked bodies of unknown length pass through the cipher data here. The
                    // result becomes the in-memory body and the content length, and the file path
                    // is still recorded below.
                    if (encoding != null && encoding.equals("chunked")) {
                        if (this.task.policy.getEnableEncrypt()) {
                            byte[] receivedData = this.task.response.getCipherData().fh(SoterConfigManager.readFileBytes(path));
                            if (receivedData == null) {
                                throw new DecryptException();
                            }
                            this.task.response.setContentLength(receivedData.length);
                            this.task.response.setResponseBody(receivedData);
                        }
                    }
                }

                // Recording the path lets cleanup delete the file once the listeners have run.
                this.task.response.setResponseBodyFile(path);
            } else if (contentLength > 0) {

                // No body is read for HEAD requests
                if (this.task.request.getMethod() == HttpRequest.RequestMethod.HEAD) {
                    return;
                }

                // Make data contiguous
                byte[] receivedData = readBytes(in);

                if (receivedData.length != contentLength) {
                    setError(new ContentLengthException("content length : " + contentLength + "; recv length : " + receivedData.length));
                    return;
                }

                if (this.task.policy.getEnableEncrypt()) {
                    // A null result from the cipher data becomes a DecryptException, which the
                    // catch below records as the error.
                    receivedData = this.task.response.getCipherData().fh(receivedData);
                    if (receivedData == null) {
                        throw new DecryptException();
                    }
                    this.task.response.setContentLength(receivedData.length);
                }

                this.task.response.setResponseBody(receivedData);
            }

        } catch (Exception e) {
            // Caught exceptions, including the CanceledException thrown for a finished task, are
            // recorded instead of thrown; the handler skips finished tasks anyway.
            setError(e);
            return;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                setError(e);
            }
        }
    }

    public static final class ResponseReadErrorHandler implements ErrorCallback {
        @Override
        public void onError(final Runnable r, final Throwable e) {
            // 如果有异常,更新状态,执行失败的流程
            if (r instanceof ResponseReader) {
                ResponseReader responseReader = (ResponseReader)r;
                if (responseReader.getTask().isFinished()) {
                    return;
                }

                if (e != null) {
                    responseReader.getTask().response.setException(e.toString());
                    responseReader.getTask().response.setErrCode(HttpResponse.ErrorCode.HTTP_MSG_INTERNAL_ERROR);
                    responseReader.getTask().notifyFailed();
                    return;
                }

                if (responseReader.getError() != null) {
                    ErrorHandleTask task = new ErrorHandleTask(responseReader.getTask(), responseReader.getError());
                    task.setErrorHandler(new ErrorHandleTask.ErrorHandleExceptionHandler());
                    WorkerPool.getInstance().submit(task);
                } else {
                    // In the code shown, this is the only path that reaches SUCCEEDED.
                    responseReader.getTask().notifySucceeded();
                }
            }
        }
    }

    public final HttpConnectionTask getTask() {
        return task;
    }

    private HttpConnectionTask task = null;
}
