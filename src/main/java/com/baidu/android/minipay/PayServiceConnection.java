/*
 * Receives the platform's bind callbacks for the pay service. It wraps the binder as
 * IBDWalletAppPay and stores it in the manager's payService, then wakes the PayInvokeTask waiting
 * on the manager's lock.
 */
package com.baidu.android.minipay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.wallet.remotepay.IBDWalletAppPay;

class PayServiceConnection implements ServiceConnection {

    final RemotePayManager manager;

    PayServiceConnection(RemotePayManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (manager.lock) {
            manager.payService = IBDWalletAppPay.Stub.asInterface(service);
            manager.lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // This clears the service without taking the lock or notifying.
        manager.payService = null;
    }
}
