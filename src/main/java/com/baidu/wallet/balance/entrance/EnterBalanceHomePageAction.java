/*
 * Router action that opens the wallet balance home page. invoke checks for a context and a String
 * "withAnim" entry. On failure it reports code 3 with "params-error"; otherwise it tries to open
 * the page and reports code 0 with "success". The success result is sent even when no network is
 * available and the page is not opened.
 */
package com.baidu.wallet.balance.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.balance.WalletBalanceActivity;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;

import java.util.HashMap;

/**
 * 打开钱包余额主页
 */

public class EnterBalanceHomePageAction implements RouterAction {

    private static final String BEAN_TAG = "EnterBalanceHomePageAction";

    @Override
    public void invoke(Context context, HashMap map, RouterCallback callback) {
        // isParamNotValid has already sent the error result, so invoke acts only on valid input.
        boolean inVaild = isParamNotValid(context, map, callback);
        if(!inVaild){
            // parseBoolean gives true only for "true" in any case; any other string, such as
            // "yes", means no animation.
            accessWalletBalanceInfo(context, Boolean.parseBoolean((String)map.get("withAnim")));
            if (callback != null) {
                HashMap result = new HashMap();
                result.put("desc", "success");
                callback.onResult(0, result);
            }
        }
    }

    private void accessWalletBalanceInfo(Context context, boolean withAnim) {
        // When offline, a toast is shown and nothing is started.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, WalletBalanceActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
        // Activity context only logs.
        if (context instanceof Activity) {
            LogUtil.d(BEAN_TAG, "context is activity!");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The intent is handed to loginFirst rather than started here.
        BaiduWalletServiceController.loginFirst(context, intent, withAnim);
    }

    private boolean isParamNotValid(Context context, HashMap map, RouterCallback callback) {
        // withAnim must be present as a String. For example, a Boolean true value fails this
        // check.
        if (context == null || map == null || !map.containsKey("withAnim") || !(map.get("withAnim") instanceof String)) {
            if(callback != null){
                HashMap result = new HashMap();
                result.put("errorMsg", "params-error");
                callback.onResult(3, result);
            }
            return true;
        }
        return false;
    }
}
