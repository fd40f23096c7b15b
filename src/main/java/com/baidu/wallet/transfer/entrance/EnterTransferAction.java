/*
 * Opens the transfer home page behind a login-first check. invoke validates the route data through
 * isParamNotValid, which reports code 3 with "params-error" and returns true when the context, the
 * data or its "withAnim" key is missing. Otherwise the "withAnim" string is parsed,
 * doSuperAccountTransfer runs, and code 0 is reported.
 */
package com.baidu.wallet.transfer.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;
import com.baidu.wallet.transfer.TransferHomePageActivity;

import java.util.HashMap;

public class EnterTransferAction implements RouterAction {
    public static final String BEAN_TAG = "enterTransferAction";

    private void doSuperAccountTransfer(final Context context, boolean withAnim) {

	// With no network a toast is shown and nothing is launched, yet invoke still reports code 0 to
	// the callback afterwards.
	if (NetworkUtils.isNetworkAvailable(context) == false) {// check network

	    GlobalUtils.toast(context, ResUtils.getString(context, "ebpay_no_network"));
	    return;
	}

	Intent intent = new Intent();
	intent.setClass(context, TransferHomePageActivity.class);
	if (context instanceof Activity) {
	    LogUtil.d(BEAN_TAG, "context is activity!");
	} else {
	    // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, since
	    // there is no existing task to join.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	BaiduWalletServiceController.loginFirst(context, intent, withAnim);
    }

    @Override
    public void invoke(Context context, @SuppressWarnings("rawtypes") HashMap data, RouterCallback callback) {

	if (isParamNotValid(context, data, callback) == false) {// params valid

	    // Boolean.valueOf gives true only for "true" in any letter case; null or any other text
	    // gives false.
	    boolean withAnim = Boolean.valueOf((String) data.get("withAnim"));

	    doSuperAccountTransfer(context, withAnim);

	    if (callback != null) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> userData = new HashMap<String, String>();
		userData.put("desc", "success");
		callback.onResult(0, userData);
	    }

	}

    }

    private boolean isParamNotValid(final Context context, @SuppressWarnings("rawtypes") HashMap data,
	    RouterCallback callback) {

	boolean result = false;

	if (context == null || data == null || data.containsKey("withAnim") == false) {// params invalid

	    if (callback != null) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> userData = new HashMap<String, String>();
		userData.put("errorMsg", "params-error");
		callback.onResult(3, userData);
	    }
	    result = true;
	}

	return result;
    }

}
