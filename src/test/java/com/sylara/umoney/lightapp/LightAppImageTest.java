package com.sylara.umoney.lightapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.baidu.wallet.api.ILightappInvokerCallback;
import com.sylara.umoney.account.WallSdkListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 page asks the app for a picture; the picked image comes back to it as Base64 JSON. */
@RunWith(RobolectricTestRunner.class)
public class LightAppImageTest {

    @Test
    public void pickedImageGoesBackToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] answer = new String[1];
        new WallSdkListener(app).lightappInvoke(page,
                "{\"method_name\":\"callNativeOCR\",\"options\":\"{\\\"fixedWidth\\\":\\\"32\\\"}\"}",
                new ILightappInvokerCallback() {
                    @Override
                    public void onResult(int code, String result) {
                        answer[0] = code + " " + result;
                    }
                });

        LightAppProxyActivity proxy = Robolectric.buildActivity(LightAppProxyActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        assertTrue(answer[0], answer[0].startsWith("0 "));
        JSONObject content = new JSONObject(answer[0].substring(2)).getJSONObject("cnt");
        assertEquals(0, content.getInt("errCode"));
        assertTrue(content.getJSONObject("data").getString("image").length() > 0);
        assertTrue(proxy.isFinishing());
    }
}
