package com.baidu.wallet.balance;

import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.paysdk.datamodel.WithdrawResponse;
import com.baidu.wallet.paysdk.storage.BalanceDataCache;
import com.baidu.wallet.router.LocalRouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The balance routes: the balance home (behind the sign-in) lists the records and opens one, the cash-back page
 * shows what was gathered, and the withdraw result shows the pay SDK's answer until the user closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void balanceCashBackAndWithdrawResult() throws Exception {
        server = WalletTests.startApp();
        assertEquals(0, WalletTests.route("balance", "enterbalancehomepage", "withAnim", "false"));
        final WalletBalanceActivity home = Robolectric.buildActivity(WalletBalanceActivity.class,
                WalletTests.nextStarted(WalletBalanceActivity.class)).setup().get();
        final ListView records = (ListView) home.findViewById(ResUtils.id(home, "wallet_balance_records"));
        WalletTests.until("the records", () -> records.getAdapter() != null && records.getAdapter().getCount() == 2);
        assertTrue(text(home, "wallet_balance_amount").contains("10000.00"));
        records.performItemClick(null, 1, 1);
        BalanceTransDetailActivity detail = Robolectric.buildActivity(BalanceTransDetailActivity.class,
                WalletTests.nextStarted(BalanceTransDetailActivity.class)).setup().get();
        assertEquals("Coffee", text(detail, "bd_wallet_balance_trans_detail_remark"));
        assertTrue(text(detail, "bd_wallet_balance_trans_detail_outcome").contains("30.50"));

        assertEquals(0, WalletTests.route("balance", "entercashback", "withAnim", "false"));
        final CashBackAccumulateActivity cashBack = Robolectric.buildActivity(CashBackAccumulateActivity.class,
                WalletTests.nextStarted(CashBackAccumulateActivity.class)).setup().get();
        WalletTests.until("the cash back", () -> text(cashBack, "wallet_cash_back_amount").contains("12.50"));

        // what the pay SDK leaves after a withdrawal, then its route to the result, from its (withdraw) screen
        WithdrawResponse withdraw = new WithdrawResponse();
        withdraw.estimated_msg = "Arrives within 2 hours";
        BalanceDataCache.getInstance().setWithdrawRsp(withdraw);
        LocalRouter.getInstance(home).route(home, "balance", "enterwithdrawresult", new HashMap(), null);
        WithdrawResultActivity result = Robolectric.buildActivity(WithdrawResultActivity.class,
                WalletTests.nextStarted(WithdrawResultActivity.class)).setup().get();
        assertEquals("Arrives within 2 hours", text(result, "ebpay_withdraw_other_tip"));
        result.onBackPressed();
        assertFalse(result.isFinishing());
        result.findViewById(ResUtils.id(result, "withdraw_success_bt")).performClick();
        assertTrue(result.isFinishing());
        assertNull(BalanceDataCache.getInstance().getmWithdrawRsp());
        // without a withdrawal to show, the page closes at once
        assertTrue(Robolectric.buildActivity(WithdrawResultActivity.class).setup().get().isFinishing());
    }

    private static String text(android.app.Activity a, String id) {
        return ((TextView) a.findViewById(ResUtils.id(a, id))).getText().toString();
    }
}
