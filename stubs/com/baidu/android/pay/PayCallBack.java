// Stand-in for the pay SDK's payment callback (outside code): the answer of a payment.
package com.baidu.android.pay;

public interface PayCallBack {
    /** statusCode 0 = paid, 1 = still being processed, anything else = not paid. */
    void onPayResult(int statusCode, String payDesc);

    boolean isHideLoadingDialog();
}
