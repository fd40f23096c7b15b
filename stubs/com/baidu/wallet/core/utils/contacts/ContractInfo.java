// Stand-in for the wallet SDK contact entry (outside code): a phone-book name and number.
package com.baidu.wallet.core.utils.contacts;

public class ContractInfo {
    public String name;
    public String phone;

    public ContractInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
