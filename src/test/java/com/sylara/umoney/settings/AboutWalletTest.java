package com.sylara.umoney.settings;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.apollon.utils.DisplayUtils;
import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** About shows its title bar and the version and, asked to check, tells that no update is offered. */
@RunWith(RobolectricTestRunner.class)
public class AboutWalletTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsVersionAndChecksForUpdate() throws Exception {
        server = WalletServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        AboutWalletActivity about = Robolectric.buildActivity(AboutWalletActivity.class).setup().get();
        assertEquals("版本号 v4.1.6", ((TextView) about.findViewById(R.id.settings_version)).getText().toString());

        ServicesWait.allowTap();
        about.findViewById(R.id.settings_check_update).performClick();
        ServicesWait.until("no-update toast", () -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && "已是最新版本".equals(((TextView) toast.getView()
                    .findViewById(R.id.wallet_base_toast_message)).getText().toString());
        });
        assertEquals(1, server.calls("/walletloan/misc/transfer_strategy").size());
        // the status-bar padding leaves the title bar its full height
        View bar = about.findViewById(R.id.title_layout);
        assertEquals(DisplayUtils.dip2px(about, 48), bar.getHeight() - bar.getPaddingTop());
    }
}
