package com.baidu.wallet.balance.beans;

import android.content.Context;

import com.baidu.wallet.balance.datamodel.BalanceTransResponse;

import unnamed.TransferBaseBean;

/**
 * Balance bean: the user's balance, cash back and balance records.
 */
public class BalanceTransBean extends TransferBaseBean<BalanceTransResponse> {
    public static final int BEAN_ID = 769;

    public BalanceTransBean(Context context) {
        super(context, "/balance/info", BalanceTransResponse.class);
    }

    @Override
    public int getBeanId() {
        return BEAN_ID;
    }
}
