// Stand-in for the wallet SDK host API (outside code): the login result handed back to the SDK.
package com.baidu.wallet.api;

public interface ILoginBackListener {
    void onSuccess(int resultCode, String result);

    void onFail(int resultCode, String msg);
}
