// Stand-in for the wallet SDK host API (outside code): the SDK entry the app starts and calls: modules by service id, H5 pages, real-name auth.
package com.baidu.wallet.api;

import android.content.Context;
import android.os.Bundle;

import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.util.Map;

public final class BaiduWallet {
    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    /** Starts the SDK: keeps the host's listener and registers every module's router provider. */
    public void initWallet(IWalletListener2 listener, Context context) {
        BaiduWalletDelegate.getInstance().init(listener, context);
    }

    public void gotoWalletService(Context context, String serviceId, String extra) {
        BaiduWalletDelegate.getInstance().gotoWalletService(context, serviceId, extra);
    }

    public void openH5Module(Context context, String url, boolean isFromNaWeb) {
        BaiduWalletDelegate.getInstance().openH5Module(context, url, isFromNaWeb);
    }

    public void openH5Module(Context context, String url, boolean isFromNaWeb, Bundle options) {
        BaiduWalletDelegate.getInstance().openH5Module(context, url, isFromNaWeb, options);
    }

    public void doRNAuth(Context context, Map<String, String> params, RNAuthCallBack callback) {
        BaiduWalletDelegate.getInstance().doRNAuth(context, params, callback);
    }
}
