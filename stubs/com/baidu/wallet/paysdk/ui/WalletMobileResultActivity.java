// Stand-in for the wallet pay SDK (outside code, a payment service): the pay SDK's business result page; the stand-in has none, the user confirms at once.
package com.baidu.wallet.paysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.wallet.api.ResultPageStateListener;

public class WalletMobileResultActivity extends Activity {
    public static void gotoBusniessResultPage(Context context, boolean isTransfer, String orderNo, String payDesc,
            boolean isPaying, final ResultPageStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
