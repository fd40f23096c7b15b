// Stand-in for the wallet SDK service controller (outside code): opens wallet screens behind the login gate.
package com.baidu.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.core.utils.BaiduWalletUtils;

public final class BaiduWalletServiceController {
    private static final BaiduWalletServiceController INSTANCE = new BaiduWalletServiceController();

    public static BaiduWalletServiceController getInstance() {
        return INSTANCE;
    }

    public void gotoWalletService(Context context, String serviceId, String extra) {
        BaiduWalletDelegate.getInstance().gotoWalletService(context, serviceId, extra);
    }

    /** Starts the screen at once when signed in, else after a successful sign-in. */
    public static void loginFirst(final Context context, final Intent intent, final boolean withAnim) {
        if (WalletLoginHelper.getInstance().isLogin()) {
            start(context, intent, withAnim);
            return;
        }
        WalletLoginHelper.getInstance().login(new ILoginBackListener() {
            @Override
            public void onSuccess(int resultCode, String result) {
                start(context, intent, withAnim);
            }

            @Override
            public void onFail(int resultCode, String msg) {
            }
        });
    }

    private static void start(Context context, Intent intent, boolean withAnim) {
        context.startActivity(intent);
        if (context instanceof Activity) {
            if (withAnim) {
                BaiduWalletUtils.startActivityAnim(context);
            } else {
                BaiduWalletUtils.overridePendingTransitionNoAnim((Activity) context);
            }
        }
    }
}
