package com.baidu.wallet.transfer;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.widget.ListView;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.WalletTests;
import com.baidu.wallet.transfer.ui.widget.TransferPullToRefreshListView;
import com.sylara.umoney.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WalletEndpoints;
import standin.WalletServer;
import unnamed.PayeeCacheManager;

import static org.junit.Assert.assertEquals;

/** "entertransfer" signs the user in, opens the transfer home with the recent payees (kept in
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

    @Test
    public void aFailedPageLetsTheNextPageLoad() throws Exception {
        server = WalletTests.startApp();
        // more payees than the first page holds
        JSONArray payees = WalletEndpoints.state(server).getJSONArray("payees");
        for (int i = 0; i < 10; i++) {
            payees.put(new JSONObject(payees.getJSONObject(1).toString()).put("recv_name", "Payee " + i)
                    .put("recv_card_num", "622202000000000" + (1000 + i)));
        }
        assertEquals(0, WalletTests.route("transfer", "entertransfer", "withAnim", "false"));
        Intent intent = WalletTests.nextStarted(TransferHomePageActivity.class);
        final TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class, intent).setup().get();
        WalletTests.until("the first page", () -> home.getHistoryData().size() == 10);

        // the next page fails; scrolling to the end again asks for it once more
        server.on("/transfer/history", req -> {
            throw new WalletServer.Fail(5100, "Service busy");
        });
        TransferPullToRefreshListView container = (TransferPullToRefreshListView) home.findViewById(ResUtils.id(home, "container"));
        swipeUpAtTheEnd(container);
        WalletTests.until("the failed page", () -> "Service busy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.calls("/transfer/history").size());
        swipeUpAtTheEnd(container);
        WalletTests.until("the page asked again", () -> server.calls("/transfer/history").size() == 3);
    }

    /** A finger swiping up on the list scrolled to its end, as a user does to load more. */
    private static void swipeUpAtTheEnd(TransferPullToRefreshListView container) {
        ListView list = container.getRefreshableView();
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        WalletTests.later();
        long t = SystemClock.uptimeMillis();
        float x = container.getWidth() / 2f;
        float y = container.getHeight() - 10;
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int d = 20; d <= 200; d += 20) {
            container.dispatchTouchEvent(MotionEvent.obtain(t, t + d, MotionEvent.ACTION_MOVE, x, y - d, 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 200, 0));
    }
}
