/*
 * Upload response bean holding only a callback key; storing it does nothing and its validity check
 * always passes.
 */
package com.baidu.wallet.livenessidentifyauth.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

public class DXMAudioVideoUploadResponse implements IBeanResponse, Serializable {
    public String callback_key;

    public void storeResponse(Context context) {
    }

    public boolean checkResponseValidity() {
        return true;
    }
}
