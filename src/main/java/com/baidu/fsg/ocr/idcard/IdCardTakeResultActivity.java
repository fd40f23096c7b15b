/*
 * Result screen for ID card photos taken by hand. It shows the front and back images loaded from
 * file paths, lets the user retake either side, and uploads both sides as Base64 JPEG through a
 * detection bean. The paths and spParams come from the launching intent or, after the activity is
 * recreated, from the saved state; the bitmaps and paths are kept in static fields. On a
 * successful response, the front and back info are merged with their image paths into one JSON
 * result and sent to IDCardDetectController with code 0. A failure reports retCode and retMsg with
 * code 1, and a back press reports a user-cancel message with code 1.
 */
package com.baidu.fsg.ocr.idcard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.fsg.base.activity.BeanActivity;
import com.baidu.fsg.base.statistics.RimStatisticsUtil;
import com.baidu.fsg.base.utils.JsonUtils;
import com.baidu.fsg.base.utils.LogUtil;
import com.baidu.fsg.ocr.camera.util.ImageUtils;
import com.baidu.fsg.ocr.idcard.datamodel.IDCardDetectResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardTakeResultActivity extends BeanActivity implements View.OnClickListener {
    public static String BEAN_TAG = "RNAuthManualCertActivity";

    private Button submitButton;
    private ImageView frontView;
    private ImageView backView;

    /**
     * These are static, so they outlive any single instance. onCreate resets both to null before
     * loading, so the images shown come only from this launch's paths or saved state.
     */
    private static Bitmap frontBitmap;
    private static Bitmap backBitmap;

    /**
     * Static paths to the photo files. They feed the bitmaps, the saved state, the "image" keys of
     * the result JSON, and deleteFile.
     */
    private static String frontPath;
    private static String backPath;
    private String spParams;
    /**
     * Check code sent with the upload. It stays 0 unless the intent carries both a side extra and
     * a check extra.
     */
    private int checkType;
    /**
     * Taken from the dirgoback extra on a fresh launch, defaulting to true.
     */
    private boolean goBack = true;
    private com.baidu.fsg.ocr.idcard.a.RecognizeDoneDialog loadingDialog;

    /**
     * Collects frontInfo and backInfo from a successful response. It is created empty in onCreate.
     */
    private JSONObject resultJson;
    private com.baidu.fsg.ocr.idcard.beans.UploadDetectBean uploadBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rim_ocr_iddetect_take_photo_result_activity);

        this.frontView = (ImageView) findViewById(R.id.rn_cert_front);
        this.backView = (ImageView) findViewById(R.id.rn_cert_back);
        this.submitButton = (Button) findViewById(R.id.start_commit_pic_and_date);

        frontView.setOnClickListener(this);
        backView.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(new ResultBackClickListener(this));
        submitButton.setOnClickListener(this);

        // Clears bitmaps left in the static fields by an earlier instance before this launch loads
        // its own.
        frontBitmap = null;
        backBitmap = null;

        // A saved state holds the two paths and spParams; goBack is read only on a fresh
        // launch.
        if (savedInstanceState != null) {
            spParams = savedInstanceState.getString("spParams");
            // 方向切换，Activity会保存变量，再次进来时，在变量中还原bitmap
            frontPath = savedInstanceState.getString("pic1");
            if (!TextUtils.isEmpty(frontPath)) {
                frontBitmap = ImageUtils.getBPfromsdcard(frontPath);
            }

            backPath = savedInstanceState.getString("pic2");
            if (!TextUtils.isEmpty(backPath)) {
                backBitmap = ImageUtils.getBPfromsdcard(backPath);
            }
        } else {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            // With no extras, the static paths keep whatever values they last held, but both
            // bitmaps stay null, so both views are hidden.
            if (extras != null) {
                frontPath = extras.getString("pic1");
                if (!TextUtils.isEmpty(frontPath)) {
                    frontBitmap = ImageUtils.getBPfromsdcard(frontPath);
                }

                backPath = extras.getString("pic2");
                if (!TextUtils.isEmpty(backPath)) {
                    backBitmap = ImageUtils.getBPfromsdcard(backPath);
                }

                spParams = extras.getString("spParams");
                goBack = extras.getBoolean("dirgoback", goBack);
            }
        }

        // A side left without a bitmap is hidden rather than shown empty.
        if (frontBitmap == null) {
            frontView.setVisibility(View.GONE);
        } else {
            frontView.setImageBitmap(frontBitmap);
        }

        if (backBitmap == null) {
            backView.setVisibility(View.GONE);
        } else {
            backView.setImageBitmap(backBitmap);
        }

        // Dialog shown during upload. handleResponse moves it to its result state, and
        // handleFailure dismisses it.
        loadingDialog = new com.baidu.fsg.ocr.idcard.a.RecognizeDoneDialog(this, R.style.TakePhotosLoadingDialog);
        resultJson = new JSONObject();
        readCheckExtra();
    }

    /**
     * A missing check extra leaves checkType at its default of 0.
     */
    private void readCheckExtra() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("side")) {
            if (intent != null && intent.hasExtra("check")) {
                checkType = intent.getIntExtra("check", 0);
            }
        }
    }

    @Override
    public void handleResponse(int bid, Object result, String extra) {
        // Ends the timing event started in uploadImage with status 0, whatever the bean id or
        // result.
        RimStatisticsUtil.onEventEnd("@ocrIdcardUploadDetect", 0);
        // Only bean id 57347 with an IDCardDetectResponse builds and returns a result; any other
        // response only updates the dialog.
        if (57347 == bid && result != null && result instanceof IDCardDetectResponse) {
            IDCardDetectResponse response = (IDCardDetectResponse) result;
            HashMap<String, String> map = new HashMap<String, String>();
            // Each info object is turned into a JSON string and parsed back, so its file path can
            // be added under an "image" key.
            String frontInfo = JsonUtils.toJson(response.frontInfo);
            String backInfo = JsonUtils.toJson(response.backInfo);
            try {
                if (!TextUtils.isEmpty(frontInfo)) {
                    JSONObject frontObj = new JSONObject(frontInfo);
                    if (!TextUtils.isEmpty(frontPath)) {
                        frontObj.put("image", frontPath);
                    }
                    resultJson.put("frontInfo", frontObj);
                }

                if (!TextUtils.isEmpty(backInfo)) {
                    JSONObject backObj = new JSONObject(backInfo);
                    // backObj is stored before its image key is added. Because resultJson holds a
                    // reference to the same object, the key still appears in the final result.
                    resultJson.put("backInfo", backObj);

                    if (!TextUtils.isEmpty(backPath)) {
                        backObj.put("image", backPath);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            map.put("result", resultJson.toString());
            // Code 0 delivers the JSON string under the key "result". The screen then closes with
            // no transition animation.
            IDCardDetectController.getInstance().callBackResult(this, 0, map);
            finish();
            overridePendingTransition(0, 0);
        }

        // Runs for every response, including after finish() above, as long as the loading dialog
        // is still showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.showResult(0L);
        }
    }

    @Override
    public void handleFailure(int bid, int errorCode, String extra) {
        super.handleFailure(bid, errorCode, extra);
        // Ends the timing event with errorCode as its status.
        RimStatisticsUtil.onEventEnd("@ocrIdcardUploadDetect", errorCode);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // The screen closes before the failure callback, which carries errorCode as retCode and
        // extra as retMsg under code 1.
        finishWithoutAnim();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("retCode", errorCode + "");
        map.put("retMsg", extra);
        IDCardDetectController.getInstance().callBackResult(this, 1, map);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The paths and spParams are saved; onCreate decodes the bitmaps again from the files.
        outState.putString("spParams", spParams);
        // Strings are stored with putSerializable and read back in onCreate with getString.
        outState.putSerializable("pic1", frontPath);
        outState.putSerializable("pic2", backPath);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // 提交资料
            uploadImage();
        } else if (frontView == v) {
            // 重新拍摄正面资料
            Intent intent = new Intent();
            // Reuses the current extras minus pic1, so the back path still reaches the capture
            // screen. Side 1 selects the front capture.
            Bundle extras = getIntent().getExtras();
            extras.remove("pic1");
            intent.putExtras(extras);
            intent.putExtra("side", 1);
            intent.setClass(this, IDCardTakePhotosDetectionActivity.class);
            startActivity(intent);
            RimStatisticsUtil.onEvent("ocrIdcardScanClickUpload");
            finishWithoutAnim();
        } else if (v == backView) {
            // 重新拍摄背面资料
            Intent intent = new Intent();
            Bundle extras = getIntent().getExtras();
            extras.remove("pic2");
            intent.putExtras(extras);
            // Side 2 selects the back capture. pic2 was removed above, so only the front path
            // carries over.
            intent.putExtra("side", 2);
            intent.setClass(this, IDCardTakePhotosDetectionActivity.class);
            startActivity(intent);
            RimStatisticsUtil.onEvent("ocrIdcardScanClickUpload");
            finishWithoutAnim();
        }
    }

    /**
     * Creates the upload bean on first use and reuses it on later submits; a missing side is sent
     * as an empty string. It starts the timing event that handleResponse or handleFailure ends,
     * and shows the loading dialog after the request is sent.
     */
    public void uploadImage() {
        if (uploadBean == null) {
            uploadBean = new com.baidu.fsg.ocr.idcard.beans.UploadDetectBean(this);
        }
        RimStatisticsUtil.onEventStart("@ocrIdcardUploadDetect");
        uploadBean.setImages(encodeBitmapToBase64(frontBitmap), encodeBitmapToBase64(backBitmap), 1);
        uploadBean.setResponseCallback(this);
        uploadBean.setSpParameter(spParams);
        uploadBean.setCheckCode(checkType);
        uploadBean.execBean();
        loadingDialog.show();
    }

    /**
     * Compresses to JPEG at quality 90 and Base64-encodes without line breaks; a null bitmap gives
     * an empty string. Example: a 30,000-byte JPEG becomes a 40,000-character string, because
     * Base64 outputs 4 characters for every 3 bytes.
     */
    private String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap == null) {
            return "";
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

        byte[] buffer = baos.toByteArray();
        if (buffer == null) {
            return "";
        }
        final int flags = Base64.NO_WRAP;
        byte[] base64Image = Base64.encode(buffer, 0, buffer.length, flags);
        LogUtil.i("RealNameManualCertActivity", "upload pic size: " + base64Image.length);

        return new String(base64Image);
    }

    /**
     * 删除本地资料
     */
    public void deleteFile() {
        // Both static paths must be non-null before calling, because new File(null) throws
        // NullPointerException. The back file is deleted first, then the front file, each only if
        // it exists.
        File backFile = new File(backPath);
        if (backFile != null && backFile.exists()) {
            backFile.delete();
        }

        File frontFile = new File(frontPath);
        if (frontFile != null && frontFile.exists()) {
            frontFile.delete();
        }
    }

    /**
     * 检测成功后回调
     */
    public void onDetectOK(Bundle extra) {
        String pic = null;

        // A side is replaced only when the bundle has a non-empty path for it. The old bitmap is
        // recycled before the new one is decoded, so the view must get the new bitmap below. A
        // null bundle leaves both bitmaps as they were.
        if (extra != null) {
            pic = extra.getString("pic1");
            if (!TextUtils.isEmpty(pic)) {
                frontPath = pic;
                if (frontBitmap != null) {
                    frontBitmap.recycle();
                }
                frontBitmap = ImageUtils.getBPfromsdcard(frontPath);
            }

            pic = extra.getString("pic2");
            if (!TextUtils.isEmpty(pic)) {
                backPath = pic;
                if (backBitmap != null) {
                    backBitmap.recycle();
                }
                backBitmap = ImageUtils.getBPfromsdcard(backPath);
            }
        }

        // Both views are set even when a bitmap is null, which clears that view's image.
        // Visibility is not changed here, so a side hidden in onCreate stays hidden.
        frontView.setImageBitmap(frontBitmap);
        backView.setImageBitmap(backBitmap);
    }

    /**
     * 检测失败后回调
     */
    public void onDetectFailed(int reason, String message) {
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then a cancel is reported with code 1 and the
        // rim_ocr_base_user_cancel string.
        super.onBackPressed();
        finishWithResult(1, getResources().getString(R.string.rim_ocr_base_user_cancel));
    }

    /**
     * Reports only retMsg; unlike handleFailure, it includes no retCode.
     */
    private void finishWithResult(int code, String message) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("retMsg", message);
        IDCardDetectController.getInstance().callBackResult(this, code, map);
    }
}
