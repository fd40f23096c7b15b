/*
 * Turns a face-to-face QR payment precheck result into either a payee confirmation screen or an
 * order notification. invoke parses the "params" JSON string from the route data and passes it,
 * with the scanned "url", to gotoTransferConfirmActivity. It then reports code 0 to the callback,
 * or code 3 with an error message when the context or data is missing or the JSON is malformed.
 * gotoTransferConfirmActivity maps the JSON onto a precheck response and branches. A server error
 * becomes a toast, and invalid payee params become a generic resolve-error toast. Missing payee
 * info sends only the order number and QR code to the notify manager. Full payee info is copied
 * into a TransferRequest, which is stored in the request cache before the confirm activity is
 * launched.
 */
package com.baidu.wallet.transfer.entrance;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.sylara.umoney.libsdk.walletsdk.base.BaseActivity;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;
import com.baidu.wallet.transfer.TransferConfirmActivity;
import com.baidu.wallet.transfer.datamodel.TransferF2FNotifyInputParam;
import com.baidu.wallet.transfer.datamodel.TransferF2FPrecheckResponse;
import com.baidu.wallet.transfer.datamodel.TransferPreCheckResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TransferF2FNotifyManager;

public class EnterTransConfirmAction implements RouterAction {

    @Override
    public void invoke(Context context, @SuppressWarnings("rawtypes") HashMap data,
	    RouterCallback callback) {

	if (context != null && data != null) {// params valid
	    try {

		// Precondition: context must be a BaseActivity; any other Context type throws
		// ClassCastException, which is not caught here.
		BaseActivity activity = (BaseActivity) context;

		// The "params" entry must hold a JSON object as a String; malformed text raises
		// JSONException and jumps to the error path.
		JSONObject params = new JSONObject((String) data.get("params"));
		String url = (String) data.get("url");
		gotoTransferConfirmActivity(activity, params, url);
	    } catch (JSONException e) {
		e.printStackTrace();
		if (callback != null) {
		    @SuppressWarnings("unchecked")
		    HashMap<String, String> userData = new HashMap<String, String>();
		    userData.put("errorMsg", e.getMessage());
		    // Code 3 reports failure to the router; returning here keeps the success result below
		    // from also being sent.
		    callback.onResult(3, userData);
		    return;
		}

	    }
	    if (callback != null) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> userData = new HashMap<String, String>();
		userData.put("desc", "success");
		callback.onResult(0, userData);
	    }

	} else {// params invalid

	    if (callback != null) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> userData = new HashMap<String, String>();
		userData.put("errorMsg", "params-error");
		callback.onResult(3, userData);
	    }
	}

    }

    /**
     * 扫码付款转账模块
     * 
     */
    public void gotoTransferConfirmActivity(BaseActivity mAct, JSONObject json, String url) {
	if (json != null) {

	    TransferF2FPrecheckResponse precheckResponse = null;
	    try {
		precheckResponse = JsonUtils.fromJson(json.toString(), //
			TransferF2FPrecheckResponse.class);
	    } catch (JSONException e) {
		e.printStackTrace();
	    }

	    // When the JSON cannot be mapped or has no pre_check_result, the method returns without
	    // any toast or navigation.
	    if (precheckResponse != null && precheckResponse.pre_check_result != null) {

		if (precheckResponse.pre_check_result.err != null) {

		    // Falls back to the localized ebpay_resolve_error text when the server error carries
		    // no message.
		    String error = TextUtils.isEmpty(precheckResponse.pre_check_result.err.errmsg) ? //
			    ResUtils.getString(mAct, "ebpay_resolve_error") : //
			    precheckResponse.pre_check_result.err.errmsg;
		    GlobalUtils.toast(mAct, error);
		} //
		else {

		    TransferPreCheckResponse.TransferPayeeInfo payeeInfo = precheckResponse.pre_check_result.payee_info;

		    TransferArriveInfo arriveInfo = precheckResponse.pre_check_result.arrive_info;

		    TransferF2FPrecheckResponse.QRCodeCollectionPayeeParams payeeParams = precheckResponse.payee_params;

		    if (payeeParams != null && payeeParams.isDataValid() == true) {

			// Without payee info there is nothing to confirm, so the order is reported with
			// transfer_state "2" and no screen is opened.
			if (payeeInfo == null) {
			    // 没有收款人信息时，只通知订单和二维码

			    TransferF2FNotifyInputParam param = new TransferF2FNotifyInputParam();
			    param.order_no = payeeParams.order_no;
			    param.qrcode = url;
			    param.transfer_state = "2";
			    TransferF2FNotifyManager.getInstance().notifyInput(mAct, param);
			} //
			else {

			    TransferRequest request = new TransferRequest();
			    request.mTransferType = 2;
			    request.mPayeeMobile = payeeInfo.payee_mobile;
			    request.mPayee_type = payeeInfo.payee_recv_type;
			    request.mAccount = payeeInfo.payee_username;
			    request.mAccountToDisplay = payeeInfo.payee_account_display;

			    request.mPayeeName = StringUtils.trimAll(payeeInfo.payee_true_name);

			    request.mSuggetNotifyPayeeMobileShow = payeeInfo.notify_payee_mobile;
			    request.mSuggetNotifyPayeeMobileBack = payeeInfo.notify_payee_mobile_back;
			    request.mIconShow = payeeInfo.portrait_sign;
			    request.mPayeeIsAuthod = payeeInfo.payee_is_authod;
			    request.mPayeeCanCheck = payeeInfo.payee_can_check;

			    if (arriveInfo != null) {
				request.mTransferArriveInfo = arriveInfo;
			    }
			    request.mPayeeSpName = payeeParams.recv_merchant_name;
			    request.mChannelNo = payeeParams.channel_no;
			    request.mOrderIdExt = payeeParams.order_no;

			    request.qrcode = url;

			    // The intent below carries no request data; the request is held in
			    // BeanRequestCache under its request id instead, so this step has to come before
			    // the launch.
			    BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), //
				    request);

			    Intent intent = new Intent();
			    intent.setClass(mAct, TransferConfirmActivity.class);
			    intent.putExtra("intent_history_type", true);
			    // A negative request code makes startActivityForResult behave like startActivity,
			    // so no result is delivered back to this activity.
			    mAct.startActivityForResult(intent, -1);
			}
		    } else {
			GlobalUtils.toast(mAct, //
				ResUtils.getString(mAct, "ebpay_resolve_error"));
		    }
		}
	    }

	}
    }
}
