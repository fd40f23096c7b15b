package com.sylara.umoney.discover;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.lifeservice.LifeTests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LifeEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertEquals;

/** The Discover tab shows its cards and first articles, then pages on from the last article it holds. */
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

    @Test
    public void showsCardsPastAnEmptyArticleCard() throws Exception {
        server = WalletServer.start(0);
        // the stand-in fills each article card's first entry, so this reply is put together here from its data:
        // an article card with an empty list comes before the article card that carries the articles
        server.on("/walletloan/life/app_discover", req -> {
            JSONObject discover = LifeEndpoints.content(server, req, "life_discover.json");
            JSONArray cards = new JSONArray(discover.getJSONArray("cards").toString());
            cards.getJSONObject(1).getJSONArray("list").getJSONObject(0)
                    .put("article_list", discover.getJSONArray("articles"));
            JSONArray sent = new JSONArray().put(cards.get(0)).put(new JSONObject(
                    "{\"group_layout\":\"2\",\"group_key\":\"empty\",\"group_md5\":\"empty-1\",\"list\":[]}"))
                    .put(cards.get(1));
            return new JSONObject().put("app_discover_md5", WalletServer.md5(sent.toString())).put("app_discover", sent);
        });
        final View list = LifeTests.openTab("DiscoverFragment").findViewById(R.id.discover_recyclerview);
        ServicesWait.until("cards and articles", () -> LifeTests.findText(list, "电影票") != null
                && LifeTests.findText(list, "如何用好信用卡") != null);
    }
}
