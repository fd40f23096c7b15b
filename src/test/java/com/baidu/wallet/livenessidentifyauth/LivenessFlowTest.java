package com.baidu.wallet.livenessidentifyauth;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.wallet.livenessidentifyauth.activity.DXMExceptionActivity;
import com.baidu.wallet.livenessidentifyauth.activity.DXMGuideActivity;
import com.baidu.wallet.livenessidentifyauth.activity.DXMLivenessAndRecordVideoGuideOrResultActivity;
import com.baidu.wallet.livenessidentifyauth.activity.DXMLivenessLoadingActivity;
import com.baidu.wallet.livenessidentifyauth.activity.DXMLivenessRecogActivity;
import com.baidu.wallet.livenessidentifyauth.activity.DXMLivenessVideoRecordActivity;
import com.baidu.wallet.livenessidentifyauth.entrance.DXMLivenessDetectProvider;
import com.baidu.wallet.router.LocalRouter;
import com.baidu.wallet.router.RouterCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.WalletServer;
import unnamed.LivenessFileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1-F2: the "livenessidentifyauth" route through the stand-in camera, face engine, recorder and server. */
@RunWith(RobolectricTestRunner.class)
public class LivenessFlowTest {
    private WalletServer server;
    private Application app;
    private int routerCode = Integer.MIN_VALUE;
    private HashMap routerData;
    private int routerCalls;

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 1 ? 270 : 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        LocalRouter.getInstance(app).registerProvider("livenessidentifyauth", new DXMLivenessDetectProvider());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void route(HashMap<String, Object> params) {
        LocalRouter.getInstance(app).route(app, "livenessidentifyauth", "livenessidentifyauth", params, new RouterCallback() {
            @Override
            public void onResult(int code, HashMap data) {
                routerCode = code;
                routerData = data;
                routerCalls++;
            }
        });
    }

    private static void step() throws InterruptedException {
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            step();
        }
        assertTrue("timed out", done.call());
    }

    private Activity next(Class<? extends Activity> cls) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Preview frames with a bright face-sized square in the middle, until {@code done}. */
    private static void showFace(Activity screen, Callable<Boolean> done) throws Exception {
        Camera camera = null;
        for (int i = 0; i < 1200 && !done.call(); i++) {
            Object cameraInterface = ReflectionHelpers.getField(screen, "mDXMCameraInterface");
            camera = ReflectionHelpers.getField(cameraInterface, "camera");
            if (camera != null) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                byte[] frame = new byte[size.width * size.height * 3 / 2];
                for (int y = 0; y < size.height; y++) {
                    for (int x = 0; x < size.width; x++) {
                        boolean face = Math.abs(x - size.width / 2) < size.height / 4 && Math.abs(y - size.height / 2) < size.height / 4;
                        frame[y * size.width + x] = (byte) (face ? 200 : 60);
                    }
                }
                shadowOf(camera).invokePreviewCallback(frame);
            }
            step();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void routeRunsGuideRecognitionMatchAndResultToTheCaller() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("authToken", "ut1");
        params.put("spParams", "sp_no=1");
        params.put("showResultPage", true);
        route(params);

        next(DXMLivenessLoadingActivity.class);
        DXMGuideActivity guide = (DXMGuideActivity) next(DXMGuideActivity.class);
        guide.findViewById(R.id.btn_guide).performClick();
        final DXMLivenessRecogActivity recog = (DXMLivenessRecogActivity) next(DXMLivenessRecogActivity.class);
        showFace(recog, () -> recog.isFinishing());

        DXMLivenessAndRecordVideoGuideOrResultActivity result =
                (DXMLivenessAndRecordVideoGuideOrResultActivity) next(DXMLivenessAndRecordVideoGuideOrResultActivity.class);
        waitFor(() -> result.findViewById(R.id.btn_confim).isEnabled());
        result.findViewById(R.id.btn_confim).performClick();

        assertEquals(0, routerCode);
        assertEquals(0, routerData.get("code"));
        WalletServer.Request match = server.calls("/idverify/face/na/match").get(0);
        assertEquals("1", match.param("image_num"));
        assertEquals(new JSONObject((String) routerData.get("data")).getString("callback_key"),
                server.calls("/idverify/face/na/match").size() == 1 ? keyOf(match) : "");
    }

    private String keyOf(WalletServer.Request match) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-1")
                .digest((match.param("session_id") + match.param("image0")).getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void matchFailureReachesTheExceptionScreen() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("authToken", "ut1");
        params.put("showGuidePage", false);
        params.put("showResultPage", true);
        route(params);
        next(DXMLivenessLoadingActivity.class);
        final DXMLivenessRecogActivity recog = (DXMLivenessRecogActivity) next(DXMLivenessRecogActivity.class);
        server.stop();
        showFace(recog, () -> recog.isFinishing());

        DXMExceptionActivity exception = (DXMExceptionActivity) next(DXMExceptionActivity.class);
        exception.findViewById(R.id.tv_exit).performClick();
        assertEquals(1, routerCode);
        assertEquals(-205, routerData.get("code"));
        server = WalletServer.start(0);
    }

    @Test
    public void backWithoutGuidePageReportsOneCancel() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("authToken", "ut1");
        params.put("showGuidePage", false);
        route(params);
        next(DXMLivenessLoadingActivity.class);
        DXMLivenessRecogActivity recog = (DXMLivenessRecogActivity) next(DXMLivenessRecogActivity.class);
        recog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        recog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step();

        assertTrue(recog.isFinishing());
        assertEquals(1, routerCalls);
        assertEquals(-202, routerData.get("code"));
    }

    @Test
    public void videoRecordUploadsAndReports() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("authToken", "ut1");
        params.put("livenessServiceId", "2");
        // Animation frames wait for the clock, as on a device; by default the host moves the clock one frame per
        // animation frame, and the screen's animations would carry it through the question time in one step.
        ShadowChoreographer.setPaused(true);
        route(params);
        next(DXMLivenessLoadingActivity.class);
        final DXMLivenessVideoRecordActivity video = (DXMLivenessVideoRecordActivity) next(DXMLivenessVideoRecordActivity.class);
        assertEquals("fonts/FDCfont-Regular.ttf", shadowOf(((TextView) video.findViewById(R.id.dxm_liveness_video_time_count))
                .getTypeface()).getFontDescription().getFamilyName());
        showFace(video, () -> video.isFinishing());

        // one frame fed per 50 ms step through the 2 s question time, the face square in each
        byte[] recorded = Files.readAllBytes(new File(LivenessFileUtils.getVideoFilePath(app)).toPath());
        int frame = 640 * 480 * 3 / 2;
        assertTrue(recorded.length / frame >= 30);
        assertEquals(200, recorded[recorded.length - frame + 240 * 640 + 320] & 0xff);
        byte[] uploaded = server.calls("/idverify/face/na/video_upload").get(0).bytes;
        assertTrue(new String(uploaded, "ISO-8859-1").contains(new String(recorded, "ISO-8859-1")));
        DXMLivenessAndRecordVideoGuideOrResultActivity result =
                (DXMLivenessAndRecordVideoGuideOrResultActivity) next(DXMLivenessAndRecordVideoGuideOrResultActivity.class);
        waitFor(() -> result.findViewById(R.id.btn_confim).isEnabled());
        result.findViewById(R.id.btn_confim).performClick();
        assertEquals(0, routerCode);
        assertNotNull(new JSONObject((String) routerData.get("data")).getJSONObject("content").getString("callback_key"));
    }
}
