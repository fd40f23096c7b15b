package com.sylara.umoney.lifeservice;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.home.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.LifeEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The Life tab shows the server's cards, reloads them by md5 on a pull, and keeps them when the server is down. */
@RunWith(RobolectricTestRunner.class)
public class LifeFeedTest {
    private WalletServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void showsServerCardsReloadsByMd5AndFallsBackToCache() throws Exception {
        server = WalletServer.start(0);
        MainActivity main = LifeTests.openTab("LifeServiceFragment");
        final View list = main.findViewById(R.id.refresh_recycler_view);
        ServicesWait.until("server cards", () -> LifeTests.findText(list, "手机充值") != null
                && LifeTests.findText(list, "白金卡") != null);
        assertEquals("", server.calls("/walletloan/misc/app_config").get(0).param("front_page_md5"));

        LifeTests.pullDown(main.findViewById(R.id.refreshLayout), 600);
        ServicesWait.until("reload", () -> server.calls("/walletloan/misc/app_config").size() >= 2);
        WalletServer.Request reload = server.calls("/walletloan/misc/app_config").get(1);
        JSONObject config = LifeEndpoints.content(server, reload, "life_app_config.json");
        // the app names the part it holds, the server leaves it out, and the cards stay
        assertEquals(WalletServer.md5(config.get("front_page").toString()), reload.param("front_page_md5"));
        ServicesWait.until("cards kept", () -> LifeTests.findText(list, "白金卡") != null);

        server.stop();
        server = null;
        final View cached = LifeTests.openTab("LifeServiceFragment").findViewById(R.id.refresh_recycler_view);
        ServicesWait.until("cached cards", () -> LifeTests.findText(cached, "白金卡") != null);
    }

    @Test
    public void showsBundledCardsWithoutServerOrCache() throws Exception {
        final View list = LifeTests.openTab("LifeServiceFragment").findViewById(R.id.refresh_recycler_view);
        ServicesWait.until("bundled cards", () -> LifeTests.findText(list, "生活缴费") != null);
        assertNotNull(LifeTests.findText(list, "手机充值"));
    }

    @Test
    public void showsLoanCardWithNoTags() throws Exception {
        server = WalletServer.start(0);
        LifeEndpoints.content(server, null, "life_app_config.json").getJSONArray("front_page").put(new JSONObject(
                "{\"group_layout\":\"31\",\"group_key\":\"loan\",\"group_md5\":\"loan-1\",\"list\":[{"
                + "\"name\":\"借钱\",\"title\":\"最高可借\",\"value\":\"50000\",\"tags\":[],"
                + "\"type\":\"1\",\"link_addr\":\"https://h5.test/loan\"}]}"));
        final RecyclerView list = (RecyclerView) LifeTests.openTab("LifeServiceFragment")
                .findViewById(R.id.refresh_recycler_view);
        // the card is last in the feed: the list is kept scrolled to its end
        ServicesWait.until("loan card", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return LifeTests.findText(list, "最高可借") != null;
        });
    }

    @Test
    public void showsWelfareCardWithoutMd5WithItsJdPart() throws Exception {
        server = WalletServer.start(0);
        // a welfare card that comes without an md5, followed by the JD card it takes in
        JSONArray cards = LifeEndpoints.content(server, null, "life_app_config.json").getJSONArray("front_page");
        cards.put(new JSONObject("{\"group_layout\":\"42\",\"group_key\":\"welfare\",\"group_name\":\"福利专区\","
                + "\"list\":[{\"name\":\"领福利\",\"type\":\"1\",\"link_addr\":\"https://h5.test/welfare\"}]}"));
        cards.put(new JSONObject("{\"group_layout\":\"60\",\"group_key\":\"jd\",\"group_md5\":\"jd-1\","
                + "\"group_name\":\"京东好物\",\"list\":[{\"title\":\"99元\",\"logo\":\"https://img.test/jd.png\","
                + "\"type\":\"1\",\"link_addr\":\"https://h5.test/jd\"}]}"));
        final RecyclerView list = (RecyclerView) LifeTests.openTab("LifeServiceFragment")
                .findViewById(R.id.refresh_recycler_view);
        // the cards are last in the feed: the list is kept scrolled to its end
        ServicesWait.until("welfare card with its JD part", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return LifeTests.findText(list, "领福利") != null && LifeTests.findText(list, "京东好物") != null;
        });
    }

    @Test
    public void showsBannerCardPages() throws Exception {
        server = WalletServer.start(0);
        LifeEndpoints.content(server, null, "life_app_config.json").getJSONArray("front_page").put(new JSONObject(
                "{\"group_layout\":\"4\",\"group_key\":\"banner\",\"group_md5\":\"banner-1\",\"list\":["
                + "{\"logo\":\"https://img.test/banner1.png\",\"voice_over_desc\":\"横幅一\",\"type\":\"1\","
                + "\"link_addr\":\"https://h5.test/banner1\"},{\"logo\":\"https://img.test/banner2.png\","
                + "\"voice_over_desc\":\"横幅二\",\"type\":\"1\",\"link_addr\":\"https://h5.test/banner2\"}]}"));
        final RecyclerView list = (RecyclerView) LifeTests.openTab("LifeServiceFragment")
                .findViewById(R.id.refresh_recycler_view);
        // each banner page is found by the spoken description of its item; the card is last in the feed
        final ArrayList<View> pages = new ArrayList<>();
        ServicesWait.until("banner pages", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            pages.clear();
            list.findViewsWithText(pages, "横幅", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return pages.size() == 2;
        });
    }
}
