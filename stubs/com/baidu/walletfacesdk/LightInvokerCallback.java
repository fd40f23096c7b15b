// Stand-in for the wallet face SDK bridge (outside code): the answer of a native light-app call.
package com.baidu.walletfacesdk;

public interface LightInvokerCallback {
    void onResult(int resultCode, String result);
}
