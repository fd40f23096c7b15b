// Stand-in for the wallet pay SDK data (outside code): the answer to adding a card (the user and pay methods).
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.UserData;

import java.io.Serializable;

public class CardAddResponse implements Serializable {
    public UserData.UserModel user;
    public PayData.DirectPayPay pay;
}
