package com.baidu.wallet.transfer;

import android.widget.EditText;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.router.LocalRouter;
import com.sylara.umoney.libsdk.walletsdk.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.WalletEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertEquals;

/**
 * A scanned personal QR ("entertransferconfirm", called by the scanning screen) opens the confirm page for its
 * payee, and the server hears how it ended ("0" paid); a code without a payee is only reported ("2").
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPersonalCodeTest {
    private static final String QR = "https://127.0.0.1/qrcode/personal?id=F2F1";
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scannedCodeIsPaid() throws Exception {
        server = WalletTests.startApp();
        WalletTests.signIn();
        BaseActivity scanner = Robolectric.buildActivity(BaseActivity.class).setup().get();
        JSONObject payeeParams = new JSONObject().put("channel_no", "CH1").put("order_no", "F2F1")
                .put("recv_merchant_name", "Zhang San");
        JSONObject payee = new JSONObject().put("payee_username", "13912345678").put("payee_true_name", "*San")
                .put("payee_account_display", "139****5678").put("payee_recv_type", "10");
        assertEquals(0, route(scanner, new JSONObject().put("payee_params", payeeParams)
                .put("pre_check_result", new JSONObject().put("payee_info", payee))));
        TransferConfirmActivity confirm = Robolectric.buildActivity(TransferConfirmActivity.class,
                WalletTests.nextStarted(TransferConfirmActivity.class)).setup().get();
        TransferRequest request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        assertEquals(QR, request.qrcode);
        assertEquals("F2F1", request.mOrderIdExt);

        ((EditText) confirm.findViewById(ResUtils.id(confirm, "amount_tv"))).setText("8");
        BaiduPay.getInstance().setPayAnswer(0);
        WalletTests.tap(confirm.findViewById(ResUtils.id(confirm, "ll_goto_pay")));
        final JSONArray f2f = WalletEndpoints.state(server).getJSONArray("f2f");
        WalletTests.until("the paid notice", () -> f2f.length() == 1);
        assertEquals("0", f2f.getJSONObject(0).getString("transfer_state"));
        assertEquals(QR, WalletEndpoints.state(server).getJSONArray("orders").getJSONObject(0).getString("qrcode"));

        // a code without a payee opens nothing and is reported as not paid
        assertEquals(0, route(scanner, new JSONObject().put("payee_params", payeeParams.put("order_no", "F2F2"))
                .put("pre_check_result", new JSONObject())));
        WalletTests.until("the unpaid notice", () -> f2f.length() == 2);
        assertEquals("F2F2", f2f.getJSONObject(1).getString("order_no"));
        assertEquals("2", f2f.getJSONObject(1).getString("transfer_state"));
    }

    private static int route(BaseActivity scanner, JSONObject precheck) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("params", precheck.toString());
        data.put("url", QR);
        final int[] code = {-1};
        LocalRouter.getInstance(scanner).route(scanner, "transfer", "entertransferconfirm", data, (c, result) -> code[0] = c);
        return code[0];
    }
}
