/*
 * Process-wide singleton that starts a payment in a separate wallet app and routes the result back
 * to the caller's MiniPayCallBack. pay() stores the order, callback and parameters in shared
 * fields and asks ScanResultHolder which route to use. It then either starts a wallet activity
 * with an intent carrying the binder callback, or binds the wallet's pay service and hands off to
 * PayInvokeTask. RemotePayCallback and the reporter threads read these same fields later, so each
 * pay() call replaces the state any earlier payment still depends on. If no allowed route starts,
 * the caller gets code 3.
 */
package com.baidu.android.minipay;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.android.minipay.api.MiniPayCallBack;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.wallet.remotepay.IBDWalletAppPay;
import com.baidu.wallet.remotepay.IRemoteServiceCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Baidu Wallet Express Pay Helper, there're 2 modes for now, remote service bind
 * and invoke through schema.
 */
public class RemotePayManager {
    /**
     * getInstance creates this lazily under the class lock.
     */
    private static RemotePayManager instance;
    /**
     * PayServiceConnection sets this once the service is bound. PayInvokeTask clears it after
     * doPay, and a disconnect also clears it.
     */
    IBDWalletAppPay payService = null;
    /**
     * Monitor shared by PayServiceConnection and PayInvokeTask for the bind handshake.
     */
    final Integer lock = 0;

    String orderInfo;
    Context context;
    ServiceConnection serviceConnection = new PayServiceConnection(this);
    /**
     * Binder handed to the wallet. It is created in the constructor, cleared after a service
     * payment, and recreated by pay().
     */
    IRemoteServiceCallback callback;
    /**
     * The caller's result listener, not the binder callback above.
     */
    MiniPayCallBack callBack = null;
    String packageName = "";
    String packageMd5 = "";
    String version = "";
    /**
     * Extras from the latest pay() call, read later by the reporters.
     */
    Map<String, String> payParams;

    /**
     * The raw "invoke" value from localParams, passed to getInvokeType.
     */
    private String invokeType = ""; // invoke type

    public static synchronized RemotePayManager getInstance() {
        if (instance == null) {
            instance = new RemotePayManager();
        }
        return instance;
    }

    private RemotePayManager() {
        callback = createCallback();
    }

    PayStatisticsUtil statistics = PayStatisticsUtil.getInstance();

    public void pay(Context ctx, String orderInfo, MiniPayCallBack cb,
            Map<String, String> localParams, Map<String, String> extras) {
        // A missing callback, context or order returns without any result callback.
        if (null == cb || null == ctx || TextUtils.isEmpty(orderInfo)) {
            return;
        }
        this.context = ctx;
        // The callback must be recreated here because PayInvokeTask clears it after each service
        // payment.
        if (callback == null) {
            callback = createCallback();
        }
        this.orderInfo = orderInfo;
        callBack = cb;
        payParams = extras;

        // With null localParams, packageName and version become null, and the concatenations below
        // render them as "null_null". packageMd5 becomes "" instead.
        packageName = localParams != null ? localParams.get("packagename")
                : null;
        packageMd5 = localParams != null ? localParams.get("packagemd5") : "";
        version = localParams != null ? localParams.get("version") : null;
        invokeType = localParams != null ? localParams.get("invoke") : null;
        statistics.onEventWithValues(
                "miniSDKExceptTarget",
                ScanResultHolder.getInstance(ctx).buildStatValues(orderInfo, null,
                        packageName + "_" + version, getRemotePkgNameOrEmpty(extras)));
        // Route code from ScanResultHolder. 2 binds the service only, and 0 tries the scheme and
        // then falls back to the service. 1 tries the scheme only, and any other value fails at
        // once.
        int type = ScanResultHolder.getInstance(ctx).getInvokeType(ctx, packageName, invokeType);
        statistics.onEventWithValues(
                "miniSDKExceptTargetType",
                ScanResultHolder.getInstance(ctx).buildExtendedStatValues(orderInfo, null,
                        packageName + "_" + version, getRemotePkgNameOrEmpty(extras), String.valueOf(type)));
        switch (type) {
            case 2:
                bindPayService(ctx, orderInfo, localParams, extras);
                break;
            case 0:
                try {
                    boolean success = tryPayByScheme(ctx, orderInfo, localParams, extras);
                    if (!success) {
                        bindPayService(ctx, orderInfo, localParams, extras);
                    }
                } catch (Exception e2) {
                    // A scheme exception still falls back to binding the service before the error
                    // is recorded.
                    bindPayService(ctx, orderInfo, localParams, extras);
                    statistics.onEventWithValues(
                            "miniSDKSchemePayError",
                            ScanResultHolder.getInstance(context).buildStatValues(this.orderInfo, e2,
                                packageName + "_" + version, context.getPackageName()));
                    e2.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Only a started activity returns. A false result or an exception falls
                    // through into default, which reports failure.
                    boolean invokeSuccess = tryPayByScheme(ctx, orderInfo,
                            localParams, extras);
                    if (invokeSuccess) {
                        return;
                    }
                } catch (Exception e2) {
                    statistics.onEventWithValues(
                            "miniSDKSchemePayError",
                            ScanResultHolder.getInstance(context).buildStatValues(this.orderInfo, e2,
                                packageName + "_" + version, context.getPackageName()));
                    e2.printStackTrace();
                }
            // Unlike the service failures, this failure passes code 3 with an empty order string
            // to the caller.
            default:
                // fall back to fail
                callBack.onPayResult(3, "");
                new Thread(new InvokeFailReporter(this, ctx, orderInfo, extras))
                        .start();
                break;
        }
    }

