// Stand-in for the wallet SDK host API (outside code): the SDK's view of the host login.
package com.baidu.wallet.api;

import com.baidu.sapi2.SapiAccountManager;

public final class WalletLoginHelper {
    /** The server's "session expired" error. */
    public static final int ERROR_SESSION_EXPIRED = 5003;
    private static final WalletLoginHelper INSTANCE = new WalletLoginHelper();

    public static WalletLoginHelper getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return SapiAccountManager.getInstance().isLogin();
    }

    /** Asks the host app to sign the user in; the listener hears the outcome. */
    public void login(ILoginBackListener listener) {
        IWalletListener2 host = BaiduWalletDelegate.getInstance().getWalletListener();
        if (host != null) {
            host.login(listener);
        } else if (listener != null) {
            listener.onFail(-1, "wallet not initialised");
        }
    }

    /** A server error the SDK handles itself: an expired session ends the sign-in. */
    public void handlerWalletError(int code) {
        if (code == ERROR_SESSION_EXPIRED) {
            SapiAccountManager.getInstance().logout();
        }
    }
}
