// Stand-in for the fsg native armor (outside code): encryption is the identity, so the server reads what is sent.
package com.baidu.fsg.base.armor;

public class RimArmor {
    private static final RimArmor INSTANCE = new RimArmor();

    public static RimArmor getInstance() {
        return INSTANCE;
    }

    public String encryptProxy(String plain) {
        return plain;
    }
}
