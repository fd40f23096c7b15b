package com.sylara.umoney.settings;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.WalletServer;
import unnamed.AccountManager2;
import unnamed.AccountNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings logs in for a gated row, then shows the user from the server; logout asks, logs out and closes. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsUserAndLogsOut() throws Exception {
        server = WalletServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (AccountManager2.getInstance().isLoggedIn()) {
            AccountManager2.getInstance().logout2();
        }

        AccountNavigator.openMineSettings(app);
        ActivityController<MineSettingActivity> controller = Robolectric.buildActivity(MineSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        final MineSettingActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.do_login_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.user_logout).getVisibility());

        ServicesWait.allowTap();
        settings.findViewById(R.id.do_login).performClick();
        ServicesWait.until("login", () -> AccountManager2.getInstance().isLoggedIn());
        controller.pause().resume();
        ServicesWait.until("user card", () -> settings.findViewById(R.id.do_auth_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, settings.findViewById(R.id.do_login_layout).getVisibility());
        assertTrue(((TextView) settings.findViewById(R.id.user_name)).getText().toString().startsWith("user"));
        assertEquals("去实名认证", ((TextView) settings.findViewById(R.id.do_auth)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.user_logout).getVisibility());

        ServicesWait.allowTap();
        settings.findViewById(R.id.user_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertFalse(AccountManager2.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }
}
