package com.sylara.umoney.ui;

import android.Manifest;
import android.app.Dialog;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.profile.beans.UserInfoBean;
import com.sylara.umoney.profile.beans.WalletProfileBeanFactory;
import com.sylara.umoney.ui.dialog.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.WalletServer;
import unnamed.AccountManager2;
import unnamed.UserInfoCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen on WalletBaseActivity shows its loading dialog while it asks, gets the reply, and a 5003 logs out. */
@RunWith(RobolectricTestRunner.class)
public class WalletBaseActivityTest {
    private WalletServer server;

    /** Asks for the user's info behind a loading dialog, as the app's screens do. */
    public static class UserInfoScreen extends WalletBaseActivity {
        void load() {
            showLoadingDialog(0, "");
            UserInfoBean bean = (UserInfoBean) WalletProfileBeanFactory.getInstance()
                    .getBean(this, WalletProfileBeanFactory.BEAN_ID_USER_INFO, "screen");
            bean.setResponseCallback(this);
            bean.execBean();
        }

        @Override
        public void handleFailure(int id, int ret, String msg) {
            dismissLoadingDialog();
            super.handleFailure(id, ret, msg);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadingDialogAndExpiredSessionLogsOut() throws Exception {
        final UserInfoScreen screen = Robolectric.buildActivity(UserInfoScreen.class).setup().get();
        AccountManager2.getInstance().startLogin(screen, null);
        ServicesWait.until("login", () -> AccountManager2.getInstance().isLoggedIn());
        // sign-in does not reach the server, which only expires sessions it has seen: one answered ask first
        screen.load();
        ServicesWait.until("user info", () -> UserInfoCache.getInstance().getUserInfo() != null);
        server.expireSessions();

        screen.load();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        assertTrue(loading.isShowing());

        ServicesWait.until("logout", () -> !AccountManager2.getInstance().isLoggedIn());
        assertFalse(loading.isShowing());
        assertEquals(screen.getString(R.string.wallet_base_please_login), ShadowToast.getTextOfLatestToast());
    }
}
