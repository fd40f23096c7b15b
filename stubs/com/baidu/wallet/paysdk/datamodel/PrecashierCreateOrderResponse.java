// Stand-in for the wallet pay SDK data (outside code): a pre-cashier order: its cashier session, merchant and pay methods.
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.UserData;

import java.io.Serializable;
import java.util.Map;

public class PrecashierCreateOrderResponse implements Serializable {
    public String ret;
    public String msg;
    public Content content;

    public static class Content implements Serializable {
        public Map<String, String> cashdesk;
        public UserData.SP sp;
        public PayData.DirectPayPay pay;
    }
}
