// Stand-in for the wallet app's remote-pay interface (outside code): the AIDL contract IBDWalletAppPay, written out as a Binder interface.
package com.baidu.wallet.remotepay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The wallet app's remote-pay service (the AIDL interface, written out as a plain Binder
 * interface): a caller registers its callback, then hands over the order to pay.
 */
public interface IBDWalletAppPay extends IInterface {
    String DESCRIPTOR = "com.baidu.wallet.remotepay.IBDWalletAppPay";

    void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

    void doPay(String orderInfo, Map params) throws RemoteException;

    abstract class Stub extends Binder implements IBDWalletAppPay {
        static final int TRANSACTION_REGISTER_CALLBACK = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_DO_PAY = FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBDWalletAppPay asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBDWalletAppPay ? (IBDWalletAppPay) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_REGISTER_CALLBACK) {
                data.enforceInterface(DESCRIPTOR);
                registerCallback(IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
            } else if (code == TRANSACTION_DO_PAY) {
                data.enforceInterface(DESCRIPTOR);
                doPay(data.readString(), data.readHashMap(getClass().getClassLoader()));
            } else {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IBDWalletAppPay {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IRemoteServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(callback == null ? null : callback.asBinder());
                call(TRANSACTION_REGISTER_CALLBACK, data);
            }

            @Override
            public void doPay(String orderInfo, Map params) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(orderInfo);
                data.writeMap(params);
                call(TRANSACTION_DO_PAY, data);
            }
        }
    }
}
