// Stand-in for the wallet SDK host API (outside code): the SDK's core: the host listener, the module router, H5 pages and the pay entry points.
package com.baidu.wallet.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.lightapp.business.LightappBrowseActivity;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.datamodel.PrecashierCreateOrderResponse;
import com.baidu.wallet.paysdk.precashier.IModifyPayTypeCallback;
import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.router.LocalRouter;
import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterProvider;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BaiduWalletDelegate {
    /** Every module of the app that offers router actions: provider name and class. */
    private static final String[][] PROVIDERS = {
        {"transfer", "com.baidu.wallet.transfer.entrance.EnterTransferProvider"},
        {"balance", "com.baidu.wallet.balance.entrance.EnterBalanceProvider"},
        {"scancode", "com.baidu.wallet.scancode.entrance.EnterScanCodeProvider"},
        {"lightapp", "com.baidu.wallet.lightapp.entrance.EnterLightAppProvider"},
        {"livenessidentifyauth", "com.baidu.wallet.livenessidentifyauth.entrance.DXMLivenessDetectProvider"},
    };
    /** The SDK's numeric service ids that a router action of this tree serves: id, action name. */
    private static final String[][] ROUTED = {{"4", "entertransfer"}, {"32", "enterbalancehomepage"}, {"256", "doscancode"}};
    private static final BaiduWalletDelegate INSTANCE = new BaiduWalletDelegate();
    private Context mAppContext;
    private IWalletListener2 mListener;

    public static BaiduWalletDelegate getInstance() {
        return INSTANCE;
    }

    void init(IWalletListener2 listener, Context context) {
        mListener = listener;
        mAppContext = context.getApplicationContext();
        LocalRouter router = LocalRouter.getInstance(mAppContext);
        for (String[] p : PROVIDERS) {
            try {
                router.registerProvider(p[0], (RouterProvider) Class.forName(p[1]).newInstance());
            } catch (Exception e) {
                // a module left out of the build offers no routes
            }
        }
    }

    public Context getAppContext() {
        return mAppContext;
    }

    /** The host app's listener (login, pages, share, location, light-app calls); null before initWallet. */
    public IWalletListener2 getWalletListener() {
        return mListener;
    }

    /**
     * Opens a wallet service: a numeric id of ROUTED or a service id that names a router action runs that action
     * with the extra JSON's fields as its data; the ids of the SDK's own screens open their stand-in
     * (WalletServiceActivity) after sign-in; any other id shows a toast.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void gotoWalletService(Context context, String serviceId, String extra) {
        HashMap data = new HashMap();
        try {
            JSONObject o = new JSONObject(TextUtils.isEmpty(extra) ? "{}" : extra);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                data.put(k, o.optString(k));
            }
        } catch (Exception e) {
            // not JSON: no data
        }
        if (!data.containsKey("withAnim")) {
            data.put("withAnim", "false");
        }
        if (WalletServiceActivity.SERVICES.contains(serviceId)) {
            Intent intent = new Intent(context, WalletServiceActivity.class)
                    .putExtra(WalletServiceActivity.EXTRA_SERVICE, serviceId).putExtra(WalletServiceActivity.EXTRA_DATA, data);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            BaiduWalletServiceController.loginFirst(context, intent, false);
            return;
        }
        String name = serviceId;
        for (String[] s : ROUTED) {
            if (s[0].equals(serviceId)) {
                name = s[1];
            }
        }
        RouterAction action = name == null ? null : LocalRouter.getInstance(context).findAction(name);
        if (action == null) {
            GlobalUtils.toast(context, "暂不支持该服务");
            return;
        }
        action.invoke(context, data, null);
    }

    public void openH5Module(Context context, String url, boolean isFromNaWeb) {
        openH5Module(context, url, isFromNaWeb, null);
    }

    /** Shows the URL in the SDK's H5 page. */
    public void openH5Module(Context context, String url, boolean isFromNaWeb, Bundle options) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, LightappBrowseActivity.class);
        if (options != null) {
            intent.putExtras(options);
        }
        intent.putExtra(LightappBrowseActivity.EXTRA_URL, url);
        intent.putExtra(LightappBrowseActivity.EXTRA_FROM_NA_WEB, isFromNaWeb);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Pays an order made by the pre-cashier: the pay SDK stand-in answers. */
    public void doPrecashierPay(Context context, String jumpUrl, PayCallBack callback, Map<String, String> params,
            PrecashierCreateOrderResponse order, IModifyPayTypeCallback modifyCallback) {
        BaiduPay.getInstance().doPay(context, jumpUrl, callback, params);
    }

    /** The pay-method chooser of the pay SDK: the stand-in keeps the current method. */
    public void changePayMethod(Context context, Map<String, String> params, IModifyPayTypeCallback callback) {
        if (callback != null) {
            callback.onPayTypeSetted();
        }
    }

    public void doRNAuth(Context context, Map<String, String> params, RNAuthCallBack callback) {
        BaiduPay.getInstance().doRNAuth(context, params, callback);
    }
}
