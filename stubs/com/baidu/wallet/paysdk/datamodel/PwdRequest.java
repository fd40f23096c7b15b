// Stand-in for the wallet pay SDK data (outside code): the pay password just entered, kept in BeanRequestCache under "key_pwd_request".
package com.baidu.wallet.paysdk.datamodel;

import java.io.Serializable;

public class PwdRequest implements Serializable {
    public String mPayPass;
}
