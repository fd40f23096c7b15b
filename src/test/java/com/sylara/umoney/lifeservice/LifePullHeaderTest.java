package com.sylara.umoney.lifeservice;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.home.MainActivity;
import com.sylara.umoney.ui.smartrefresh.SmartRefreshLayout;
import com.sylara.umoney.ui.smartrefresh.constant.RefreshState;
import com.sylara.umoney.ui.smartrefresh.header.TextCircleHeader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A pull past the circle header refreshes; the reply ends the refresh and the header goes back. */
@RunWith(RobolectricTestRunner.class)
public class LifePullHeaderTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pullRefreshesAndSettles() throws Exception {
        server = WalletServer.start(0);
        MainActivity main = LifeTests.openTab("LifeServiceFragment");
        final SmartRefreshLayout refresh = (SmartRefreshLayout) main.findViewById(R.id.refreshLayout);
        assertTrue(refresh.getRefreshHeader() instanceof TextCircleHeader);
        final android.view.View list = main.findViewById(R.id.refresh_recycler_view);
        ServicesWait.until("cards", () -> LifeTests.findText(list, "白金卡") != null);

        LifeTests.pullDown(refresh, 600);
        assertEquals(RefreshState.Refreshing, refresh.getState());
        ServicesWait.until("refresh done", () -> server.calls("/walletloan/misc/app_config").size() == 2
                && refresh.getState() == RefreshState.None && refresh.getSpinner() == 0);
    }
}
