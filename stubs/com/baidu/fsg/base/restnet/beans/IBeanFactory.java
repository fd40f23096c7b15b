// Stand-in for the fsg base SDK (outside code): creates beans by id.
package com.baidu.fsg.base.restnet.beans;

import android.content.Context;

import com.baidu.fsg.base.restnet.beans.business.NetworkBean;

public interface IBeanFactory {
    NetworkBean getBean(Context context, int beanId, String beanName);
}
