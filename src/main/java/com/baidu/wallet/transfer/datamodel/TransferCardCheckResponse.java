/*
 * Holds the result of checking a recipient card: receive time, bound mobile details, a default
 * amount hint and arrival info. Every instance is accepted as valid and nothing is stored, so
 * callers read the fields straight from the parsed object.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;

import java.io.Serializable;

public class TransferCardCheckResponse implements IBeanResponse, Serializable {
    //公共数据
    public String receive_time;
    public String bind_card_mobile;
    public String payee_mobike_back;
    public String amount_default_hint;
    public TransferArriveInfo arrive_info;

    public TransferCardCheckResponse() {
        super();
    }
    @Override
    public boolean checkResponseValidity() {
        return true;
    }
    @Override
    public void storeResponse(Context context) {
    }
}
