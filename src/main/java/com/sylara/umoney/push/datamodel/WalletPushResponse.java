/*
 * Response bean for push calls that carries the returned ret and msg strings, reports every
 * response as valid and stores nothing.
 */
package com.sylara.umoney.push.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.dalvolor.wallet.hotrun.HotRunRedirect;

public class WalletPushResponse implements IBeanResponse {

    static HotRunRedirect hotRunRedirect;

    public String ret;
    public String msg;

    @Override
    public boolean checkResponseValidity() {

        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }

}
