package com.baidu.wallet.personal;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.apollon.utils.JsonUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.personal.datamodel.TransOrderListResponse;
import com.baidu.wallet.personal.ui.MyTransCenterDetailActivity;
import com.sylara.umoney.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WalletEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * An unpaid transfer's detail page (opened from the SDK's order list): paying goes to the pay SDK (unpaid by
 * default), the related orders are fetched and listed, and closing the order closes it on the server too.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void payRelatedAndClose() throws Exception {
        server = WalletTests.startApp();
        WalletTests.signIn();
        JSONArray orders = WalletEndpoints.state(server).getJSONArray("orders");
        final JSONObject order = new JSONObject().put("order_no", "T9001").put("order_type", 3).put("order_subtype", 2)
                .put("state", 1).put("state_name", "Unpaid").put("goods_desc", "Transfer to Zhang San").put("goods_amount", "20.00")
                .put("pay_url", server.getBaseUrl() + "/cashier?order_no=T9001")
                .put("relate_order", new JSONObject().put("title", "Related orders").put("query_desc", "1 order").put("query_str", "R1"));
        orders.put(order);
        orders.put(new JSONObject().put("order_no", "T9002").put("order_type", 3).put("state", 2).put("relate_key", "R1")
                .put("goods_name", "Refund").put("state_name", "Paid"));
        TransOrderListResponse.TransDataBean bean = JsonUtils.fromJson(order.toString(), TransOrderListResponse.TransDataBean.class);
        final MyTransCenterDetailActivity detail = Robolectric.buildActivity(MyTransCenterDetailActivity.class,
                MyTransCenterDetailActivity.getStartIntent(RuntimeEnvironment.getApplication(), bean)).setup().get();

        WalletTests.tap(detail.findViewById(ResUtils.id(detail, "bd_wallet_pay")));
        WalletTests.until("the unpaid answer", () -> ResUtils.getString(detail, "ebpay_cancel_pay")
                .equals(ShadowToast.getTextOfLatestToast()));

        WalletTests.tap(withText(detail.getWindow().getDecorView(), "Related orders"));
        WalletTests.until("the related orders", () -> server.calls("/order/relate").size() == 1
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        WalletTests.tap(detail.findViewById(ResUtils.id(detail, "bd_wallet_close_trans")));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_btn).performClick();
        WalletTests.until("the close", () -> order.getInt("state") == 5);
        assertEquals(1, server.calls("/order/close_transfer").size());
        assertNotNull(withText(detail.getWindow().getDecorView(), ResUtils.getString(detail, "bd_wallet_trans_cancel")));
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found.isClickable() || !(found.getParent() instanceof View) ? found : (View) found.getParent();
                }
            }
        }
        return null;
    }
}
