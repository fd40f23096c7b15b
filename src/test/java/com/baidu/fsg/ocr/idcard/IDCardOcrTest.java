package com.baidu.fsg.ocr.idcard;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.EditText;

import com.baidu.fsg.ocr.IDetectionListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.WalletServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F4-F6: ID-card scan, manual photos and the edit page, through the stand-in camera and server. */
@RunWith(RobolectricTestRunner.class)
public class IDCardOcrTest {
    private WalletServer server;
    private Application app;
    private int retCode = Integer.MIN_VALUE;
    private HashMap result;

    private final IDetectionListener listener = new IDetectionListener() {
        @Override
        public void onResult(int code, HashMap map) {
            retCode = code;
            result = map;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.call());
    }

    /** A card-like frame: stripes in the luma plane of a 640x480 NV21 preview frame. */
    private static byte[] cardFrame() {
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) {
            nv21[i] = (byte) ((i % 640) / 8 % 2 == 0 ? 200 : 30);
        }
        return nv21;
    }

    private static void feedFrame(Activity activity) throws Exception {
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        shadowOf(camera).invokePreviewCallback(cardFrame());
    }

    private Activity startNext(Class<? extends Activity> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
        return c.get();
    }

    @Test
    public void scanGetsBothSidesAndOpensTheEditPageWithTheScannedData() throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("side", 0);
        args.put("needServerValidate", 1);
        IDCardDetectController.getInstance().recongnizeIdCard(app, args, listener);
        final OCRIDCardDetectionActivity scan = (OCRIDCardDetectionActivity) startNext(OCRIDCardDetectionActivity.class);

        feedFrame(scan);
        waitFor(() -> scan.currentSide.get() == 1);
        assertEquals("front", server.calls("/risk/ocr/idcard/detection").get(0).param("id_card_side"));
        feedFrame(scan);
        waitFor(scan::isFinishing);
        assertEquals("back", server.calls("/risk/ocr/idcard/detection").get(1).param("id_card_side"));

        IDDetectEditActivity edit = (IDDetectEditActivity) startNext(IDDetectEditActivity.class);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.editName)).getText().toString());
        assertEquals("110101", ((EditText) edit.findViewById(R.id.editId1)).getText().toString());
        assertEquals("2035.01.01", edit.validateToView.getText().toString());
        assertTrue(edit.findViewById(R.id.btnConfirm).isEnabled());
    }

    @Test
    public void manualPhotosOfBothSidesAreUploaded() throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("noEdit", 1);
        IDCardDetectController.getInstance().recongnizeIdCard(app, args, listener);
        Intent intent = new Intent(app, IDCardTakePhotosDetectionActivity.class);
        intent.putExtra("side", 0);
        intent.putExtra("spParams", "sp_no=1");
        final IDCardTakePhotosDetectionActivity photos =
                Robolectric.buildActivity(IDCardTakePhotosDetectionActivity.class, intent).setup().get();

        for (int side = 0; side < 2; side++) {
            photos.findViewById(R.id.idcards_take_pic_start).performClick();
            feedFrame(photos);
            waitFor(() -> photos.previewBottomLayout.isShown());
            photos.findViewById(R.id.idcard_take_pic_finish).performClick();
        }
        waitFor(() -> retCode != Integer.MIN_VALUE);

        assertEquals(0, retCode);
        WalletServer.Request upload = server.calls("/risk/ocr/idcard/upload/detection").get(0);
        assertFalse(upload.param("front_image").isEmpty());
        assertFalse(upload.param("back_image").isEmpty());
        assertFalse(upload.param("processid").isEmpty());
        JSONObject scan = new JSONObject((String) result.get("result")).getJSONObject("scan");
        assertEquals("110101199001011234", scan.getJSONObject("frontInfo").getString("id_card"));
        assertEquals("20350101", scan.getJSONObject("backInfo").getString("expdate"));
    }

    @Test
    public void editPageValidatesAndSendsTheInfoCheck() throws Exception {
        HashMap<String, Object> args = new HashMap<String, Object>();
        IDCardDetectController.getInstance().recongnizeIdCard(app, args, listener);
        SessionManager.getInstance().setJson(new JSONObject(
                "{\"frontInfo\":{\"name\":\"张三\",\"address\":\"北京市海淀区上地十街10号\",\"id_card\":\"110101199001011234\"},"
                        + "\"backInfo\":{\"signdate\":\"20150101\",\"expdate\":\"20350101\"}}"));
        IDDetectEditActivity.startIDCardEDIT(app, 1, 0, "sp_no=1");
        IDDetectEditActivity edit = (IDDetectEditActivity) startNext(IDDetectEditActivity.class);

        EditText name = (EditText) edit.findViewById(R.id.editName);
        name.setText("张");
        assertFalse(edit.validateInputs());
        name.setText("张三丰");
        assertTrue(edit.validateInputs());
        edit.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> retCode != Integer.MIN_VALUE);

        assertEquals(0, retCode);
        assertFalse(((String) result.get("sign")).isEmpty());
        JSONObject res = new JSONObject((String) result.get("result"));
        assertEquals("张三丰", res.getJSONObject("edit").getString("name"));
        assertEquals(0, res.getJSONObject("compare").getInt("name"));
        assertEquals(1, res.getJSONObject("compare").getInt("id_card"));
        assertEquals(1, server.calls("/risk/ocr/idcard/infocheck").size());
    }
}
