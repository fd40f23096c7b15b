package com.sylara.umoney.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.baidu.wallet.api.ILightappInvokerCallback;
import com.sylara.umoney.R;
import com.sylara.umoney.account.WallSdkListener;
import com.sylara.umoney.ui.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's share opens the share sheet; "system share" hands the link to the system chooser and reports success. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void systemShareHandsOffTheLink() {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> info = new HashMap<String, String>();
        info.put("key_share_title", "有钱花");
        info.put("key_share_content", "借钱就找有钱花");
        info.put("key_share_link", "https://www.example.com/invite");
        final int[] answer = {-1};
        assertTrue(new WallSdkListener(app).callShare(page, info, new ILightappInvokerCallback() {
            @Override
            public void onResult(int code, String result) {
                answer[0] = code;
            }
        }));

        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_system).performClick();
        ShareProxyActivity proxy = Robolectric.buildActivity(ShareProxyActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();

        Intent chooser = shadowOf(proxy).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.example.com/invite"));
        assertEquals(0, answer[0]);
        assertTrue(proxy.isFinishing());
    }
}
