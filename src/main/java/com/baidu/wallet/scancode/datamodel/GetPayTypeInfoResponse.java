package com.baidu.wallet.scancode.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;

import java.io.Serializable;

/**
 * The pay types of the payment code (balance and cards) and the code the server made.
 */
public class GetPayTypeInfoResponse implements IBeanResponse, Serializable {
    public String pay_code;
    public O2OPayStyleInfo pay;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
