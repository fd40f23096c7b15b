// Stand-in for the wallet SDK bean layer (outside code): the SDK's channel and version shown on the About screen.
package com.baidu.wallet.core.beans;

public final class BeanConstants {
    public static final String CHANNEL_ID = "standin";
    public static final String VERSION_NO = "1.0";

    private BeanConstants() {
    }
}
