package com.sylara.umoney.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.ServicesWait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WalletServer;
import unnamed.AccountManager2;
import unnamed.PushKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login through the passport stand-in tells the server (init_app, logged in); logout ends the session and tells it too. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginAndLogout() throws Exception {
        server = WalletServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PushKeyStore.saveIds("app-1", "user-1", "channel-1");
        Activity activity = Robolectric.buildActivity(AboutWalletActivity.class).setup().get();
        final boolean[] loggedIn = new boolean[1];

        AccountManager2.getInstance().startLogin(activity, new AuthorizationListener() {
            @Override
            public void onSuccess() {
                loggedIn[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        ServicesWait.until("login", () -> loggedIn[0]
                && server.calls("/walletloan/misc/init_app/").size() == 1);
        assertTrue(AccountManager2.getInstance().isLoggedIn());
        assertEquals("1", server.calls("/walletloan/misc/init_app/").get(0).param("status"));
        assertEquals("channel-1", server.calls("/walletloan/misc/init_app/").get(0).param("broad_channelid"));

        AccountManager2.getInstance().logout2();
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        ServicesWait.until("logout init_app", () -> server.calls("/walletloan/misc/init_app/").size() == 2);
        assertEquals("0", server.calls("/walletloan/misc/init_app/").get(1).param("status"));
    }
}
