package com.baidu.wallet.personal.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * Receiving a transfer sent to a card (cached as "request_id_tranfer_recv").
 */
public class TransfRecvRequest implements NoProguard, Serializable {
    public String recvAmount;
    public String idt;
    public String recv_card_num;
    public String phone;
    public String sms_code;
    public boolean isGatheringSuccess;
}
