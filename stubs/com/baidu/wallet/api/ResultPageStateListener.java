// Stand-in for the wallet SDK host API (outside code): told when the user confirms a result page.
package com.baidu.wallet.api;

public interface ResultPageStateListener {
    void onConfirm();
}
