package com.sylara.umoney.settings;

import android.Manifest;
import android.app.Application;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WalletServer;
import unnamed.AccountManager2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The real-name row of settings (after login) hands the real-name flow to the wallet SDK. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void realNameRowStartsTheWalletFlow() throws Exception {
        server = WalletServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MineSettingActivity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        final boolean[] loggedIn = new boolean[1];
        AccountManager2.getInstance().startLogin(settings, new AuthorizationListener() {
            @Override
            public void onSuccess() {
                loggedIn[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        ServicesWait.until("login", () -> loggedIn[0]);

        ServicesWait.allowTap();
        settings.findViewById(R.id.security_auth_layout).performClick();
        ServicesWait.until("real-name flow", () -> BaiduPay.getInstance().getRNAuthBack() != null);
        assertNotNull(BaiduPay.getInstance().getRNAuthBack());
    }
}
