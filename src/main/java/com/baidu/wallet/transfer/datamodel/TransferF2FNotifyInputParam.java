/*
 * Request payload that reports a face-to-face transfer outcome, with transfer_state set to
 * PAYSUCCESS or PAYCANCEL; nothing here checks the value.
 */
package com.baidu.wallet.transfer.datamodel;

import java.io.Serializable;

public class TransferF2FNotifyInputParam implements Serializable {
    /** transfer_state为0代表支付成功，2代表支付取消*/
    public static final String PAYSUCCESS = "0";
    public static final String PAYCANCEL = "2";
    
    public String transfer_state;
    
    public String qrcode;
    
    public String order_no;

}
