package com.sylara.umoney.lifeservice;

import android.support.v7.widget.RecyclerView;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LifeEndpoints;
import standin.WalletServer;
import unnamed.TemplatePaths;

/** L4: a card naming a Venus template is drawn by that template once the app has pulled and loaded it. */
@RunWith(RobolectricTestRunner.class)
public class LifeTemplateCardTest {
    private WalletServer server;

    @After
    public void tearDown() {
        TemplatePaths.setEnabled(false);
        server.stop();
    }

    @Test
    public void drawsTemplateCardFromPulledTemplate() throws Exception {
        server = WalletServer.start(0);
        LifeEndpoints.templates(server).put("venus_demo.json", "{\"name\":\"venus_demo\",\"refs\":[],\"root\":{\"view\":"
                + "\"vertical\",\"children\":[{\"view\":\"text\",\"text\":\"${group_name}\"},"
                + "{\"view\":1004,\"text\":\"<b>${list.0.name}</b>\",\"click\":\"${list.0}\"}]}}");
        JSONArray cards = LifeEndpoints.content(server, null, "life_app_config.json").getJSONArray("front_page");
        cards.put(new JSONObject("{\"group_layout\":\"99\",\"group_key\":\"venus\",\"group_md5\":\"venus-1\","
                + "\"group_resource\":\"venus_demo\",\"group_name\":\"模板卡片\",\"list\":[{\"name\":\"模板按钮\","
                + "\"type\":\"4\",\"link_addr\":\"2\"}]}"));
        TemplatePaths.setEnabled(true);

        final RecyclerView list = (RecyclerView) LifeTests.openTab("LifeServiceFragment")
                .findViewById(R.id.refresh_recycler_view);
        // the card is last in the feed: the list is kept scrolled to its end
        ServicesWait.until("template card", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return LifeTests.findText(list, "模板卡片") != null && LifeTests.findText(list, "模板按钮") != null;
        });
    }
}
