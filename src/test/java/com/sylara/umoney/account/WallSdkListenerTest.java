package com.sylara.umoney.account;

import android.app.Application;

import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ILightappInvokerCallback;
import com.baidu.wallet.api.ILocationCallback;
import com.baidu.wallet.api.IWalletListener2;
import com.baidu.wallet.lightapp.base.datamodel.LightAppLocationModel;
import com.sylara.umoney.BaiduWalletApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's init hands its listener to the wallet SDK, which calls back into the app for pages, H5 calls and location. */
@RunWith(RobolectricTestRunner.class)
public class WallSdkListenerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sdkCallsComeBackToTheApp() throws Exception {
        BaiduWalletApplication.isInited = false;
        BaiduWalletApplication.getApplication().init();
        IWalletListener2 listener = BaiduWalletDelegate.getInstance().getWalletListener();
        assertTrue(listener instanceof WallSdkListener);

        assertTrue(listener.startPage("http://127.0.0.1/h5/activity"));
        assertNotNull(shadowOf(app).getNextStartedActivity());

        final String[] answer = new String[1];
        listener.lightappInvoke(app, "{\"method_name\":\"callNativeField\"}", new ILightappInvokerCallback() {
            @Override
            public void onResult(int resultCode, String result) {
                answer[0] = resultCode + " " + result;
            }
        });
        assertTrue(answer[0].startsWith("0 "));
        assertEquals("4.1.6", new JSONObject(answer[0].substring(2)).getJSONObject("cnt").getString("version_name"));
        assertTrue(listener.getMethodList().contains("callNativeOCR"));

        final LightAppLocationModel[] fix = new LightAppLocationModel[1];
        assertTrue(listener.getCurrentLocation(new ILocationCallback() {
            @Override
            public void onReceiveLocation(LightAppLocationModel location) {
                fix[0] = location;
            }
        }));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(fix[0]);
        assertEquals(0, fix[0].result);
    }
}
