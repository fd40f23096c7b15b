// Stand-in for the wallet pay SDK (outside code, a payment service): wraps sensitive values with the armour before they are sent.
package com.baidu.wallet.paysdk;

import com.baidu.apollon.armor.SafePay;

public final class PayUtils {
    private PayUtils() {
    }

    /** type names the kind of value (e.g. "phone_number"); the armour wraps every kind alike. */
    public static String encrypt(String type, String value) {
        return value == null ? null : SafePay.getInstance().encryptProxy(value);
    }
}
