/*
 * Holds the result of a bank identification lookup: receive time, arrival info, card details and
 * the in_map marker. Every response is accepted as valid and nothing is stored, so callers read
 * the fields directly.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;

import java.io.Serializable;

public class IdentifyBankResponse implements IBeanResponse, Serializable {
    public IdentifyBankResponse() {
        super();
    }
    @Override
    public boolean checkResponseValidity() {
        return true;
    }
    @Override
    public void storeResponse(Context context) {
    }
    //公共数据
    public String in_map; //是否是采用地图获取后的原始数据，如果未1，表示是原始数据，没有下面三个字段，如果为null表示是银行查询 数据
    public String receive_time;
    public TransferArriveInfo arrive_info;
    public BankCardInfo card_info;
}
