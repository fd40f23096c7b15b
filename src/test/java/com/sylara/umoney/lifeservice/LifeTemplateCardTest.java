package com.sylara.umoney.lifeservice;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.baidu.wallet.lightapp.business.LightappBrowseActivity;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.ui.dialog.VenusDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.LifeEndpoints;
import standin.WalletServer;
import unnamed.TemplatePaths;
import unnamed.TemplateRuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A card naming a Venus template is drawn by that template once the app has pulled and loaded it; a click item
 * opens its link.
 */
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
        // the engine keeps the application it was built on, which is an earlier test's when the tests share a process
        ReflectionHelpers.setStaticField(TemplateRuntime.class, "instance", null);
        // the button is a template of its own, used through a ref node that carries the click item
        LifeEndpoints.templates(server).put("venus_button.json", "{\"name\":\"venus_button\",\"refs\":[],"
                + "\"root\":{\"view\":1004,\"text\":\"<b>${list.0.name}</b>\"}}");
        LifeEndpoints.templates(server).put("venus_demo.json", "{\"name\":\"venus_demo\",\"refs\":[\"venus_button\"],"
                + "\"root\":{\"view\":\"vertical\",\"children\":[{\"view\":\"text\",\"text\":\"${group_name}\"},"
                + "{\"ref\":\"venus_button\",\"click\":\"${list.0}\"},"
                + "{\"view\":\"text\",\"text\":\"${list.1.name}\",\"click\":\"${list.1}\"}]}}");
        JSONArray cards = LifeEndpoints.content(server, null, "life_app_config.json").getJSONArray("front_page");
        cards.put(new JSONObject("{\"group_layout\":\"99\",\"group_key\":\"venus\",\"group_md5\":\"venus-1\","
                + "\"group_resource\":\"venus_demo\",\"group_name\":\"模板卡片\",\"list\":[{\"name\":\"模板按钮\","
                + "\"type\":\"1\",\"link_addr\":\"https://h5.test/exchange\"},{\"name\":\"对话按钮\",\"type\":\"6\","
                + "\"link_addr\":\"{\\\"group_resource\\\":\\\"venus_button\\\",\\\"cancelable\\\":\\\"1\\\"}\"}]}"));
        TemplatePaths.setEnabled(true);

        // started as after the splash: the app's lifecycle callbacks keep the page in front
        BaiduWalletApplication.isInited = false;
        BaiduWalletApplication.getApplication().init();
        MainActivity main = LifeTests.openTab("LifeServiceFragment");
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.refresh_recycler_view);
        // the card is last in the feed: the list is kept scrolled to its end
        ServicesWait.until("template card", () -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return LifeTests.findText(list, "模板卡片") != null && LifeTests.findText(list, "模板按钮") != null;
        });
        // its click item reaches the app's click handler, which opens the item's link
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LifeTests.findText(list, "模板按钮").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://h5.test/exchange", opened.getStringExtra(LightappBrowseActivity.EXTRA_URL));
        // a dialog link opens its Venus dialog on the page in front, not on the engine's application
        LifeTests.findText(list, "对话按钮").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VenusDialog);
        assertSame(main, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }
}
