package com.sylara.umoney.update;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylara.umoney.R;
import com.sylara.umoney.ServicesWait;
import com.sylara.umoney.settings.AboutWalletActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ServicesEndpoints;
import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An update the server offers is shown from About, its APK downloaded and checked, then handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private WalletServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void offeredUpdateDownloadsAndAsksToInstall() throws Exception {
        server = WalletServer.start(0);
        final Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ServicesEndpoints.publishUpdate(server, new JSONObject().put("md5", "strategy-417").put("tpl_type", "1")
                .put("if_force_trans", "0").put("title", "发现新版本").put("desc", "更快|更稳").put("button", "立即升级")
                .put("strategy_name", "v417"), "umoney-417.apk", "new umoney build 417".getBytes("UTF-8"));

        AboutWalletActivity about = Robolectric.buildActivity(AboutWalletActivity.class).setup().get();
        ServicesWait.allowTap();
        about.findViewById(R.id.settings_check_update).performClick();
        ServicesWait.until("update dialog", () -> ShadowDialog.getLatestDialog() instanceof XiaoManUpdateDialog0
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ServicesWait.allowTap();
        dialog.findViewById(R.id.button).performClick();

        ServicesWait.until("installer", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.sylara.umoney.fileProvider", install.getData().getAuthority());
    }
}
