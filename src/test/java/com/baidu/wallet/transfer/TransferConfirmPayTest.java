package com.baidu.wallet.transfer;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.transfer.ui.widget.TransferPullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WalletEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * W5: a recent account payee goes to the confirm page; the order goes to the pay SDK, which answers unpaid (the
 * order stays unpaid, no result page); when it pays, the transfer ends ("transfer finished") on the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferConfirmPayTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app and goes from the transfer home page to the confirm page of the recent account payee. */
    private TransferConfirmActivity openConfirm() throws Exception {
        server = WalletTests.startApp();
        WalletTests.route("transfer", "entertransfer", "withAnim", "false");
        final TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class,
                WalletTests.nextStarted(TransferHomePageActivity.class)).setup().get();
        WalletTests.until("the payees", () -> home.getHistoryData().size() == 2);
        ListView list = ((TransferPullToRefreshListView) home.findViewById(ResUtils.id(home, "container"))).getRefreshableView();
        WalletTests.later();
        list.getOnItemClickListener().onItemClick(list, null, list.getHeaderViewsCount() + 1, 0);
        TransferConfirmActivity confirm = Robolectric.buildActivity(TransferConfirmActivity.class,
                WalletTests.nextStarted(TransferConfirmActivity.class)).setup().get();
        WalletTests.until("the pay method", () -> server.calls("/transfer/pay_method").size() == 1);
        return confirm;
    }

    @Test
    public void confirmThenPay() throws Exception {
        final TransferConfirmActivity confirm = openConfirm();
        final boolean[] finished = {false};
        EventBus.getInstance().register(new Object() {
            public void onModuleEvent(EventBus.Event event) {
                finished[0] |= "event_key_transfer_finished".equals(event.mEventKey);
            }
        }, "event_key_transfer_finished", 0, EventBus.ThreadMode.MainThread);

        ((EditText) confirm.findViewById(ResUtils.id(confirm, "amount_tv"))).setText("12.5");
        WalletTests.tap(confirm.findViewById(ResUtils.id(confirm, "ll_goto_pay")));
        WalletTests.until("the unpaid answer", () -> BaiduPay.getInstance().getLastPayUrl() != null
                && !BeanRequestCache.getInstance().isPaying());
        JSONObject order = WalletEndpoints.state(server).getJSONArray("orders").getJSONObject(0);
        assertEquals("12.50", order.getString("goods_amount"));
        assertEquals(1, order.getInt("state"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(!finished[0]);

        BaiduPay.getInstance().setPayAnswer(0);
        WalletTests.tap(confirm.findViewById(ResUtils.id(confirm, "ll_goto_pay")));
        Intent result = WalletTests.nextStarted(TransferResultActivity.class);
        order = WalletEndpoints.state(server).getJSONArray("orders").getJSONObject(1);
        assertEquals(2, order.getInt("state"));
        assertEquals("order_no=" + order.getString("order_no"), result.getStringExtra("business_result_notify"));
        assertTrue(finished[0]);
    }

    /** An amount above the quota (here the balance of 10000.00 yuan) shows the quota dialog and orders nothing. */
    @Test
    public void amountAboveQuotaDoesNotPay() throws Exception {
        TransferConfirmActivity confirm = openConfirm();
        ((EditText) confirm.findViewById(ResUtils.id(confirm, "amount_tv"))).setText("10000.01");
        WalletTests.tap(confirm.findViewById(ResUtils.id(confirm, "ll_goto_pay")));
        WalletTests.later();
        assertNotNull(shadowOf(confirm).getDialogById(139));
        assertEquals(0, WalletEndpoints.state(server).getJSONArray("orders").length());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
