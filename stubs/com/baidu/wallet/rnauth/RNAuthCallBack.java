// Stand-in for the wallet SDK's real-name callback (outside code): answer of a real-name flow.
package com.baidu.wallet.rnauth;

public interface RNAuthCallBack {
    /** 0 = authenticated. */
    void onRNAuthResult(int resultCode, String desc);
}
