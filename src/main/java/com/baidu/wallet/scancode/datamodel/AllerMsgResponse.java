/*
 * Response bean carrying open_msg; it always reports itself valid and stores nothing in
 * storeResponse.
 */
package com.baidu.wallet.scancode.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

public class AllerMsgResponse implements IBeanResponse {
    public String open_msg;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context paramContext) {
    }

}
