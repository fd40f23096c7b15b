// Stand-in for the wallet pay SDK (outside code, a payment service): the payment-code help menu's item listener.
package com.baidu.wallet.paysdk.ui.widget;

public final class O2OMenuView {
    private O2OMenuView() {
    }

    public interface OnO2OMenuItemSelectListener {
        void onMenuItemClick(String tag);
    }
}
