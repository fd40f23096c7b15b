// Stand-in for the wallet app's remote-pay interface (outside code): the AIDL callback IRemoteServiceCallback, written out as a Binder interface.
package com.baidu.wallet.remotepay;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the wallet app's remote-pay service calls back on (the AIDL interface, written out as a
 * plain Binder interface): the pay result, and requests to hide the loading dialog or start a page.
 */
public interface IRemoteServiceCallback extends IInterface {
    String DESCRIPTOR = "com.baidu.wallet.remotepay.IRemoteServiceCallback";

    void onPayEnd(int errCode, String msg) throws RemoteException;

    boolean isHideLoadingDialog() throws RemoteException;

    void startActivity(String pkg, String clz, int action, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServiceCallback {
        static final int TRANSACTION_ON_PAY_END = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_IS_HIDE_LOADING = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_START_ACTIVITY = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteServiceCallback ? (IRemoteServiceCallback) local : new Proxy(obj);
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
            if (code < TRANSACTION_ON_PAY_END || code > TRANSACTION_START_ACTIVITY) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_ON_PAY_END) {
                onPayEnd(data.readInt(), data.readString());
                reply.writeNoException();
            } else if (code == TRANSACTION_IS_HIDE_LOADING) {
                boolean hide = isHideLoadingDialog();
                reply.writeNoException();
                reply.writeInt(hide ? 1 : 0);
            } else {
                startActivity(data.readString(), data.readString(), data.readInt(), data.readBundle(getClass().getClassLoader()));
                reply.writeNoException();
            }
            return true;
        }

        private static class Proxy implements IRemoteServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onPayEnd(int errCode, String msg) throws RemoteException {
                Parcel data = start();
                data.writeInt(errCode);
                data.writeString(msg);
                call(TRANSACTION_ON_PAY_END, data).recycle();
            }

            @Override
            public boolean isHideLoadingDialog() throws RemoteException {
                Parcel reply = call(TRANSACTION_IS_HIDE_LOADING, start());
                boolean hide = reply.readInt() != 0;
                reply.recycle();
                return hide;
            }

            @Override
            public void startActivity(String pkg, String clz, int action, Bundle extras) throws RemoteException {
                Parcel data = start();
                data.writeString(pkg);
                data.writeString(clz);
                data.writeInt(action);
                data.writeBundle(extras);
                call(TRANSACTION_START_ACTIVITY, data).recycle();
            }
        }
    }
}
