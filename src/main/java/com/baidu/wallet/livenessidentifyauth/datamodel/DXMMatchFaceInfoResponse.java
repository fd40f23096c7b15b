/*
 * Face-match response bean holding a callback key and an is_need_living_video int (0 unless
 * assigned); storing is a no-op and validation always passes.
 */
package com.baidu.wallet.livenessidentifyauth.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

import java.io.Serializable;

public class DXMMatchFaceInfoResponse implements IBeanResponse, Serializable {
    public String callback_key;
    public int is_need_living_video;

    public void storeResponse(Context context) {
    }

    public boolean checkResponseValidity() {
        return true;
    }
}
