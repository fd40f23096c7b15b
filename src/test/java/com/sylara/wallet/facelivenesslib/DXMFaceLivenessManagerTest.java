package com.sylara.wallet.facelivenesslib;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job F3: the facelivenesslib bridge hands the engine's result to its caller. */
@RunWith(RobolectricTestRunner.class)
public class DXMFaceLivenessManagerTest {
    private int result = -1;
    private String cnt;

    private final DXMFaceLivenessCallback callback = new DXMFaceLivenessCallback() {
        @Override
        public void onResult(int r, String c) {
            result = r;
            cnt = c;
        }
    };

    @Test
    public void detectionResultReachesTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DXMFaceLivenessManager.init(app, new DXMFaceLivenessManager.Config(app.getPackageName(), 0));

        assertTrue(DXMFaceLivenessManager.startDetact(app, "{\"faceLiveness\":{\"token\":\"tk1\"}}", callback));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DXMFaceLivenessConstants.SUCCESS_CODE, result);
        JSONObject c = new JSONObject(cnt).getJSONObject("cnt");
        assertEquals(1000, c.getInt("errCode"));
        assertEquals("tk1", c.getString("token"));
        assertTrue(c.getString("data").length() > 0);
    }

    @Test
    public void noCameraPermissionFailsWithCode100() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);

        DXMFaceLivenessManager.startDetact(app, "{\"faceLiveness\":{\"token\":\"tk1\"}}", callback);

        assertEquals(DXMFaceLivenessConstants.FAIL_CODE, result);
        assertEquals(DXMFaceLivenessConstants.ERRCODE_NO_CAMERA_PERMISSION,
                new JSONObject(cnt).getJSONObject("cnt").getInt("errCode"));
    }
}
