package com.weltevo.soter.ext.cloudcontrol;

/**
 * 云控请求任务
 */

public interface ICloudControlTask {
    /**
     * 添加请求监听器
     * @param listener 监听器
     * @return 成功或失败
     */
    boolean addListener(ICloudControlListener listener);
    /**
     * 发起请求
     * @param delayTime 延迟时间
     * @return 成功或失败
     */
    boolean start(long delayTime);
    /**
     * 停止请求
     * @return 成功或失败
     */
    boolean stop();
}
