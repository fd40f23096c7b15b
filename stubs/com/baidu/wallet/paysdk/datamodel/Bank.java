// Stand-in for the wallet pay SDK data (outside code): a bank a transfer can go to.
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

public class Bank implements Serializable {
    public String bank_code;
    public String display_name;
    public String display_letter;
    public String logo_url;
}
