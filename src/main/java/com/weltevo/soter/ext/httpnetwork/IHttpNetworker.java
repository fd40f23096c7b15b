/*
 * Declares the module that turns a request and its policy into a task that can be started and
 * cancelled.
 */
package com.weltevo.soter.ext.httpnetwork;

import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;

/**
 * 用户网络请求的接口
 */
@ClassImpl("com.weltevo.soter.impl.httpnetwork.HttpNetworker")
public interface IHttpNetworker extends ISoterModule {
    IHttpTask create(HttpRequest request, HttpPolicy policy);
}
