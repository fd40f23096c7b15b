// Stand-in for the apollon bean layer (outside code): receives a bean's reply on the main thread.
package com.baidu.apollon.beans;

public interface IBeanResponseCallback {
    /** content is the reply's "content" JSON as text. */
    void onBeanExecSuccess(int beanId, Object response, String content);

    /** ret is the server's ret (5003 = session expired) or a negative transport error (ApollonBean.ERROR_*). */
    void onBeanExecFailure(int beanId, int ret, String msg);
}
