/*
 * Binder callback the wallet side calls when a payment finishes, whether it started through the
 * activity scheme or the bound service. onPayEnd reports the end on a background thread and saves
 * a paid record on success. It then posts the result to the caller on the main thread.
 */
package com.baidu.android.minipay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.baidu.wallet.remotepay.IRemoteServiceCallback;

import java.util.HashMap;
import java.util.Map;

class RemotePayCallback extends IRemoteServiceCallback.Stub {

    final RemotePayManager manager;

    RemotePayCallback(RemotePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPayEnd(int errCode, String msg) throws RemoteException {
        new Thread(new PayEndReporter(this, errCode)).start();
        // Code 1000 returns after reporting only, so the caller's MiniPayCallBack never sees it.
        if (errCode == 1000) {
            return;
        } else if (errCode == 0) {
            // Code 0 stores a pay log that marks the host package as paid, with the current time
            // in milliseconds. The version is stored empty.
            HashMap<String, String> payLogMap = new HashMap<String, String>();
            payLogMap.put("packagename", manager.packageName);
            payLogMap.put("version", "");
            payLogMap.put("packagemd5", manager.packageMd5);
            payLogMap.put("paid", "1");
            payLogMap.put("paytime", System.currentTimeMillis() + "");
            ScanResultHolder.getInstance(manager.context).savePayLog(payLogMap);
        }
        // use mainThread to call the callback
        new Handler(Looper.getMainLooper())
                .post(new PayResultDispatcher(this, errCode, msg));

    }

    @Override
    public boolean isHideLoadingDialog() throws RemoteException {
        return false;
    }

    @Override
    public void startActivity(String pkg, String clz, int action, Bundle extras)
            throws RemoteException {
    }
}
