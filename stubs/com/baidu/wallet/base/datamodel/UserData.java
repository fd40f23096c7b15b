// Stand-in for the wallet SDK data (outside code): the merchant (service provider) of a cashier.
package com.baidu.wallet.base.datamodel;

import com.baidu.apollon.armor.SafePay;

import java.io.Serializable;

public class UserData implements Serializable {
    public static class UserModel implements Serializable {
        /** "1" when the user has set a pay password. */
        public String has_mobile_pwd;
        public String mobile_number;

        public boolean hasMobilePwd() {
            return "1".equals(has_mobile_pwd);
        }

        /** The mobile number arrives wrapped by the armour; unwraps it in place. */
        public void decrypt() {
            if (mobile_number != null) {
                mobile_number = SafePay.getInstance().decryptProxy(mobile_number);
            }
        }
    }

    public static class SP implements Serializable {
        public String sp_no;
        public String serial_num;
    }
}
