package com.weltevo.soter.ext.httpnetwork;

/**
 * 用户涉及的网络监听器
 */

public interface IHttpListener {
    /**
     * 请求成功的回调
     *
     * @param req      请求信息
     * @param policy   策略信息
     * @param response 响应信息
     */
    void onSuccess(HttpRequest req, HttpPolicy policy, HttpResponse response);

    /**
     * 响应是Http失败，那么会触发此回调
     *
     * @param req      请求信息
     * @param policy   策略信息
     * @param response 响应信息
     */
    void onFailed(HttpRequest req, HttpPolicy policy, HttpResponse response);

    /**
     * 请求被取消的回调
     *
     * @param req      请求信息
     * @param policy   策略信息
     * @param response 响应信息
     */
    void onCancel(HttpRequest req, HttpPolicy policy, HttpResponse response);
}
