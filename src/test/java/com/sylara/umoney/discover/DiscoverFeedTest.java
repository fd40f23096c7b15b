package com.sylara.umoney.discover;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.lifeservice.LifeTests;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;

/** L6: the Discover tab shows its cards and first articles, then pages on from the last article it holds. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsCardsAndPagesArticles() throws Exception {
        server = WalletServer.start(0);
        final View list = LifeTests.openTab("DiscoverFragment").findViewById(R.id.discover_recyclerview);
        ServicesWait.until("cards and first page", () -> LifeTests.findText(list, "电影票") != null
                && LifeTests.findText(list, "如何用好信用卡") != null);
        // reaching the end of the list asks for the next page
        final RecyclerView recycler = (RecyclerView) list;
        final int firstPage = recycler.getAdapter().getItemCount();
        recycler.scrollToPosition(firstPage - 1);
        ServicesWait.until("next page", () -> recycler.getAdapter().getItemCount() > firstPage);
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        ServicesWait.until("next page shown", () -> LifeTests.findText(list, "守护你的账户安全") != null);
        assertEquals("a4", server.calls("/walletloan/life/article_update").get(0).param("last_id"));
        assertEquals(1, server.calls("/walletloan/life/article_update").size());
    }
}
