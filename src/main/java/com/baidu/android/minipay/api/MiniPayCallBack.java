package com.baidu.android.minipay.api;

/**
 * What a caller of RemotePayManager.pay is told when the payment ends: 0 paid, 3 the wallet app
 * could not be reached, other codes as the wallet app sends them.
 */
public interface MiniPayCallBack {
    void onPayResult(int code, String msg);
}
