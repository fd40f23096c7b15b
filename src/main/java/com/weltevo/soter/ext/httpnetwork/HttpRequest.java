/*
 * Describes one HTTP request: its method, URL, headers, a body held as bytes or named by a file
 * path, a subject string and a tag. The constructor gives each request a random UUID tag, an empty
 * header map and its creation time in milliseconds, and the setters return the same instance for
 * chaining.
 */
package com.weltevo.soter.ext.httpnetwork;

import java.util.HashMap;
import java.util.UUID;

/**
 * 封装一次Http请求的请求信息.
 */

public class HttpRequest {
    private String subjectStr;
    private String method;
    private HashMap<String, String> headers;
    private byte[] bytesBody;
    private String url;
    private String tag;
    private String bodyFile;

    private long createTime;

    public HttpRequest() {
        tag = UUID.randomUUID().toString();
        headers = new HashMap<>();
        createTime = System.currentTimeMillis();
    }

    public byte[] getBytesBody() {
        return bytesBody;
    }

    /**
     * Returns the live map, so changes made by the caller alter this request's headers.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Rebuilds the enum from the stored string, which works because each constant's string equals
     * its name; if setMethod was never called the stored value is null and valueOf throws
     * NullPointerException.
     */
    public RequestMethod getMethod() {
        return RequestMethod.valueOf(method);
    }

    public String getSubjectStr() {
        return subjectStr;
    }

    public String getTag() {
        return this.tag;
    }

    public String getUrl() {
        return url;
    }

    public String getBodyFile() {
        return this.bodyFile;
    }

    public HttpRequest setBytesBody(byte[] bytesBody) {
        this.bytesBody = bytesBody;
        return this;
    }

    public HttpRequest setBodyFile(String bodyFile) {
        this.bodyFile = bodyFile;
        return this;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Copies every entry into the existing map, so a key already present is overwritten; a null
     * map adds nothing.
     */
    public HttpRequest addHeaders(HashMap<String, String> headers) {
        if (headers != null) {
            for (String k : headers.keySet()) {
                this.headers.put(k, headers.get(k));
            }
        }
        return this;
    }

    public HttpRequest addHeader(String k, String v) {
        // Drops the pair silently when either part is null, which keeps null out of the header
        // map.
        if (k == null || v == null) return this;
        headers.put(k, v);
        return this;
    }

    public HttpRequest setMethod(RequestMethod method) {
        this.method = method.method;
        return this;
    }

    public HttpRequest setSubjectStr(String subjectStr) {
        this.subjectStr = subjectStr;
        return this;
    }

    public HttpRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public enum RequestMethod {
        HEAD("HEAD"),
        GET("GET"),
        POST("POST");
        public String method;

        RequestMethod(String method) {
            this.method = method;
        }
    }

}
