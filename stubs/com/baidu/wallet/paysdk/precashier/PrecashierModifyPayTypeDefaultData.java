// Stand-in for the wallet pay SDK (outside code, a payment service): the pay method the user chose (a card or the balance).
package com.baidu.wallet.paysdk.precashier;

import java.io.Serializable;

public class PrecashierModifyPayTypeDefaultData implements Serializable {
    /** 1 when the choice changed. */
    public int updated;
    /** "easypay" (a card) or "balance". */
    public String defaultType;
    public String balance_amount;
    public Card card;

    public static class Card implements Serializable {
        public String account_no;
        public String bank_name;
        public String bank_url;
        public String single_quota;
        public String single_limit;
        public String day_limit;
        public String month_limit;
    }
}
