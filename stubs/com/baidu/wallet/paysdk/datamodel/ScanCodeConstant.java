// Stand-in for the wallet pay SDK (outside code, a payment service): the payment code's fixed addresses.
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;

import com.baidu.wallet.core.domain.DomainConfig;

public final class ScanCodeConstant {
    private ScanCodeConstant() {
    }

    public static String getScancodeHelpUrl(Context context) {
        return DomainConfig.getInstance().getAppHost() + "/scancode/help";
    }
}
