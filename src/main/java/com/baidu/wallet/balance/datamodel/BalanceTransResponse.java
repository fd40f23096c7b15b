package com.baidu.wallet.balance.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * The user's balance, cash back and balance records.
 */
public class BalanceTransResponse implements IBeanResponse, Serializable {

    /** One balance record; behav 1 expense, 2 income. */
    public static class AccountInfo implements NoProguard, Serializable {
        public int behav;
        public String amount;
        public String trans_di;
        public String date;
        public String trans_type_name;
        public String remark;
    }

    public String balance_amount;
    public String cash_back_amount;
    public String cash_back_desc;
    public AccountInfo[] account_info;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
