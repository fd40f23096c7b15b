// Stand-in for the wallet pay SDK (outside code, a payment service): keeps the merchant whose pay methods are chosen.
package com.baidu.wallet.paysdk.precashier;

public final class PrecashierModifyPayTypeManager {
    private static final PrecashierModifyPayTypeManager INSTANCE = new PrecashierModifyPayTypeManager();
    private String mSpNo;

    public static PrecashierModifyPayTypeManager getInstance() {
        return INSTANCE;
    }

    public void setSpNo(String spNo) {
        mSpNo = spNo;
    }
}
