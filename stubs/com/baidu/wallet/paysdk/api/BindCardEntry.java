// Stand-in for the pay SDK's bind-card entry (outside code): the add-card step's answer and its loading screen.
package com.baidu.wallet.paysdk.api;

import android.app.Activity;

import com.baidu.wallet.paysdk.datamodel.CardAddResponse;

public class BindCardEntry {
    private static Activity sLoadingUi;

    public interface OnReturn {
        void onResponse(CardAddResponse response);

        void onFailed(int resultCode, String resultDesc);
    }

    /** The screen that shows while a card is added; the stand-in has none. */
    public static Activity getLoadingUi() {
        return sLoadingUi;
    }
}
