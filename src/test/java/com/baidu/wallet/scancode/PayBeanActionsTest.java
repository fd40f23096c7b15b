package com.baidu.wallet.scancode;

import android.app.Application;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.router.LocalRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.WalletServer;
import unnamed.SendSmsBean;

import static org.junit.Assert.assertEquals;

/** The pay SDK asks the router for the limit and SMS beans; each one it gets asks the server with what it is given. */
@RunWith(RobolectricTestRunner.class)
public class PayBeanActionsTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void limitAndSmsBeans() throws Exception {
        server = WalletTests.startApp();
        assertEquals("5000000", new JSONObject(exec("getlimitpaybean", null)).getString("single_limit"));
        // the SMS goes to the phone number it is given, which must be the user's
        assertEquals("failed The phone number is not the wallet's", exec("getsendsmsbean", Collections.<String, String>emptyMap()));
        assertEquals(true, new JSONObject(exec("getsendsmsbean", Collections.singletonMap("phone_number", "13800000000"))).getBoolean("sent"));
        assertEquals(1, server.calls("/scancode/limit_pay").size());
        assertEquals(2, server.calls("/scancode/send_sms").size());
    }

    /** Gets the bean from the route, gives it the parameters (when there are any), runs it and returns its reply. */
    private static String exec(String action, Map<String, String> params) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Object[] bean = new Object[1];
        LocalRouter.getInstance(app).route(app, "scancode", action, new HashMap(), (code, data) -> bean[0] = data.get("data"));
        if (params != null) {
            ((SendSmsBean) bean[0]).setBeanParams(params);
        }
        final String[] reply = new String[1];
        ((BaseBean<?>) bean[0]).setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object response, String raw) {
                reply[0] = String.valueOf(response);
            }

            @Override
            public void onBeanExecFailure(int beanId, int errCode, String errMsg) {
                reply[0] = "failed " + errMsg;
            }
        });
        ((BaseBean<?>) bean[0]).execBean();
        WalletTests.until(action + " reply", () -> reply[0] != null);
        return reply[0];
    }
}
