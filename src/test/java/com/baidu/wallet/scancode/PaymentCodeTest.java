package com.baidu.wallet.scancode;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.scancode.ui.ApplyPaymentCodeActivity;
import com.baidu.wallet.scancode.ui.O2oShowPayTypeActivity;
import com.baidu.wallet.scancode.ui.ShowCodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.WalletEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "doscancode" opens the payment code behind the sign-in: the pay types come from the server, the pay password
 * is checked by the pay SDK (the user cancels unless the test types one), the OTP key is fetched and the code shown;
 * its pay type row picks another pay type.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCodeTest {
    private WalletServer server;

    @After
    public void tearDown() {
        PasswordController.getPassWordInstance().setPasswordAnswer(null);
        server.stop();
    }

    @Test
    public void passwordThenCode() throws Exception {
        server = WalletTests.startApp();
        assertEquals(0, WalletTests.route("scancode", "doscancode", "withAnim", "false"));
        final Activity cancelled = Robolectric.buildActivity(ApplyPaymentCodeActivity.class,
                WalletTests.nextStarted(ApplyPaymentCodeActivity.class)).setup().get();
        WalletTests.until("the cancelled password", cancelled::isFinishing);
        assertEquals(1, server.calls("/scancode/pay_type_info").size());
        assertEquals(0, server.calls("/scancode/otp_key").size());

        PasswordController.getPassWordInstance().setPasswordAnswer("123456");
        assertEquals(0, WalletTests.route("scancode", "doscancode", "withAnim", "false"));
        Robolectric.buildActivity(ApplyPaymentCodeActivity.class,
                WalletTests.nextStarted(ApplyPaymentCodeActivity.class)).setup();
        Intent show = WalletTests.nextStarted(ShowCodeActivity.class);
        assertEquals(1, server.calls("/scancode/otp_key").size());
        ActivityController<ShowCodeActivity> controller = Robolectric.buildActivity(ShowCodeActivity.class, show).setup();
        ShowCodeActivity code = controller.get();
        String shown = ((TextView) code.findViewById(ResUtils.id(code, "scancode_code"))).getText().toString();
        assertTrue(shown, shown.matches("2813800000000\\d{6}"));

        // the pay type row: the card (the row after the balance and its divider) is picked instead of the balance
        code.findViewById(ResUtils.id(code, "scancode_pay_type")).performClick();
        Intent pick = shadowOf(code).getNextStartedActivityForResult().intent;
        O2oShowPayTypeActivity types = Robolectric.buildActivity(O2oShowPayTypeActivity.class, pick).setup().get();
        types.onClick(((ViewGroup) types.findViewById(ResUtils.id(types, "bd_wallet_payway_container"))).getChildAt(2));
        assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
        assertEquals(2, shadowOf(types).getResultIntent().getIntExtra("selectIndex", 0));
        shadowOf(code).receiveResult(pick, Activity.RESULT_OK, shadowOf(types).getResultIntent());
        assertEquals("China Construction Bank",
                ((TextView) code.findViewById(ResUtils.id(code, "scancode_pay_type"))).getText().toString());
    }

    @Test
    public void accountNormalizeRetriesThePayTypeRequest() throws Exception {
        server = WalletTests.startApp();
        // the first pay-type request asks for the account to be completed; after that the endpoints answer as usual
        server.on("/scancode/pay_type_info", req -> {
            WalletEndpoints.register(server);
            throw new WalletServer.Fail(100035, "Complete your account first");
        });
        PasswordController.getPassWordInstance().setPasswordAnswer("123456");
        assertEquals(0, WalletTests.route("scancode", "doscancode", "withAnim", "false"));
        Robolectric.buildActivity(ApplyPaymentCodeActivity.class,
                WalletTests.nextStarted(ApplyPaymentCodeActivity.class)).setup();

        // the screen stays open for the retried request, whose reply goes on to the password and the code
        WalletTests.nextStarted(ShowCodeActivity.class);
        assertEquals(2, server.calls("/scancode/pay_type_info").size());
        assertEquals(1, server.calls("/scancode/otp_key").size());
    }
}
