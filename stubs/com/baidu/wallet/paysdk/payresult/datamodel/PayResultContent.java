// Stand-in for the wallet pay SDK (outside code, a payment service): what a pay result page shows.
package com.baidu.wallet.paysdk.payresult.datamodel;

import java.io.Serializable;

public class PayResultContent implements Serializable {
    public String order_no;
    public String pay_desc;
}
