package com.sylara.umoney.finger;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import standin.WalletServer;
import unnamed.AccountManager2;
import unnamed.AppPreferences;
import unnamed.FingerprintUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fingerprint setting turns the lock on only after a scan succeeds; the lock screen opens on a scan. */
@RunWith(RobolectricTestRunner.class)
public class FingerSettingTest {

    private FingerprintManager sensor() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager sensor = app.getSystemService(FingerprintManager.class);
        ((ShadowFingerprintManager) Shadow.extract(sensor)).setIsHardwareDetected(true);
        ((ShadowFingerprintManager) Shadow.extract(sensor)).setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void lockScreenOpensOnScan() throws Exception {
        FingerprintManager sensor = sensor();
        WalletServer server = WalletServer.start(0);
        final boolean[] loggedIn = new boolean[1];
        AccountManager2.getInstance().startLogin(RuntimeEnvironment.getApplication(), new AuthorizationListener() {
            @Override
            public void onSuccess() {
                loggedIn[0] = true;
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        });
        ServicesWait.until("login", () -> loggedIn[0]);
        AppPreferences.getInstance().setFingerStatus(true);
        FingerprintUtil.resetUnlockTime();

        FingerActivity lock = Robolectric.buildActivity(FingerActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(lock.isFinishing());
        ((ShadowFingerprintManager) Shadow.extract(sensor)).authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        server.stop();
    }

    @Test
    public void scanTurnsTheLockOn() {
        FingerprintManager sensor = sensor();
        FingerprintUtil.getInstance().disableFingerprint();

        FingerSettingActivity setting = Robolectric.buildActivity(FingerSettingActivity.class).setup().get();
        ServicesWait.allowTap();
        setting.findViewById(R.id.open).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(FingerprintUtil.getInstance().isFingerprintEnabled());

        ((ShadowFingerprintManager) Shadow.extract(sensor)).authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FingerprintUtil.getInstance().isFingerprintEnabled());
        assertTrue(setting.findViewById(R.id.open).isSelected());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
