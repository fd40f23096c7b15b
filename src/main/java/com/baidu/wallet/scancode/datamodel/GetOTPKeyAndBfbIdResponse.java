package com.baidu.wallet.scancode.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

/**
 * The key the payment code is made from, and the user's wallet id the code carries.
 */
public class GetOTPKeyAndBfbIdResponse implements IBeanResponse, Serializable {
    public String otp_key;
    public String bfb_id;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
