package com.sylara.umoney.home;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sylara.umoney.R;
import com.sylara.umoney.home.datamodel.SplashConfigResponse;
import com.sylara.umoney.privacy.PrivacySecurityDialog;
import com.sylara.umoney.ui.dialog.PromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.WalletServer;
import unnamed.AppPreferences;
import unnamed.PrivacyConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home pop-up queue shows the privacy-update popup from the start-up config first, then the next window. */
@RunWith(RobolectricTestRunner.class)
public class PopWindowQueueTest {
    private WalletServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start(0);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void privacyPopupFirstThenNextWindow() {
        SplashConfigResponse.PrivacyDialogInfo info = new SplashConfigResponse.PrivacyDialogInfo();
        info.title = "Privacy policy update";
        info.value = "We changed how we keep your data.";
        info.desc = "I have read the policy";
        info.button = "Agree";
        info.version = "7";
        PrivacyConfig.getInstance().save(info);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PromptDialog next = new PromptDialog(main);
        next.setMessage("next window");
        next.setIndex(1);
        main.mDialogQuene.addWindow(next);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof PrivacySecurityDialog);
        assertEquals("Privacy policy update", ((TextView) shown.findViewById(R.id.privacy_title)).getText().toString());
        TextView agree = (TextView) shown.findViewById(R.id.privacy_button);
        assertFalse(agree.isEnabled());
        ((CheckBox) shown.findViewById(R.id.privacy_check)).setChecked(true);
        agree.performClick();

        assertEquals("7", AppPreferences.getInstance().getUserString(AppPreferences.PRIVACY_POPUP_VERSION));
        assertEquals("7", PrivacyConfig.getInstance().getReportVersion());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog() == next && next.isShowing());
    }
}
