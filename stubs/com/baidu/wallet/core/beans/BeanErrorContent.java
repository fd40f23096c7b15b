// Stand-in for the wallet SDK bean layer (outside code): a failed bean's id, ret, msg and mapped error content.
package com.baidu.wallet.core.beans;

public class BeanErrorContent {
    private final int beanId;
    private final int ret;
    private final String msg;
    private final Object errContent;

    public BeanErrorContent(int beanId, int ret, String msg, Object errContent) {
        this.beanId = beanId;
        this.ret = ret;
        this.msg = msg;
        this.errContent = errContent;
    }

    public int getBeanId() {
        return beanId;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public Object getErrContent() {
        return errContent;
    }
}
