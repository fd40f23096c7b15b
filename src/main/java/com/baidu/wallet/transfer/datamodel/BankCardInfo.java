package com.baidu.wallet.transfer.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

/**
 * The bank a card number belongs to (card-bin check) and when a transfer to it arrives.
 */
public class BankCardInfo implements NoProguard, Serializable {
    public String bank_name;
    public String bank_code;
    public String bank_code_url;
    public String expected_time;
}
