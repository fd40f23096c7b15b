// Stand-in for the wallet SDK bean layer (outside code): a request bean of the wallet (see ApollonBean for the work).
package com.baidu.wallet.core.beans;

import android.content.Context;

import com.baidu.apollon.beans.ApollonBean;

public abstract class NetworkBean<T> extends ApollonBean<T> {
    public NetworkBean(Context context) {
        super(context);
    }
}
