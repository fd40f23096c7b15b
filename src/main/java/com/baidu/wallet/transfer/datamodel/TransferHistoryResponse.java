/*
 * Holds one page of transfer history: recent payees, payer cards, paging markers, interbank status
 * text, an optional promotion banner and customer-service links. Every reply is accepted and
 * nothing is stored.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class TransferHistoryResponse implements IBeanResponse, Serializable {

    /**
     * These are string codes, not ints, and nothing in this class compares against them. Callers
     * must match the exact text, e.g. "2" and not 2.
     */
    public static final String INTERBANK_ONLINE = "0"; // 跨行在线
    public static final String INTERBANK_OFFLINE_FOREVER = "1"; // 跨行永久下线
    public static final String INTERBANK_OFFLINE_TEMPARY = "2"; // 跨行临时下线

    public static class TransferPromoteInfo implements NoProguard, Serializable {
        public String promote_link;
        public String promote_icon;
        public String promote_desc;
    }
    
    public static class PayerCard implements NoProguard, Serializable {
        public String recv_name;
        public String recv_bank_code;
        public String recv_bank_name;
        public String recv_card_num;
        public String recv_card_num_display;
        public String disabled_cardtype_msg;
        public String bank_code_url;
        public String is_able_transfer;
    }

    public String start;
    public String is_last_page;
    public String next_modify_time;
    public String is_interbank_offline;
    public String interbank_offline_tips;
    public String interbank_offline_msg;
    /**
     * Both payee and payer_card are Payee arrays, so every entry carries the full Payee field set
     * and its card-number methods.
     */
    public Payee[] payee;
    
    /** 有广告条, 如有广告数据，会返回此字段 */
    public TransferPromoteInfo promote_info;

    /** 获取最近的用户默认卡 */
    public Payee[] payer_card;
    
    public String customer_service_icon;

    public String customer_service_url;

    public String customer_service_copy;
    
    

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
        
    }
}
