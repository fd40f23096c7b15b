// Stand-in for the wallet pay SDK data (outside code): the pay user's data (password set, bound cards), kept for the session.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.UserData;

import java.io.Serializable;

public class DirectPayContentResponse implements IBeanResponse, Serializable {
    private static DirectPayContentResponse sStored;
    public UserData.UserModel user;
    public PayData.DirectPayPay pay;

    @Override
    public boolean checkResponseValidity() {
        return user != null;
    }

    /** Keeps this answer as the session's pay user data. */
    @Override
    public void storeResponse(Context context) {
        sStored = this;
    }

    public static DirectPayContentResponse getStored() {
        return sStored;
    }
}