    /**
     * Packs the binder callback, the order and both maps into a "caller" Bundle and launches the
     * resolved wallet activity. A null intent returns without doing anything.
     */
    protected void startPayActivity(Intent intent, String orderInfo,
            Map<String, String> localParams, Map<String, String> extras)
            throws Exception {
        if (intent == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Bundle.putBinder only exists from API 18, so older versions reach putIBinder by
        // reflection. A failure is rethrown so pay() can fall back or fail.
        if (Build.VERSION.SDK_INT < 18) {
            try {
                Method m1 = bundle.getClass().getDeclaredMethod("putIBinder",
                        String.class, IBinder.class);
                m1.invoke(bundle, "callback", callback);
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            bundle.putBinder("callback", (IBinder) callback);
        }
        bundle.putString("order_info", orderInfo);
        // The maps travel as [[localParams, extras]] under "map_params", and either map may be
        // null.
        List<Map> listMap = new ArrayList<Map>();
        listMap.add(localParams);
        listMap.add(extras);
        ArrayList aList = new ArrayList();
        aList.add(listMap);
        bundle.putParcelableArrayList("map_params", aList);
        intent.putExtra("caller", bundle);
        intent.putExtra("service", false);
        // NEW_TASK is needed because context may be a non-Activity context, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Resolves an activity for the wallet's remote pay action within packageName. It returns false
     * when none resolves, so the caller can fall back. Otherwise it launches the activity, starts
     * a StartReporter thread and returns true.
     */
    protected boolean tryPayByScheme(Context ctx, String orderInfo,
            Map<String, String> localParams, Map<String, String> extras)
            throws Exception {
        Intent intent = new Intent();
        intent.setAction("com.baidu.wallet.remotepay");
        Intent resolveIntent = ScanResultHolder.getInstance(ctx).resolvePayActivity(ctx, intent,
                packageName);
        if (resolveIntent != null) {// Can response activity to pay
            startPayActivity(resolveIntent, orderInfo, localParams, extras);
            // do invoke statistics
            new Thread(new StartReporter(this, ctx, orderInfo, extras)).start();
            return true;
        }
        return false;
    }

    /**
     * Binds through the application context. A bind exception reports code 3 with the order and
     * returns without starting the task. If bindService returns false, no connection arrives, so
     * PayInvokeTask times out after 3000 ms and reports code 3.
     */
    protected void bindPayService(Context ctx, String orderInfo,
            Map<String, String> localParams, Map<String, String> extras) {
        Intent intent = new Intent();
        // The action is the service interface's fully qualified class name.
        intent.setAction(IBDWalletAppPay.class.getName());
        Intent resolveIntent = ScanResultHolder.getInstance(ctx).resolvePayService(
                ctx.getApplicationContext(), intent, packageName);
        try {
            ctx.getApplicationContext().bindService(resolveIntent,
                    serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e2) {
            // fail to bind the pay service
            callBack.onPayResult(3, orderInfo);
            statistics.onEventWithValues( "miniSDKSchemeBindServiceCatch", ScanResultHolder
                    .getInstance(ctx).buildStatValues(orderInfo, e2,
                        packageName + "_" + version, context.getPackageName()));
            statistics.onEventWithValues(
                    "miniSDKSchemePayInvokeFailed",
                    ScanResultHolder.getInstance(ctx).buildStatValues(orderInfo, e2,
                            packageName + "_" + version,
                            context.getPackageName()));
            e2.printStackTrace();
            return;
        }
        // start pay task
        new Thread(new PayInvokeTask(this, ctx, orderInfo, extras)).start();
    }

    /**
     * Returns the "key_remote_pkg_name" extra, or "" when extras is null or the value is missing
     * or empty. It never returns null.
     */
    public String getRemotePkgName(Map<String, String> extras) {
        String remotePkgName = "";
        if (extras != null && extras.containsKey("key_remote_pkg_name")
                && !TextUtils.isEmpty(extras.get("key_remote_pkg_name"))) {
            remotePkgName = extras.get("key_remote_pkg_name");
        }
        return remotePkgName;
    }

    /**
     * Returns the order from the latest pay() call.
     */
    public String getOrderInfo() {
        return orderInfo;
    }
    private IRemoteServiceCallback createCallback() {
        return new RemotePayCallback(this);
    }

    /**
     * Performs the same lookup as getRemotePkgName and returns the same result for every input.
     */
    final String getRemotePkgNameOrEmpty(Map<String, String> extras) {
        String remotePkgName = "";
        if (extras != null && extras.containsKey("key_remote_pkg_name")
                && !TextUtils.isEmpty(extras.get("key_remote_pkg_name"))) {
            remotePkgName = extras.get("key_remote_pkg_name");
        }
        return remotePkgName;
    }
}
