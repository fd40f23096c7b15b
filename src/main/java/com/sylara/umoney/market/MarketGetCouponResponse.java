package com.sylara.umoney.market;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;

/**
 * Reply to claiming a coupon (LifeBenfitBean): the message to show and the coupon rows as they stand now
 * (e.g. the first button turned into "claimed").
 */
public class MarketGetCouponResponse implements IBeanResponse {
    public String receive_msg;
    public MarketDialogResponse.Coupon[] list;

    @Override
    public void storeResponse(Context context) {
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }
}
