package com.sylara.umoney.lifeservice.message;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.lifeservice.LifeTests;
import com.sylara.umoney.profile.AccountFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.WalletServer;
import unnamed.BaseDialog;
import unnamed.AccountManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** From the Mine page's message icon to the categories, a category's messages paged, read and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class MessageCentreTest {
    private WalletServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout2();
        server.stop();
    }

    @Test
    public void listsPagesReadsAndDeletes() throws Exception {
        server = WalletServer.start(0);
        MainActivity main = LifeTests.openTab(AccountFragment.FRAGMENT_TAG);
        AccountManager2.getInstance().startLogin(main, null);
        ServicesWait.until("login", () -> AccountManager2.getInstance().isLoggedIn());
        ServicesWait.until("message icon", () -> main.findViewById(R.id.message_icon) != null);
        main.findViewById(R.id.message_icon).performClick();
        Intent categories = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgCategoryListActivity.class.getName(), categories.getComponent().getClassName());

        Activity categoryPage = Robolectric.buildActivity(MsgCategoryListActivity.class, categories).setup().get();
        final ListView categoryList = (ListView) categoryPage.findViewById(R.id.message_list);
        ServicesWait.until("categories", () -> categoryList.getAdapter().getCount() == 2);
        shadowOf(categoryList).performItemClick(0);
        Intent messages = shadowOf(app).getNextStartedActivity();
        assertEquals(1, messages.getIntExtra("msg_category", 0));

        Activity messagePage = Robolectric.buildActivity(MessageListActivity.class, messages).setup().get();
        final ListView list = (ListView) messagePage.findViewById(R.id.message_list);
        ServicesWait.until("first page", () -> list.getAdapter().getCount() == 3);
        assertNotNull(LifeTests.findText(list, "付款成功"));

        // scrolling to the end of a full page loads the next page, after the last message shown
        for (int i = 0; i < 10; i++) {
            list.scrollListBy(200);
        }
        ServicesWait.until("second page", () -> list.getAdapter().getCount() == 4);
        assertEquals("102", server.calls("/walletloan/msg/querymsg").get(1).param("msg_id"));

        shadowOf(list).performItemClick(0);
        ServicesWait.until("read", () -> server.calls("/walletloan/msg/readmsg").size() == 1);
        assertEquals("104", server.calls("/walletloan/msg/readmsg").get(0).param("msg_id"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ((BaseDialog) ShadowDialog.getLatestDialog()).getPositiveBtn().performClick();
        ServicesWait.until("deleted", () -> list.getAdapter().getCount() == 3);
        assertEquals("103", server.calls("/walletloan/msg/deletemsg").get(0).param("msg_id"));
    }
}
