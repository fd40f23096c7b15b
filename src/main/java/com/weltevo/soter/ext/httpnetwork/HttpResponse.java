/*
 * Carries the result of one HTTP request: status code, an ErrorCode, content length, last-modified
 * value, body as bytes or as a file path, the request tag, an exception message and an IStoneData
 * value. Setters return the same instance for chaining. A timestamped trace log collects steps,
 * and trace, getTrace and clearTrace each lock on this object, so they can be called from
 * different threads.
 */
package com.weltevo.soter.ext.httpnetwork;

import com.weltevo.soter.ext.stone.IStoneData;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 封装一次Http请求服务器返回的响应消息
 */

public class HttpResponse {
    public enum ErrorCode {
        HTTP_MSG_SUCCESS,
        HTTP_MSG_CANCELED,
        HTTP_MSG_NET_TIMEOUT,
        HTTP_MSG_INTERRUPT,
        HTTP_MSG_RESPONSE_ERROR,
        HTTP_MSG_IO_ERROR,
        HTTP_MSG_NETTYPE_ERROR,
        HTTP_MSG_INVALID,
        HTTP_MSG_INTERNAL_ERROR,
        HTTP_MSG_PARAMETER_ERROR,
        HTTP_MSG_CERT_VERIFY_ERROR,
        HTTP_MSG_DNS_VERIFY_ERROR,
        HTTP_MSG_ENCRYPT_ERROR,
        HTTP_MSG_DECRYPT_ERROR,
    }

    private int responseCode;
    /**
     * Stores the ordinal of an ErrorCode rather than the constant, so the default 0 reads back as
     * HTTP_MSG_SUCCESS until setErrCode is called, and reordering the enum constants changes what
     * stored values mean.
     */
    private int errCode;
    private long contentLength;
    private long lastmodified;
    private byte[] responseBody;
    private String tag;
    private String exception;
    private String responseBodyFile;

    private IStoneData cipherData;

    public byte[] getResponseBody() {
        return this.responseBody;
    }

    public ErrorCode getErrCode() {
        // Maps the stored ordinal back through values(); an ordinal of 2, for example, returns
        // HTTP_MSG_NET_TIMEOUT.
        return ErrorCode.values()[this.errCode];
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public long getLastmodified() {
        return this.lastmodified;
    }

    public String getException() {
        return this.exception;
    }

    public String getTag() {
        return this.tag;
    }

    public String getResponseBodyFile() {
        return this.responseBodyFile;
    }

    public HttpResponse setContentLength(long contentLength) {
        this.contentLength = contentLength;
        return this;
    }

    public HttpResponse setErrCode(ErrorCode errCode) {
        // A null errCode throws NullPointerException here.
        this.errCode = errCode.ordinal();
        return this;
    }

    public HttpResponse setException(String exception) {
        this.exception = exception;
        return this;
    }

    public HttpResponse setLastmodified(long lastmodified) {
        this.lastmodified = lastmodified;
        return this;
    }

    public HttpResponse setResponseBody(byte[] responseBody) {
        this.responseBody = responseBody;
        return this;
    }

    public HttpResponse setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        return this;
    }

    public HttpResponse setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HttpResponse setResponseBodyFile(String responseBodyFile) {
        this.responseBodyFile = responseBodyFile;
        return this;
    }

    public IStoneData getCipherData() {
        return cipherData;
    }

    public HttpResponse setCipherData(IStoneData data) {
        cipherData = data;
        return this;
    }

    private List<String> traceLog = new LinkedList<>();

    /**
     * Each entry is prefixed with the current time in milliseconds followed by " : ".
     */
    public HttpResponse trace(String trace) {
        synchronized (this) {
            traceLog.add(System.currentTimeMillis() + " : " + trace);
        }
        return this;
    }

    /**
     * Appends every entry followed by a newline, then cuts the final newline, so entries X and Y
     * give X, newline, Y; an empty log returns an empty string.
     */
    public String getTrace() {
        String ret = "";
        synchronized (this) {
            Iterator<String> iterator = traceLog.iterator();
            while (iterator.hasNext()) {
                ret += iterator.next();
                ret += "\n";
            }
        }
        if (ret.length() > 0) {
            ret = ret.substring(0, ret.length() - 1);
        }
        return ret;
    }

    public void clearTrace() {
        synchronized (this) {
            traceLog.clear();
        }
    }
}
