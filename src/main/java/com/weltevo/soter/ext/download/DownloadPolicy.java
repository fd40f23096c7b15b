/*
 * Chainable settings for how a download runs: start and delay times, expiry time, overwrite and
 * auto flags, an allowed-network mask, a retry count and a memory size. Each setter stores its
 * value without checks and returns this, so a policy can be built in one expression and then
 * passed with a request.
 */
package com.weltevo.soter.ext.download;

/**
 * 下载策略
 */

public class DownloadPolicy {
    /**
     * Fields with no initializer keep Java defaults: the times, tryCount and memSize are 0, and
     * overwrite and auto are false.
     */
    private long startTime;                     //开始下载时间
    private long delayTime;                     //延迟下载时间
    /**
     * 1000*60*60*24 = 86,400,000, which is one day when counted in milliseconds. The product fits
     * in int.
     */
    private long invalidTime=1000*60*60*24;     //任务失效时间
    private boolean overwrite;                  //是否覆盖下载
    private boolean auto;                       //是否自动下载
    /**
     * 0xFFE sets bits 1 through 11 and leaves bit 0 clear.
     */
    private int netType=0xFFE;                  //适应网络类型
    private int tryCount;                       //重试次数
    private long memSize;

    /**
     * 重试次数
     */
    public int getTryCount() {
        return tryCount;
    }

    /**
     * 设置重试次数
     */
    public DownloadPolicy setTryCount(int count) {
        tryCount = count;
        return this;
    }

    public long getMemSize() {
        return memSize;
    }

    public DownloadPolicy setMemSize(long size) {
        memSize = size;
        return this;
    }

    /**
     * 自动更新
     */
    public boolean isAuto() {
        return auto;
    }

    /**
     * 强制覆盖
     */
    public boolean isOverwrite() {
        return overwrite;
    }

    /**
     * 允许网络类型
     */
    public int getNetType() {
        return netType;
    }

    /**
     * 获取开始时间
     * @return 时间戳
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 获取延迟时间
     * @return 延迟时间
     */
    public long getDelayTime() {
        return delayTime;
    }

    /**
     * 获取失效时间
     * @return 失效时间
     */
    public long getInvalidTime() {
        return invalidTime;
    }

    /**
     * 设置自动下载
     */
    public DownloadPolicy setAuto(boolean nautoe) {
        auto = nautoe;
        return this;
    }

    /**
     * 设置是否重写
     */
    public DownloadPolicy setOverwrite(boolean noverwrite) {
        overwrite = noverwrite;
        return this;
    }

    /**
     * 设置开始时间
     */
    public DownloadPolicy setStartTime(long nstartTime) {
        startTime = nstartTime;
        return this;
    }

    /**
     * 设置延迟开始
     */
    public DownloadPolicy setDelayTime(long ndelayTime) {
        delayTime = ndelayTime;
        return this;
    }

    /**
     * 设置失效时间
     */
    public DownloadPolicy setInvalidTime(long ninvalidTime) {
        invalidTime = ninvalidTime;
        return this;
    }

    /**
     * 设置网络类型
     */
    public DownloadPolicy setNetType(int nnetType) {
        netType = nnetType;
        return this;
    }
}
