// Stand-in for the wallet pay SDK data (outside code): one pay method of the payment code (a card or the balance).
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

public class O2OBankInfo implements Serializable {
    public String pay_type;
    public String bank_name;
    public String display_name;
    public String bank_url;
    public String card_no;
    public String card_type;
    public String enabled;
    public String selected;
    public boolean isBankCard = true;
}
