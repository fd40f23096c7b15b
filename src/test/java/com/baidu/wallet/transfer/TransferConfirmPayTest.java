package com.baidu.wallet.transfer;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.balance.WalletBalanceActivity;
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
 * A recent account payee goes to the confirm page; the order goes to the pay SDK, which answers unpaid (the
 * order stays unpaid, no result page); when it pays, with the payee's name checked and an arrival time chosen, the
 * transfer ends ("transfer finished") on the result page and the balance it was paid from goes down.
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
        WalletTests.until("the unpaid answer", () -> String.valueOf(BaiduPay.getInstance().getLastPayUrl()).endsWith("=T1000")
                && !BeanRequestCache.getInstance().isPaying());
        JSONObject order = WalletEndpoints.state(server).getJSONArray("orders").getJSONObject(0);
        assertEquals("12.50", order.getString("goods_amount"));
        assertEquals(1, order.getInt("state"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(!finished[0]);

        // the name check (the surname typed for the masked payee) and the arrival choice go with the paid order
        WalletTests.tap(confirm.findViewById(ResUtils.id(confirm, "account_check")));
        Dialog check = shadowOf(confirm).getDialogById(275);
        assertEquals("San", ((TextView) check.findViewById(ResUtils.id(confirm, "wallet_transfer_compelete_name"))).getText().toString());
        ((EditText) check.findViewById(ResUtils.id(confirm, "wallet_transfer_compelete_sunname"))).setText("Zhang");
        WalletTests.tap(check.findViewById(ResUtils.id(confirm, "positive_btn")));
        WalletTests.until("the checked name", () -> ((TextView) confirm.findViewById(ResUtils.id(confirm, "account_name")))
                .getText().toString().equals("To ZhangSan"));
        WalletTests.tap(confirm.findViewById(ResUtils.id(confirm, "transfer_time_current")));
        WalletTests.tap(((ViewGroup) shadowOf(confirm).getDialogById(143).findViewById(ResUtils.id(confirm, "tansfer_time_select_items"))).getChildAt(1));

        BaiduPay.getInstance().setPayAnswer(0);
        WalletTests.tap(confirm.findViewById(ResUtils.id(confirm, "ll_goto_pay")));
        Intent result = WalletTests.nextStarted(TransferResultActivity.class);
        order = WalletEndpoints.state(server).getJSONArray("orders").getJSONObject(1);
        assertEquals(2, order.getInt("state"));
        assertEquals("order_no=" + order.getString("order_no"), result.getStringExtra("business_result_notify"));
        assertTrue(finished[0]);
        assertEquals("ZhangSan", server.calls("/transfer/account_order").get(1).param("check_name"));
        assertEquals("2", server.calls("/transfer/account_order").get(1).param("arrive_type"));

        // paid from the balance: the balance home shows what is left of it
        WalletTests.route("balance", "enterbalancehomepage", "withAnim", "false");
        final WalletBalanceActivity balance = Robolectric.buildActivity(WalletBalanceActivity.class,
                WalletTests.nextStarted(WalletBalanceActivity.class)).setup().get();
        WalletTests.until("the balance", () -> ((TextView) balance.findViewById(ResUtils.id(balance, "wallet_balance_amount")))
                .getText().toString().contains("9987.50"));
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
