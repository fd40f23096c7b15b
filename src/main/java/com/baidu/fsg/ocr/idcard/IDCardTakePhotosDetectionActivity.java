/*
 * Camera screen that captures the front and/or back of an ID card from preview frames, uploads the
 * photos and reports the recognition result through IDCardDetectController. onCreate reads the
 * side and check extras, binds the views and picks step 1 (front) or 2 (back), and onResume shows
 * the tips for the current step. Tapping start raises an atomic flag so that the next processImage
 * call copies one rotated frame into a reused bitmap, and onProcessImageOk shows it on the UI
 * thread. Finishing either advances to the back side or reads the image paths from the
 * SessionManager JSON and uploads them through UploadDetectBean. handleResponse or handleFailure
 * then hands the outcome to the controller and closes the screen.
 */
package com.baidu.fsg.ocr.idcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.fsg.base.restnet.beans.business.core.utils.BdWalletUtils;
import com.baidu.fsg.base.restnet.fp.GetFPResponse;
import com.baidu.fsg.base.statistics.RimStatisticsUtil;
import com.baidu.fsg.base.utils.JsonUtils;
import com.baidu.fsg.base.utils.support.ViewHelper;
import com.baidu.fsg.ocr.camera.CameraBaseActivity;
import com.baidu.fsg.ocr.camera.IImageProcess;
import com.baidu.fsg.ocr.camera.internal.CameraCtrl;
import com.baidu.fsg.ocr.camera.internal.RimYuv;
import com.baidu.fsg.ocr.idcard.a.RecognizeDoneDialog;
import com.baidu.fsg.ocr.idcard.beans.UploadDetectBean;
import com.baidu.fsg.ocr.idcard.datamodel.IDCardDetectResponse;
import com.baidu.fsg.ocr.widget.MistView;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCardTakePhotosDetectionActivity extends CameraBaseActivity implements View.OnClickListener,
		IImageProcess {
	public static final int IMAGE_QUALITY = 90;
	private static final String LOG_TAG = IDCardTakePhotosDetectionActivity.class.getSimpleName();

	View focusView = null;

	/**
	 * 1 means capturing the front and 2 the back. It is chosen from side in onCreate, advanced in
	 * getPicFinished and reset to 1 after the back is done.
	 */
	int step = 1;
	private Bundle stateBundle = new Bundle();
	JSONObject statParams;
	private ImageView flashSwitch = null;
	RelativeLayout bottomLayout = null;
	LinearLayout previewBottomLayout = null;
	private ImageView finishButton = null;
	private ImageView frontPromptImage = null;
	private ImageView backPromptImage = null;
	private ImageView restartButton = null;
	private RecognizeDoneDialog loadingDialog;

	/**
	 * readIntentExtras accepts only 0, 1 or 2. With 1 the flow ends after the front; with 2 it
	 * starts and ends at the back; with 0 it starts at the front and continues to the back.
	 */
	private int side = 0;

	/**
	 * Forwarded to UploadDetectBean.setCheckCode.
	 */
	private int checkMode;

	/**
	 * Collects frontInfo and backInfo from a successful response; it is then stored as the session
	 * JSON.
	 */
	private JSONObject resultInfo;

	private String spParams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		statParams = new JSONObject();
		// A fresh object replaces the session JSON, so keys such as front_image from an earlier
		// scan do not carry over.
		SessionManager.getInstance().setJson(statParams);
		// This must run before the step choice below, which is derived from side.
		readIntentExtras();
		loadRimConfig();

		focusView = findViewById(R.id.focus_view);
		flashSwitch = (ImageView) findViewById(R.id.idcards_flash_light_switch);
		bottomLayout = (RelativeLayout) findViewById(R.id.idcard_take_pic_bottom_layout);
		previewBottomLayout = (LinearLayout) findViewById(R.id.idcard_pic_preview_bottom_layout);
		restartButton = (ImageView) findViewById(R.id.idcard_restart_take_pic);
		finishButton = (ImageView) findViewById(R.id.idcard_take_pic_finish);
		backPromptImage = (ImageView) findViewById(R.id.idcards_prompt_image_view_b);
		frontPromptImage = (ImageView) findViewById(R.id.idcards_prompt_image_view_f);

		promptArea = findViewById(R.id.rim_id_detect_prompt_area);
		ViewHelper.setAlpha(promptArea, 0.6f);
		promoText = (TextView) findViewById(R.id.bd_rim_promo_text);

		sideTipsImage = (ImageView) findViewById(R.id.idcard_detect_side_tips_img);
		sideTipsText = (TextView) findViewById(R.id.idcard_detect_side_tips_text);
		// The promo area stays hidden unless loadRimConfig found a non-empty id_logo_text.
		if (TextUtils.isEmpty(logoText)) {
			promptArea.setVisibility(View.GONE);
		} else {
			promptArea.setVisibility(View.VISIBLE);
			promoText.setText(logoText);
		}

		// On devices without a flash, INVISIBLE hides the switch but keeps its layout space.
		if (CameraCtrl.isSupprtFlashLight(this.getPackageManager())) {
			flashSwitch.setOnClickListener(this);
			flashSwitch.setVisibility(View.VISIBLE);
		} else {
			flashSwitch.setVisibility(View.INVISIBLE);
		}

		restartButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		findViewById(R.id.idcards_title_back).setOnClickListener(this);
		findViewById(R.id.idcards_take_pic_start).setOnClickListener(this);

		mPreviewView.setOnTouchListener(new FocusTouchListener(this));

		if (side == 0 || side == 1) {
			step = 1;
		} else {
			step = 2;
		}

		spParams = bundle.getString("spParams");
		loadingDialog = new RecognizeDoneDialog(this, R.style.TakePhotosLoadingDialog);

		resultInfo = new JSONObject();
	}

	private void loadRimConfig() {
		// Only a non-empty ocr.id_logo_text overrides logoText; a missing config or a parse error
		// leaves it "".
		String json = BdWalletUtils.getRimAllConfig(this);
		if (!TextUtils.isEmpty(json)) {
			try {
				GetFPResponse.RimConfig rim = JsonUtils.fromJson(json, GetFPResponse.RimConfig.class);
				if (rim != null && rim.ocr != null) {
					GetFPResponse.OcrConfig ocr = rim.ocr;
					if (!TextUtils.isEmpty(ocr.id_logo_text)) {
						logoText = ocr.id_logo_text;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取入参，包括要求扫描的side等
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		// A side outside 0..2 is ignored and 0 is kept. check is read only when side is also
		// present.
		if (intent != null && intent.hasExtra("side")) {
			int expectedSide = intent.getIntExtra("side", 0);
			if (expectedSide == 0 || expectedSide == 1 || expectedSide == 2) {
				side = expectedSide;
			}
		}

		if (intent != null && intent.hasExtra("side")) {
			if (intent != null && intent.hasExtra("check")) {
				checkMode = intent.getIntExtra("check", 0);
			}
		}
	}

	/**
	 * The start button sets this flag on the UI thread and processImage consumes it; compareAndSet
	 * ensures that exactly one frame is taken per tap.
	 */
	private AtomicBoolean requestACaptureMagicToResponseProcessImage = new AtomicBoolean(false);

	@Override
	public void onResume() {
		super.onResume();

		// Besides the lifecycle, onClick and getPicFinished call this directly to refresh the tips
		// after the step changes.
		switch (step) {
		case 1:
			backPromptImage.setVisibility(View.GONE);
			frontPromptImage.setVisibility(View.VISIBLE);

			sideTipsImage.setImageResource(R.drawable.rim_idcard_detect_front_tips_img);
			sideTipsText.setText(R.string.rim_idcard_detect_front_takepic_tips);
			break;
		case 2:

			backPromptImage.setVisibility(View.VISIBLE);
			frontPromptImage.setVisibility(View.GONE);

			sideTipsImage.setImageResource(R.drawable.rim_idcard_detect_back_tips_img);
			sideTipsText.setText(R.string.rim_idcard_detect_back_takepic_tips);
			break;
		default:
			break;

		}

	}

	@Override
	public void relayoutUi() {
		// The frame height is width * 0.631 * mScaleCoefficient; for example, width 1000 with
		// coefficient 1 gives 631.
		ViewGroup.LayoutParams params = focusView.getLayoutParams();
		params.width = focusView.getWidth();
		params.height = (int) (params.width * getFocusDataYXRatioal() * mScaleCoefficient);
		focusView.setLayoutParams(params);
		focusView.requestLayout();

		int[] locWindow = new int[2];
		Rect rectWindow = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rectWindow);

		int[] locPreviewScreen = new int[2];
		mPreviewView.getLocationOnScreen(locPreviewScreen);

		focusView.getLocationOnScreen(locWindow);
		// The rectangle is converted to preview coordinates by subtracting the preview's screen
		// position. Right and bottom are inclusive, hence the -1: with the focus view at x 40, the
		// preview at x 0 and width 1000, left is 40 and right is 1039.
		mFocusViewRect.left = locWindow[0] - locPreviewScreen[0];
		mFocusViewRect.right = mFocusViewRect.left + params.width - 1;
		mFocusViewRect.top = locWindow[1] - locPreviewScreen[1];
		mFocusViewRect.bottom = mFocusViewRect.top + params.height - 1;

		mistView.getFocusFrame().set(mFocusViewRect);
		// MistView gets this rectangle as its focus frame and a translucent black, alpha 178 of
		// 255.
		mistView.setMistColor(Color.argb(178, 0, 0, 0));
	}

	@Override
	public int getRecycledBufSize(int previewWidth, int previewHeight) {
		// No recycled buffer is requested from the camera.
		return 0;
	}

	/**
	 * may be NULL
	 */
	Bitmap mBitmap;
	private TextView promoText;
	private View promptArea;

	@Override
	public Object[] processImage(byte[] rawData, int width, int height, Rect crop, byte[] recycledBuf) {
		// Every frame returns null except the single one after a tap. The whole frame is used, and
		// the bitmap swaps width and height because of the 270-degree rotation: a 1920x1080 frame
		// gives a bitmap 1080 wide and 1920 tall. The bitmap is created once, so each later
		// capture writes into the same instance.
		if (requestACaptureMagicToResponseProcessImage.compareAndSet(true, false)) {
			crop.set(0, 0, width, height);

			if (mBitmap == null) {
				mBitmap = Bitmap.createBitmap(crop.height(), crop.width(), Bitmap.Config.ARGB_8888);
			}

			RimYuv.rotateCropBmp(rawData, width, height, crop.left, crop.top, 270, mBitmap);
			return new Bitmap[] { mBitmap };
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (R.id.idcards_flash_light_switch == vId) {
			triggerFlash();
		} else if (R.id.idcards_take_pic_start == vId) {
			// the next preview frame is captured in processImage
			requestACaptureMagicToResponseProcessImage.set(true);
		} else if (R.id.idcard_take_pic_finish == vId) {
			getPicFinished();
		} else if (R.id.idcard_restart_take_pic == vId) {
			// A retake restores the capture controls, refreshes the tips and restarts scanning;
			// step is left unchanged, so the same side is taken again.
			resetCaptureUi(false);
			onResume();
			restartScan();
		} else if (R.id.idcards_title_back == vId) {
			onBackPressed();
		}
	}

	/**
	 * 返回到商户应用
	 */
	@Override
	public void onBackPressed() {
		// The base class finishes the screen, then retCode 1 with the user-cancel text is
		// reported; the controller delivers any nonzero code straight to the listener.
		super.onBackPressed();
		String resultMsgString = getResources().getString(R.string.rim_ocr_base_user_cancel);

		callBackWithMessage(1, resultMsgString);

	}

	/**
	 * callback with message and error code
	 */
	private void callBackWithMessage(int retCode, String resultMsg) {
		HashMap<String, Object> result = new HashMap<String, Object>();

		result.put("retMsg", resultMsg);

		IDCardDetectController.getInstance().callBackResult(this, retCode, result);
	}

	private MistView mistView;
	ImageView sideTipsImage;
	TextView sideTipsText;
	@Override
	public View getCustomizedView() {

		// The layout's root must be a MistView, or this cast fails.
		mistView = (MistView) View.inflate(this, R.layout.rim_ocr_iddetect_take_photo_activity, null);

		return mistView;
	}

	@Override
	public void onProcessImageOk(final Object[] processedImages) {
		// Posted to the UI thread because PhotoShowRunnable changes views.
		runOnUiThread(new PhotoShowRunnable(this, processedImages));
	}

	@Override
	public void setFocusRectValue(Rect focusRectF) {

	}

	@Override
	protected long getFirstFocusDelay() {
		// The first focus attempt and the repeated autofocus both wait 2000 ms.
		return 2000;
	}

	@Override
	protected long getAutoFocusDelay() {
		return 2000;
	}

	@Override
	public boolean initProcessor() {
		return true;
	}

	@Override
	public void onPermissionDenied() {

	}

	@Override
	public void destroyProcessor() {

	}

	@Override
	public float getFocusDataYXRatioal() {
		// The height-to-width ratio of the focus frame, close to an ID-1 card (53.98 / 85.6 ≈
		// 0.631).
		return 0.631f;
	}

	@Override
	public IImageProcess getImageProcessor() {
		return this;
	}

	// 手机拍摄的照片静态保存 2个图片的地址
	private String mFrontImagePath = "";
	private String mBackImagePath = "";
	String frontImageKey = "front_image";
	String backImageKey = "back_image";
	private String logoText = "";

	private void resetCaptureUi(Boolean preview) {
		// Shows the capture controls and tips and hides the preview bar.
		focusView.setVisibility(View.VISIBLE);

		sideTipsImage.setVisibility(View.VISIBLE);
		sideTipsText.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		previewBottomLayout.setVisibility(View.GONE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The reused capture bitmap is released once the screen is gone.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}

	}

	@Override
	public void updateFlashLightUi(boolean isFlashOn) {
		int flashBtnResId = isFlashOn ? R.drawable.rim_idcard_detect_flashlight_on_btn
				: R.drawable.rim_idcard_detect_flashlight_off_btn;
		flashSwitch.setImageResource(flashBtnResId);
	}

	/**
	 * 拍照完毕以后, 只扫正面时直接上传, 扫正反面时先继续扫反面再上传
	 */
	public void getPicFinished() {

		// Step 1 with side 1 uploads at once; step 1 with side 0 moves to step 2 and restarts
		// scanning for the back; step 2 resets step to 1 and uploads.
		boolean isCurrentFlowFinish = false;
		switch (step) {
		case 1:
			stateBundle.putInt("step", step);

			resetCaptureUi(true);

			if (side == 1) {

				isCurrentFlowFinish = true;

			} else {
				// 如果是正反面都要求扫描，那就将正面扫描结束作为第一步
				step++;

				restartScan();

				onResume();

				isCurrentFlowFinish = false;

			}
			break;

		case 2:
			step = 1;

			isCurrentFlowFinish = true;
			break;
		default:
			finishWithoutAnim();
			break;
		}

		if (isCurrentFlowFinish) {
			uploadCapturedImages();
		}
	}

	/**
	 * 对预览过的图片进行上传
	 */
	private void uploadCapturedImages() {
		try {
			// Each key is read on its own, so a missing front path does not stop the back path
			// from being read; a missing key keeps the field's previous value, which starts as "".
			mFrontImagePath = SessionManager.getInstance().getJson().getString(frontImageKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			mBackImagePath = SessionManager.getInstance().getJson().getString(backImageKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		uploadImage(mFrontImagePath, mBackImagePath);

		// The camera stops after the upload has been started.
		stopCamera();

	}

	private UploadDetectBean ajax;
	/**
	 * 上传身份证照片
	 */
	public void uploadImage(String frontFilePath, String backFilePath) {
		// The bean is created once and reused for later uploads; validate is always 1.
		if (ajax == null)
			ajax = new UploadDetectBean(this);

		int validate = 1;

		ajax.setImages(frontFilePath, backFilePath, validate);
		ajax.setResponseCallback(this);
		ajax.setSpParameter(spParams);
		ajax.setCheckCode(checkMode);
		// This timing event ends in handleResponse or in handleFailure.
		RimStatisticsUtil.onEventStart("@ocrIdcardUploadDetect");
		ajax.execBean();
		loadingDialog.show();
	}

	@Override
	public void handleResponse(int responseCode, Object response, String msg) {
		RimStatisticsUtil.onEventEnd("@ocrIdcardUploadDetect", 0);
		// Only code 57347 with an IDCardDetectResponse counts as success. Each side's info is
		// converted to JSON with its image path added, and the combined JSON string goes under
		// "result". resultInfo also becomes the session JSON, which the controller's noEdit path
		// returns as "scan".
		if (57347 == responseCode && null != response && response instanceof IDCardDetectResponse) {
			IDCardDetectResponse iDCardDetectResponse = (IDCardDetectResponse) response;
			HashMap<String, Object> result = new HashMap<String, Object>();

			String frontString = JsonUtils.toJson(iDCardDetectResponse.frontInfo);
			String backString = JsonUtils.toJson(iDCardDetectResponse.backInfo);

			try {
				if (!TextUtils.isEmpty(frontString)) {
					JSONObject frontJson = new JSONObject(frontString);
					if (!TextUtils.isEmpty(mFrontImagePath)) {
						frontJson.put("image", mFrontImagePath);
					}
					resultInfo.put("frontInfo", frontJson);
				}
				if (!TextUtils.isEmpty(backString)) {
					JSONObject backJson = new JSONObject(backString);
					resultInfo.put("backInfo", backJson);
					if (!TextUtils.isEmpty(mBackImagePath)) {
						backJson.put("image", mBackImagePath);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			result.put("result", resultInfo.toString());
			SessionManager.getInstance().setJson(resultInfo);

			IDCardDetectController.getInstance().callBackResult(this, 0, result);
			finish();
			overridePendingTransition(0, 0);
		}
		// The dialog's result is shown whenever it is still open, including for response codes
		// other than success.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.showResult(0L);
		}
	}

	@Override
	public void handleFailure(final int statusCode, int errCode, String errDesc) {
		// The dialog is dismissed, the screen closes and errCode is reported as retCode. The
		// string "retCode" put below is replaced by the controller with an Integer when it
		// delivers a nonzero code, while an errCode of 0 would take the controller's success path.
		super.handleFailure(statusCode, errCode, errDesc);
		RimStatisticsUtil.onEventEnd("@ocrIdcardUploadDetect", errCode);
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		finishWithoutAnim();

		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("retCode", "" + errCode);
		result.put("retMsg", errDesc);

		IDCardDetectController.getInstance().callBackResult(this, errCode, result);

	}
}
