/*
 * Carries the outcome of one download: error code, sizes, modification time, hashes, saved path,
 * optional file content, an exception message and a timestamped trace log. Setters return this for
 * chaining, except setSha256. The error code is stored as the enum ordinal and turned back into
 * ErrorCode when read. trace, getTrace and clearTrace lock on the instance, so several threads can
 * add to the log while another reads it.
 */
package com.weltevo.soter.ext.download;

import java.util.LinkedList;
import java.util.List;

/**
 * 下载响应
 */

public class DownloadResponse {

    /**
     * DOWNLOAD_SUCCESS is first, at ordinal 0, which the errCode default depends on.
     */
    public enum ErrorCode {
        DOWNLOAD_SUCCESS,
        DOWNLOAD_ERROR_INTERRUPT,
        DOWNLOAD_ERROR_TIMEOUT,
        DOWNLOAD_ERROR_RESPONSE,
        DOWNLOAD_ERROR_IO,
        DOWNLOAD_ERROR_NETTYPE,
        DOWNLOAD_ERROR_INVALID,
        DOWNLOAD_ERROR_URL,
        DOWNLOAD_ERROR_PARAMETER,
        DOWNLOAD_ERROR_CERT,
        DOWNLOAD_ERROR_DNS,
        DOWNLOAD_ERROR_MD5_NOMATCH,
        DOWNLOAD_ERROR_OTHER
    }

    private String tag;
    private long downloaded;
    private long fileSize;
    //更新时间
    private long lastModified;
    /**
     * Starts at ordinal 0, so a response reports DOWNLOAD_SUCCESS until setErrCode is called.
     */
    private int errCode=ErrorCode.DOWNLOAD_SUCCESS.ordinal();
    private String md5;
    private String sha256;
    //自定义异常
    private String exception;
    private String realDownloadPath;
    /**
     * Null until setFileContent is called.
     */
    private byte[] fileContent;
    //过程跟踪记录
    private List<String> traceLog=new LinkedList<String>();

    /**
     * 获取错误码
     */
    public ErrorCode getErrCode() {
        // Indexes values() with the stored ordinal; for example, setErrCode(DOWNLOAD_ERROR_IO)
        // stores 4 and this returns DOWNLOAD_ERROR_IO.
        return ErrorCode.values()[errCode];
    }

    /**
     * 获取已下载大小
     */
    public long getDownloaded() {
        return downloaded;
    }

    /**
     * 获取文件大小
     */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * 获取上次更新时间
     */
    public long getLastModified() {
        return lastModified;
    }


    /**
     * 获取MD5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 获取异常信息
     */
    public String getException() {
        return exception;
    }

    /**
     * 获取任务标识
     */
    public String getTag() {
        return this.tag;
    }

    /**
     * 获取下载好的文件路径（含文件名）
     */
    public String getRealDownloadPath() {
        return realDownloadPath;
    }

    /**
     * 获取原始文档
     */
    public byte[] getFileContent() {
        // Returns the same array that was stored, not a copy.
        return fileContent;
    }

    /**
     * 设置任务标识
     * @param tag 任务标识
     * @return this对象
     */
    public DownloadResponse setTag(String tag) {
        this.tag=tag;
        return this;
    }


    /**
     * 设置已下载大小
     */
    public DownloadResponse setDownloaded(long downloaded) {
        this.downloaded = downloaded;
        return this;
    }

    /**
     * 设置错误码
     */
    public DownloadResponse setErrCode(ErrorCode errCode) {
        // A null argument throws NullPointerException here.
        this.errCode = errCode.ordinal();
        return this;
    }

    /**
     * 设置文件大小
     */
    public DownloadResponse setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    /**
     * 设置上次更新时间
     */
    public DownloadResponse setLastModified(long lastModified) {
        this.lastModified = lastModified;
        return this;
    }

    /**
     * 设置下载好的文件路径
     */
    public DownloadResponse setRealDownloadPath(String realDownloadPath) {
        this.realDownloadPath = realDownloadPath;
        return this;
    }

    /**
     * 设置MD5
     */
    public DownloadResponse setMd5(String md5) {
        this.md5 = md5;
        return this;
    }

    /**
     * 设置异常消息
     */
    public DownloadResponse setException(String exception) {
        this.exception = exception;
        return this;
    }

    /**
     * 设置原始内容
     */
    public DownloadResponse setFileContent(byte[] fileContent) {
        // Keeps the caller's array itself, so later writes to it are seen through getFileContent.
        this.fileContent = fileContent;
        return this;
    }

    public String getSha256() {
        return sha256;
    }

    /**
     * 设置sha256
     */
    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    /**
     * 异常跟踪
     */
    public DownloadResponse trace(String traceItem){
        synchronized (this){
            // Each entry is prefixed with the current time in milliseconds and " : ".
            traceLog.add(System.currentTimeMillis()+" : "+traceItem);
        }
        return this;
    }

    /**
     * 获取异常轨迹
     */
    public String getTrace(){
        synchronized (this){
            // Joins entries with a newline after each one, then drops the last newline; for
            // example, entries "t1 : a" and "t2 : b" give "t1 : a\nt2 : b".
            String ret="";
            for (String item:traceLog){
                ret+=item;
                ret+="\n";
            }
            // With an empty log, ret is "" and substring would get an end of -1 and throw, so the
            // trim is skipped.
            if(ret.length()>0){
                ret=ret.substring(0,ret.length()-1);
            }
            return ret;
        }
    }

    /**
     * 清除异常跟踪信息
     */
    public void clearTrace(){
        synchronized (this){
            traceLog.clear();
        }
    }
}
