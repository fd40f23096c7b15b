// Stand-in for the fsg base SDK (outside code): receives a bean's reply on the main thread.
package com.baidu.fsg.base.restnet.beans;

public interface IBeanResponseCallback {
    void onBeanExecSuccess(int beanId, Object response, String content, String sign);

    void onBeanExecFailure(int beanId, int errCode, String errMsg);
}
