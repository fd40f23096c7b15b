/*
 * Chainable description of one file to download: source URL, target path, expected MD5 and
 * SHA-256, and a tag naming the task. The tag and creation time are filled in when the object is
 * built. setTag can replace the tag, but the creation time has no setter, so it always records
 * construction.
 */
package com.weltevo.soter.ext.download;

import java.util.UUID;

/**
 * 下载请求
 */
public class DownloadRequest {

    private String md5;      //md5
    private String sha256;   //sha256
    private String path;    //文件下载路径
    private String url;     //链接地址
    /**
     * A fresh random UUID string per instance, so two requests carry different tags unless one is
     * set by hand.
     */
    private String tag = UUID.randomUUID().toString(); //任务标识
    /**
     * Wall-clock milliseconds taken at construction.
     */
    private long createTime=System.currentTimeMillis(); //任务创建时间

    /**
     * 获取任务标识
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取MD5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 获取文件下载路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 获取下载链接
     */
    public String getUrl() {
        return url;
    }

    /**
     *获取任务创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 设置MD5
     */
    public DownloadRequest setMd5(String md5) {
        this.md5=md5;
        return this;
    }

    /**
     * 设置下载连接
     */
    public DownloadRequest setUrl(String url) {
        this.url=url;
        return this;
    }

    /**
     * 设置文件下载路径
     */
    public DownloadRequest setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * 设置任务标识
     */
    public DownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getSha256() {
        return sha256;
    }

    /**
     * 设置sha256
     */
    public DownloadRequest setSha256(String sha256) {
        this.sha256 = sha256;
        return this;
    }
}
