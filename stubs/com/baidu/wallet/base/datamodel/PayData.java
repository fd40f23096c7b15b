// Stand-in for the wallet SDK data (outside code): the pay methods a cashier offers.
package com.baidu.wallet.base.datamodel;

import com.baidu.apollon.armor.SafePay;

import java.io.Serializable;

public class PayData implements Serializable {
    public static class DirectPayPay implements Serializable {
        /** "easypay" (a bound card) or "balance". */
        public String default_pay_type_display;
        public EasyPay easypay;
        public Balance balance;
    }

    public static class EasyPay implements Serializable {
        public CardData.BondCard[] bind_card_arr;

        /** Card numbers arrive wrapped by the armour; unwraps them in place. */
        public void decrypt() {
            for (int i = 0; bind_card_arr != null && i < bind_card_arr.length; i++) {
                if (bind_card_arr[i] != null && bind_card_arr[i].account_no != null) {
                    bind_card_arr[i].account_no = SafePay.getInstance().decryptProxy(bind_card_arr[i].account_no);
                }
            }
        }
    }

    public static class Balance implements Serializable {
        public String balance_amount;
    }
}
