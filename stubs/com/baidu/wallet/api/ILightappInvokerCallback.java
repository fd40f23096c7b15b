// Stand-in for the wallet SDK host API (outside code): the answer of a light-app (H5) call.
package com.baidu.wallet.api;

public interface ILightappInvokerCallback {
    void onResult(int resultCode, String result);
}
