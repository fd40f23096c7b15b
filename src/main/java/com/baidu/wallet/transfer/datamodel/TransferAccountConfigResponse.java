package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

/**
 * Config of a transfer to a wallet account (bean 6): the announcement, if any.
 */
public class TransferAccountConfigResponse implements IBeanResponse, Serializable {
    public Announce announce;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
