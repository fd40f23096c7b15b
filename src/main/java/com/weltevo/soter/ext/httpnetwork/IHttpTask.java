/*
 * A single request run that accepts listeners and can be started or cancelled.
 */
package com.weltevo.soter.ext.httpnetwork;

/**
 * 请求实例
 */
public interface IHttpTask {
    void addListener(IHttpListener listener);

    void start();

    void cancel();
}
