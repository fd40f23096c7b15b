/*
 * Router action that opens the cash-back page, logging in first when needed. invoke checks for a
 * String "withAnim" entry and reports code 0 as soon as the attempt starts, or code 3 with
 * "params-error" otherwise. accessWalletCashBack stops when there is no network and goes straight
 * to accessCashBack when the user is logged in. Otherwise it starts a login and opens the page
 * only from onSuccess. The caller's success result therefore does not mean the page was opened.
 */
package com.baidu.wallet.balance.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.balance.CashBackAccumulateActivity;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;

import java.util.HashMap;

/**
 * 我的返现页面入口
 */

public class EnterCashBackAction implements RouterAction {

    private static final String BEAN_TAG = "EnterCashBackAction";

    @Override
    public void invoke(final Context context, HashMap map, RouterCallback callback) {
        // A null map, a missing entry or a non-String value such as a Boolean falls through to the
        // error result.
        if (map != null && map.get("withAnim") != null && map.get("withAnim") instanceof String) {
            // Only "true" in any case turns the animation on.
            accessWalletCashBack(context, Boolean.parseBoolean((String) map.get("withAnim")));
            if (callback != null) {
                HashMap result = new HashMap();
                result.put("desc", "success");
                callback.onResult(0, result);
            }
            // Returning here keeps the error result below from also being sent.
            return;
        }
        if (callback != null) {
            HashMap result = new HashMap();
            result.put("errorMsg", "params-error");
            callback.onResult(3, result);
        }
    }

    private void accessWalletCashBack(Context context, boolean withAnim) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
            return;
        }
        if (WalletLoginHelper.getInstance().isLogin()) {
            accessCashBack(context, withAnim);
            return;
        }
        accessCashBackWithLogin(context, withAnim);
    }

    private void accessCashBackWithLogin(final Context context, final boolean withAnim) {
        // The login result arrives later through the listener; context and withAnim are captured
        // as finals for it.
        WalletLoginHelper.getInstance().login(new ILoginBackListener() {

            @Override
            public void onSuccess(int resultCode, String result) {
                accessCashBack(context, withAnim);
            }

            // On a failed login nothing is opened, even though the caller was already told
            // success.
            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    private void accessCashBack(Context context, boolean withAnim) {
        Intent intent = new Intent();
        intent.setClass(context, CashBackAccumulateActivity.class);
        if (context instanceof Activity) {
            LogUtil.d(BEAN_TAG, "context is activity!");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The started page receives the animation choice as the "with_anim" extra.
        intent.putExtra("with_anim", withAnim);
        context.startActivity(intent);
        // The transition is applied only when the context is an Activity, either the wallet start
        // animation or none.
        if (context instanceof Activity) {
            if (withAnim) {
                BaiduWalletUtils.startActivityAnim(context);
            } else {
                BaiduWalletUtils.overridePendingTransitionNoAnim((Activity) context);
            }
        }
    }
}
