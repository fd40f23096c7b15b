// Stand-in for the wallet pay SDK data (outside code): the supported banks and the hot ones.
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.apollon.beans.IBeanResponse;

import android.content.Context;

import java.io.Serializable;

public class SupportBankResponse implements IBeanResponse, Serializable {
    public Bank[] bank;
    public Bank[] bank_hot;

    @Override
    public boolean checkResponseValidity() {
        return bank != null;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
