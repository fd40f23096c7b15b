// Stand-in for the wallet pay SDK data (outside code): the pay methods of the payment code.
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

public class O2OPayStyleInfo implements Serializable {
    public O2OBankInfo[] easypay;
    public BalanceInfo balance;

    public static class BalanceInfo implements Serializable {
        public String display_name;
        public String enabled;
        public String selected;
    }
}
