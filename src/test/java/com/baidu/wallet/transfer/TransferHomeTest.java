package com.baidu.wallet.transfer;

import android.content.Intent;

import android.widget.ListView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.transfer.ui.widget.TransferPullToRefreshListView;
import com.sylara.umoney.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.WalletServer;
import unnamed.PayeeCacheManager;

import static org.junit.Assert.assertEquals;

/** W2: "entertransfer" signs the user in, opens the transfer home with the recent payees (kept in
 * the cache), and a long press deletes one. */
@RunWith(RobolectricTestRunner.class)
public class TransferHomeTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recentPayeesFromTheEntrance() throws Exception {
        server = WalletTests.startApp();
        assertEquals(0, WalletTests.route("transfer", "entertransfer", "withAnim", "false"));
        Intent intent = WalletTests.nextStarted(TransferHomePageActivity.class);

        final TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class, intent).setup().get();
        WalletTests.until("the payees", () -> home.getHistoryData().size() == 2);
        assertEquals("Wang Wu", home.getHistoryData().get(0).recv_name);
        assertEquals("Zhang San", home.getHistoryData().get(1).recv_name);
        assertEquals(2, PayeeCacheManager.getInstance(home).getPayees(0).length);
        assertEquals(1, server.calls("/transfer/history").size());

        // a long press offers to delete the payee; the server forgets it and so do the list and its cache
        ListView list = ((TransferPullToRefreshListView) home.findViewById(ResUtils.id(home, "container"))).getRefreshableView();
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        WalletTests.until("the delete", () -> home.getHistoryData().size() == 1);
        assertEquals(1, server.calls("/transfer/history_delete").size());
        assertEquals("Zhang San", PayeeCacheManager.getInstance(home).getPayees(0)[0].recv_name);
    }
}
