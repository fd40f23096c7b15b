package com.weltevo.soter.ext.cloudcontrol;

import java.util.List;

/**
 * 云控控制监听器
 */

public interface ICloudControlListener {
    /**
     * 云控结果回调
     * @param results 返回的多个命令结果
     */
    void onCloudControlResult(List<CloudControlResult> results);
    /**
     * 云控失败回调
     * @param exception 异常对象
     */
    void onFailed(Exception exception);
}
