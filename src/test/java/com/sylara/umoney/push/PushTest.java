package com.sylara.umoney.push;

import android.app.Application;
import android.content.Intent;

import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.home.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServicesEndpoints;
import standin.WalletServer;
import unnamed.AppPreferences;
import unnamed.PushHelper;
import unnamed.PushKeyStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app binds to push, keeps its ids and tells the server (bind_app); a tapped notification opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bindsAndOpensTappedNotification() throws Exception {
        server = WalletServer.start(0);
        final Application app = RuntimeEnvironment.getApplication();
        AppPreferences.putBooleanPref(PushKeyStore.BOND_APP_KEY, false);

        PushHelper.initPush();
        ServicesWait.until("bind_app", () -> PushKeyStore.isBondApp());
        JSONObject device = ServicesEndpoints.device(server, PushKeyStore.getChannelId());
        assertEquals(PushKeyStore.getUserId(), device.getString("broad_userid"));

        app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .setPackage(app.getPackageName())
                .putExtra("notification_title", "还款提醒")
                .putExtra("extra_extra_custom_content", "{\"type\":\"1\",\"url\":\"https://www.example.com/repay\","
                        + "\"group_id\":\"g1\",\"push_id\":\"p1\",\"sendtime\":\"1700000000\"}"));
        ServicesWait.until("page opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("type"));
        assertEquals("https://www.example.com/repay", open.getStringExtra("url"));
    }
}
