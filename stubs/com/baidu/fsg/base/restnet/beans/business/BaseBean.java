// Stand-in for the fsg base SDK (outside code): base of the risk-server beans.
package com.baidu.fsg.base.restnet.beans.business;

import android.content.Context;

public abstract class BaseBean extends NetworkBean {
    public BaseBean(Context context) {
        super(context);
    }
}
