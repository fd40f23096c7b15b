/*
 * Router entry that opens ApplyPaymentCodeActivity behind a login step. invoke checks its input
 * and the network, then reports to the callback with code 3 when context or params are missing, 1
 * when offline (after a toast) and 0 once the launch has been handed to loginFirst. It does not
 * wait for the activity's outcome.
 */
package com.baidu.wallet.scancode.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;
import com.baidu.wallet.scancode.ui.ApplyPaymentCodeActivity;

import java.util.HashMap;

public class DoScanCodeAction implements RouterAction {

    @Override
    public void invoke(Context context, HashMap params, RouterCallback callback) {
        HashMap retParams = new HashMap();
        if (context == null || params == null) {
            if (callback != null) {
                retParams.put("desc", "params_invalid");
                callback.onResult(3, retParams);
            }
        } else {
            String from;
            // parseBoolean yields false for a missing value or for any text other than "true" in
            // any letter case.
            boolean withAnim = Boolean.parseBoolean((String) params.get("withAnim"));
            String extra = (String) params.get("extra");
            from = (String) params.get("baidu.wallet.from");
            if (!NetworkUtils.isNetworkAvailable(context)) {
                GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
                retParams.put("errorMsg", "Network unusable");
                if (callback != null) {

                    callback.onResult(1, retParams);

                }
                return;
            }
            doScanCode(context, withAnim, from, extra);
            if (callback != null) {
                retParams.put("desc", "success");
                callback.onResult(0, retParams);
            }
            return;
        }
    }

    /**
     * extra is attached only when it is non-empty, while from is attached even when it is null.
     */
    private void doScanCode(Context context, boolean withAnim, String from, String extra) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyPaymentCodeActivity.class);
        intent.putExtra("baidu.wallet.from", from);
        if (!TextUtils.isEmpty(extra)) {
            intent.putExtra("key_extra", extra);
        }
        if (context instanceof Activity) {
            LogUtil.d("DoScanCodeAction", "context is activity!");
        } else {
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        BaiduWalletServiceController.loginFirst(context, intent, withAnim);
    }
}
