package com.baidu.android.minipay;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.baidu.android.minipay.api.MiniPayCallBack;
import com.baidu.wallet.WalletTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.WalletAppPayService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A third-party app's pay() reaches the wallet app's pay service, whose answer (unpaid, then paid once as set,
 * then unpaid again) comes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePayTest {

    @After
    public void tearDown() {
        WalletAppPayService.nextResult = WalletAppPayService.RESULT_UNPAID;
    }

    @Test
    public void payThroughTheWalletService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the wallet app's service, bound the way Android binds another app's service
        Intent bind = new Intent("com.baidu.wallet.remotepay.IBDWalletAppPay")
                .setComponent(new ComponentName(app, WalletAppPayService.class));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(WalletAppPayService.class).create().get().onBind(bind));

        assertEquals("2 not paid", pay(app, "order_no=R1&total_amount=100"));
        assertEquals("order_no=R1&total_amount=100", WalletAppPayService.lastOrder);
        WalletAppPayService.nextResult = 0;
        assertEquals("0 paid", pay(app, "order_no=R2&total_amount=100"));
        assertEquals("2 not paid", pay(app, "order_no=R3&total_amount=100"));
    }

    private static String pay(Application app, String order) throws Exception {
        Map<String, String> local = new HashMap<String, String>();
        local.put("packagename", app.getPackageName());
        local.put("invoke", "2");
        final String[] answer = new String[1];
        RemotePayManager.getInstance().pay(app, order, new MiniPayCallBack() {
            @Override
            public void onPayResult(int code, String msg) {
                answer[0] = code + " " + msg;
            }
        }, local, new HashMap<String, String>());
        WalletTests.until("the pay answer", () -> answer[0] != null);
        return answer[0];
    }
}
