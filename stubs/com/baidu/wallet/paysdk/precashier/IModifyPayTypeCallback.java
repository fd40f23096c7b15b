// Stand-in for the wallet pay SDK (outside code, a payment service): told when the user keeps or changes the pay method.
package com.baidu.wallet.paysdk.precashier;

public interface IModifyPayTypeCallback {
    void onPayTypeSetted();

    void onPayTypeModified(PrecashierModifyPayTypeDefaultData data);
}
