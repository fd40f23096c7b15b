/*
 * Holds per-request network settings as a mutable object whose setters each return the same
 * instance, so calls can be chained, and whose getters read the values back. Fields start from the
 * defaults written beside them, and otherwise from zero or false.
 */
package com.weltevo.soter.ext.httpnetwork;

/**
 * 我们支持的请求策略
 */

public class HttpPolicy {
    /**
     * Both timeouts default to 15000 until a setter replaces them.
     */
    private int connectTimeout = 15000, readTimeout = 15000;
    private int retryCount;
    private long invalidTime;
    /**
     * These two fields have package access, so classes in this package can read them without the
     * getters.
     */
    int networkType;
    boolean waitNetwork;
    private int chunkSize = 8192;
    /**
     * Defaults to 512 * 1024 = 524288.
     */
    private int limitSize = 512 * 1024;
    private boolean enableEncrypt;

    public HttpPolicy setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
        return this;
    }

    public HttpPolicy setNetworkType(int networkType) {
        this.networkType = networkType;
        return this;
    }

    public HttpPolicy setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    /**
     * The argument is a boxed Boolean that is unboxed into the primitive field, so passing null
     * throws NullPointerException.
     */
    public HttpPolicy setWaitNetwork(Boolean waitNetwork) {
        this.waitNetwork = waitNetwork;
        return this;
    }

    public HttpPolicy setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpPolicy setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpPolicy setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
        return this;
    }

    public HttpPolicy setLimitSize(int limitSize) {
        this.limitSize = limitSize;
        return this;
    }


    public boolean getWaitNetwork() {
        return waitNetwork;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public long getInvalidTime() {
        return this.invalidTime;
    }


    public int getReadTimeout() {
        return this.readTimeout;
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getChunkSize() {
        return this.chunkSize;
    }

    public int getLimitSize() {
        return this.limitSize;
    }

    public boolean getEnableEncrypt() {
        return this.enableEncrypt;
    }

    public HttpPolicy setEnableEncrypt(boolean enableEncrypt) {
        this.enableEncrypt = enableEncrypt;
        return this;
    }
}
