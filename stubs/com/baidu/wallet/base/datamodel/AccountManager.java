// Stand-in for the wallet SDK data (outside code): the wallet's view of the signed-in account (through the sign-in stand-in).
package com.baidu.wallet.base.datamodel;

import android.content.Context;

import com.baidu.sapi2.SapiAccountManager;

public final class AccountManager {
    /** Login types: 0 = Baidu passport, -1 = none. */
    public static final int LOGIN_TYPE_PASS = 0;
    public static final int LOGIN_TYPE_NONE = -1;
    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance(Context context) {
        return INSTANCE;
    }

    public int getLoginType() {
        return SapiAccountManager.getInstance().isLogin() ? LOGIN_TYPE_PASS : LOGIN_TYPE_NONE;
    }

    public String getBduss() {
        return SapiAccountManager.getInstance().getSession("bduss");
    }

    /** The wallet token of the session: made from the bduss here. */
    public String getBfbToken() {
        String bduss = getBduss();
        return bduss == null ? "" : "bfb-" + bduss;
    }

    /** Ends the wallet's own session: it holds nothing beyond the passport session here. */
    public void logout() {
    }
}
