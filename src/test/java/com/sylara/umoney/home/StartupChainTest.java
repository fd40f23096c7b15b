package com.sylara.umoney.home;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.R;
import com.sylara.umoney.permission.PermissionActivity;
import com.sylara.umoney.privacy.PermissionExplainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.WalletServer;
import unnamed.AppPreferences;
import unnamed.UserProtocolManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A fresh app goes splash -> consent -> storage permission -> start-up config -> first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartupChainTest {
    private WalletServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper alongside real time (the server answers in real time) until a screen is started. */
    static Intent nextStarted(Application app, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            // intents without a component are the system's permission prompt, answered separately
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void freshAppGoesThroughConsentPermissionAndConfigToGuide() throws Exception {
        // a fresh app: no consent given, no version seen
        UserProtocolManager.getInstance().setUserProtocolAccepted(false);
        AppPreferences.getInstance().setLastVersionNum(0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionExplainActivity.class.getName(), next.getComponent().getClassName());

        // consent: "enter" without the box ticked asks in the protocol dialog, whose agree button records it
        PermissionExplainActivity explain = Robolectric.buildActivity(PermissionExplainActivity.class, next).setup().get();
        explain.findViewById(R.id.skip).performClick();
        Dialog protocol = ShadowDialog.getLatestDialog();
        protocol.findViewById(R.id.positive_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UserProtocolManager.getInstance().isUserProtocolAccepted());
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        // the splash now initialises the app and asks for storage (and phone state on this first try)
        Robolectric.buildActivity(SplashActivity.class, next).setup();
        assertTrue(BaiduWalletApplication.isInited);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertTrue(ask.isFinishing());

        // start-up config fetched and applied; nothing cached yet, so the 3 s timeout leads to the first-run guide
        next = nextStarted(app, 6000);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.calls("/walletloan/misc/app_startup").size());
        assertNotEquals("", AppPreferences.getStringPref("splash_md5", ""));
        assertEquals("Storage is off; please turn it on in the system settings.",
                AppPreferences.getStringPref("storage_forever_denied_tips", ""));
    }
}
