/*
 * Response model for starting a withdrawal, carrying only optional violation details.
 * checkResponseValidity accepts every response and storeResponse keeps nothing, so callers read
 * violation_info from the object directly.
 */
package com.baidu.wallet.balance.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * 提现接口返回
 */
public class StartWithdrawResponse implements IBeanResponse, Serializable {

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {

    }

    public static class ViolationInfo implements NoProguard, Serializable {

        public String strategy;
        public String service_type;
        public String prompt_msg;

    }

    public ViolationInfo violation_info;

}
