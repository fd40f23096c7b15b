package com.sylara.umoney.profile;

import android.view.View;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.lifeservice.LifeTests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LifeEndpoints;
import standin.WalletServer;
import unnamed.AccountManager2;

import static org.junit.Assert.assertTrue;

/**
 * The Mine tab shows the welcome view and the server's groups (amounts beside labels), then the user once logged
 * in.
 */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest {
    private WalletServer server;

    @After
    public void tearDown() {
        AccountManager2.getInstance().logout2();
        server.stop();
    }

    @Test
    public void showsGroupsAndTheUser() throws Exception {
        server = WalletServer.start(0);
        LifeEndpoints.content(server, null, "life_personal_center.json").getJSONArray("personal_center").put(
                new JSONObject("{\"group_layout\":\"303\",\"group_key\":\"asset\",\"group_name\":\"资产\","
                        + "\"list\":[{\"name\":\"零钱余额\",\"key\":\"change\",\"value1\":\"1,234.56\"}]}"));
        MainActivity main = LifeTests.openTab(AccountFragment.FRAGMENT_TAG);
        final View list = main.findViewById(R.id.refresh_recycler_view);
        ServicesWait.until("welcome and groups", () -> LifeTests.findText(list, "欢迎来到钱包") != null
                && LifeTests.findText(list, "消息中心") != null && LifeTests.findText(list, "付款码") != null
                && LifeTests.findText(list, "1,234.56") != null);
        // an asset row shows its label beside its amount, not over it
        assertTrue(LifeTests.findText(list, "零钱余额").getRight()
                <= LifeTests.findText(list, "1,234.56").getLeft());

        AccountManager2.getInstance().startLogin(main, null);
        ServicesWait.until("login", () -> AccountManager2.getInstance().isLoggedIn());
        final MainActivity again = LifeTests.openTab(AccountFragment.FRAGMENT_TAG);
        ServicesWait.until("user shown", () -> server.calls("/walletloan/user/queryuserinfo").size() >= 1
                && LifeTests.findText(again.findViewById(R.id.refresh_recycler_view), "user") != null);
    }

    @Test
    public void showsTheHeaderWhenTheServerSendsNoListGroups() throws Exception {
        server = WalletServer.start(0);
        // the server's page holds only the header group
        JSONArray groups = LifeEndpoints.content(server, null, "life_personal_center.json")
                .getJSONArray("personal_center");
        while (groups.length() > 1) {
            groups.remove(1);
        }
        MainActivity main = LifeTests.openTab(AccountFragment.FRAGMENT_TAG);
        final View list = main.findViewById(R.id.refresh_recycler_view);
        ServicesWait.until("the header", () -> server.calls("/walletloan/user/personal_center").size() >= 1
                && LifeTests.findText(list, "欢迎来到钱包") != null);
    }
}
