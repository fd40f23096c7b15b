/*
 * Response bean that passes checkResponseValidity only when ret is 0; storeResponse does nothing,
 * so nothing from it is stored.
 */
package com.sylara.umoney.profile.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class UpdateUserInfoResponse implements IBeanResponse {
    static HotRunRedirect hotRunRedirect;

    public int ret;
    public String msg;

    @Override
    public boolean checkResponseValidity() {
        return ret == 0;
    }

    @Override
    public void storeResponse(Context context) {

    }
}
