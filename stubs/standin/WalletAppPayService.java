// Stand-in for the wallet app's remote-pay service (outside host): answers a remote payment through the caller's callback.
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.baidu.wallet.remotepay.IBDWalletAppPay;
import com.baidu.wallet.remotepay.IRemoteServiceCallback;

import java.util.Map;

/**
 * Bound through the action com.baidu.wallet.remotepay.IBDWalletAppPay. It pays nothing: doPay answers the registered
 * callback with {@link #RESULT_UNPAID} unless a test has set {@link #nextResult} (0 = paid) for the next payment. The
 * orders it was given are kept in {@link #lastOrder} / {@link #lastParams} for tests.
 */
public class WalletAppPayService extends Service {
    public static final int RESULT_UNPAID = 2;
    public static volatile int nextResult = RESULT_UNPAID;
    public static volatile String lastOrder;
    public static volatile Map lastParams;

    private final IBDWalletAppPay.Stub binder = new IBDWalletAppPay.Stub() {
        private IRemoteServiceCallback callback;

        @Override
        public void registerCallback(IRemoteServiceCallback cb) {
            callback = cb;
        }

        @Override
        public void doPay(String orderInfo, Map params) throws RemoteException {
            lastOrder = orderInfo;
            lastParams = params;
            int result = nextResult;
            nextResult = RESULT_UNPAID;
            if (callback != null) {
                callback.onPayEnd(result, result == 0 ? "paid" : "not paid");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
