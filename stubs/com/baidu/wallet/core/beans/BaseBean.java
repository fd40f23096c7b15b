// Stand-in for the wallet SDK bean layer (outside code): base of the wallet's request beans; posts a failure's
// error content as the sticky event "ev_bean_execut_err_content".
package com.baidu.wallet.core.beans;

import android.content.Context;

import com.baidu.apollon.eventbus.EventBus;

public abstract class BaseBean<T> extends NetworkBean<T> {
    public static final String EV_BEAN_ERR_CONTENT = "ev_bean_execut_err_content";

    public BaseBean(Context context) {
        super(context);
    }

    @Override
    protected void onErrContent(int ret, String msg, Object errContent) {
        EventBus bus = EventBus.getInstance();
        bus.postStickyEvent(bus.new Event(EV_BEAN_ERR_CONTENT, new BeanErrorContent(getBeanId(), ret, msg, errContent)));
    }
}
