// Stand-in for the pay SDK's payment-code callback (outside code): told when the payment-code screen ends.
package com.baidu.android.pay;

public interface ScanCodeCallBack {
    void onCancel();
}
