/*
 * Drives camera-based ID card capture. Each preview frame handed to processImage is rotated and
 * cropped into a bitmap, then checked by the IDcardQualityProcess model. Accepted frames are
 * collected until captureMaxNum is reached or the per-side timeout passes; dealResult then
 * base64-encodes them and sends them through a DetectSideBean request. handleDetectResult stores
 * front or back info into resultJson, which is shared through SessionManager, and then either
 * switches to the back side or finishes through IDCardDetectController. The atomic state guards
 * the model between processImage and destroyProcessor, detecting blocks frames while a request is
 * in flight, and currentSide selects the side being scanned.
 */
package com.baidu.fsg.ocr.idcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.fsg.base.restnet.beans.BeanManager;
import com.baidu.fsg.base.restnet.beans.business.core.utils.BdWalletUtils;
import com.baidu.fsg.base.restnet.fp.GetFPResponse;
import com.baidu.fsg.base.statistics.RimStatisticsUtil;
import com.baidu.fsg.base.utils.ImageBase64Utils;
import com.baidu.fsg.base.utils.JsonUtils;
import com.baidu.fsg.base.utils.LogUtil;
import com.baidu.fsg.base.utils.ResUtils;
import com.baidu.fsg.base.utils.RimGlobalUtils;
import com.baidu.fsg.base.utils.support.ViewHelper;
import com.baidu.fsg.ocr.camera.CameraBaseActivity;
import com.baidu.fsg.ocr.camera.IImageProcess;
import com.baidu.fsg.ocr.camera.OnCameraChangeListener;
import com.baidu.fsg.ocr.camera.internal.CameraCtrl;
import com.baidu.fsg.ocr.camera.internal.RimYuv;
import com.baidu.fsg.ocr.idcard.a.RecognizeDoneDialog;
import com.baidu.fsg.ocr.idcard.a.RevertDialog;
import com.baidu.fsg.ocr.idcard.a.TipsDialog;
import com.baidu.fsg.ocr.idcard.beans.DetectSideBean;
import com.baidu.fsg.ocr.idcard.beans.IDCardDetectBeanFactory;
import com.baidu.fsg.ocr.idcard.datamodel.IDCardDetectResponse;
import com.baidu.fsg.ocr.widget.MistView;
import com.baidu.fsg.ocr.widget.ScanLineView;
import com.baidu.idcardquality.IDcardQualityProcess;
import com.baidu.idl.authority.AlgorithmOnMainThreadException;
import com.baidu.idl.authority.IDLAuthorityException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class OCRIDCardDetectionActivity extends CameraBaseActivity implements View.OnClickListener, IImageProcess, OnCameraChangeListener {
    /**
     * Passed as the quality argument when dealResult encodes each captured bitmap to base64.
     */
    public static final int IMAGE_QUALITY = 90;
    /**
     * These match the case labels of updateToast, which switches on raw ints; code 7 has no
     * constant here and is shown with the same text as 6.
     */
    public static final int IDCARD_NORMAL = 0;
    public static final int IDCARD_WRONG_LOCATION = 1;
    public static final int IDCARD_BLURRED = 2;
    public static final int IDCARD_OVER_EXPOSURE = 3;
    public static final int IDCARD_REVERSED_SIDE = 4;
    public static final int IDCARD_MOVING = 5;
    public static final int IDCARD_TOO_SMALL = 6;

    private static final String TAG = "OCRIDCardDetectionActivity";

    private int captureInterval = 200;//拍摄前后连拍间隔
    private int captureMaxNum = 1;//拍摄张数
    /**
     * Only applied by cropWithScale when needCompleteImg is 1; values outside 1..100 leave the
     * focus rect unchanged.
     */
    private int cropScale = 50;//截图放缩比例

    //引导语
    private String logoText = "";
    //超时时间(ms)
    private int captureTimeout = 20000;

    /**
     * Root of the inflated layout, set in getCustomizedView; relayoutUi copies the focus rect into
     * its frame.
     */
    private MistView mistView;
    private View promptArea;

    // 身份证正反面的logo
    private ImageView frontLogo, backLogo;
    // toast警告图标
    private ImageView toastWarningIcon;
    // toast显示区域
    private View toastView;
    // 提示文本
    private TextView sideTipsText;
    private TextView toastText;
    private ImageView sideTipsImage;
    private ImageView flashSwitch = null;
    private ScanLineView scanLineView;
    private TextView promoText;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from dealResult until handleDetectResult or handleFailure runs; processImage drops
     * every frame while it is set.
     */
    private AtomicBoolean detecting = new AtomicBoolean(false);
    /**
     * 0 while scanning the front, 1 while scanning the back; also chooses the model's side check
     * and the toast text for a reversed card.
     */
    AtomicInteger currentSide = new AtomicInteger(0);

    /**
     * Number of accepted frames for the current side and the next free index into captureImages.
     */
    private AtomicInteger captureCount = new AtomicInteger(0);
    /**
     * Sized to captureMaxNum and reallocated by resetForSide, so captureCount never indexes past
     * it while it stays below captureMaxNum.
     */
    private Object[] captureImages = null; // 放置命中的图片
    /**
     * Scan mode from the intent: 0 scans the front then the back, 1 stops after the front, and 2
     * scans only the back.
     */
    int side = 0;
    /**
     * Registered with SessionManager in initViews; handleDetectResult adds "frontInfo" and
     * "backInfo" to it.
     */
    private JSONObject resultJson;
    private int check = 0;
    /**
     * When 1, the focus rect is widened by cropWithScale and quality code 7 is no longer accepted
     * as good.
     */
    private int needCompleteImg = 0;
    int noUpload = 0;
    String spParams;

    /**
     * Base for the per-side capture timeout; set in onCreate and again whenever resetForSide
     * switches sides.
     */
    long startTime;

    View focusView = null;
    /**
     * First encoded image of the front capture; it is copied into the server's frontInfo and then
     * cleared.
     */
    private String frontImage;
    private String backImage;
    /**
     * Latest code from the quality model; it is volatile so reads from other threads see the
     * newest value.
     */
    volatile int qualityResult = 0;
    private IDcardQualityProcess qualityProcess;
    /**
     * Time of the last accepted frame. Zero after a reset makes the first gap huge, so the first
     * good frame is never throttled.
     */
    private long captureTimestamp;

    // 1: 就绪, 2: 检测中, 3: 销毁中
    private AtomicInteger state = new AtomicInteger(0);

    /**
     * Once a timeout has been hit, a later back press logs the timeout event instead of the normal
     * one.
     */
    private boolean isTimeout = false;
    RevertDialog frontDialog;
    RecognizeDoneDialog backDialog;
    TipsDialog qualityController;
    Handler uiHandler = new DetectionHandler(this, Looper.getMainLooper());

    /**
     * Intent extras and remote config are read before initViews, because initViews uses noUpload
     * for TipsDialog and logoText for the prompt area.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LogUtil.i(TAG, "onCreate(" + savedInstanceState + ")");
        readIntentExtras();

        loadRimConfig();
        initViews();

        // side 0 or 1 starts on the front, and side 2 starts on the back.
        if (side == 0 || side == 1) {
            RimStatisticsUtil.onEvent("startScanFront");
            resetForSide(0); // 默认设为检测正面
        } else {
            RimStatisticsUtil.onEvent("startScanBack");
            resetForSide(1);

        }
        uiHandler.sendEmptyMessageDelayed(1, 1500);
        reportInitParams();
        // Needed because resetForSide(0) only restarts the clock when the side changes, and
        // currentSide already starts at 0.
        startTime = System.currentTimeMillis();
    }

    /**
     * Reports the effective values after remote config has overridden the defaults, in the order
     * max count, interval, timeout, crop scale, logo text.
     */
    private void reportInitParams() {
        List<String> params = new ArrayList<String>();
        params.add(captureMaxNum + "");
        params.add(captureInterval + "");
        params.add(captureTimeout + "");
        params.add(cropScale + "");
        params.add(logoText + "");
        RimStatisticsUtil.onEventWithValues("ocrIdcardScanInitParam", params);
    }

    /**
     * 读取intent提交过来的参数
     */
    private void readIntentExtras() {
        Intent localIntent = getIntent();

        // Only 0, 1 or 2 are accepted; any other value keeps the default front-then-back mode.
        if (localIntent != null && localIntent.hasExtra("side")) {
            int physicalSide = localIntent.getIntExtra("side", 0);

            if (physicalSide == 0 || physicalSide == 1 || physicalSide == 2) {
                side = physicalSide;
            }
        }

        if (localIntent != null && localIntent.hasExtra("check")) {
            check = localIntent.getIntExtra("check", 0);
        }

        if (localIntent != null && localIntent.hasExtra("needCompleteImg")) {
            needCompleteImg = localIntent.getIntExtra("needCompleteImg", 0);
        }

        if (localIntent != null && localIntent.hasExtra("noUpload")) {
            noUpload = localIntent.getIntExtra("noUpload", 0);
        }

        if (localIntent != null && localIntent.hasExtra("spParams")) {
            spParams = localIntent.getStringExtra("spParams");
        }
    }

    /**
     * The focus view is also used as the ScanLineView, so the same view draws both the frame and
     * the scan animation.
     */
    private void initViews() {
        focusView = findViewById(R.id.focus_view);
        scanLineView = (ScanLineView) focusView;
        resultJson = new JSONObject();
        SessionManager.getInstance().setJson(resultJson);
        sideTipsImage = (ImageView) findViewById(R.id.idcard_detect_side_tips_img);
        sideTipsText = (TextView) findViewById(R.id.idcard_detect_side_tips_text);
        frontLogo = (ImageView) findViewById(R.id.idcard_detect_side_logo_front);
        backLogo = (ImageView) findViewById(R.id.idcard_detect_side_logo_back);
        toastView = findViewById(R.id.rim_ocr_idcard_toast);
        toastWarningIcon = (ImageView) findViewById(R.id.rim_ocr_idcard_toast_warning);
        toastText = (TextView) findViewById(R.id.rim_ocr_idcard_toast_text);
        promptArea = findViewById(R.id.rim_id_detect_prompt_area);
        ViewHelper.setAlpha(promptArea, 0.6f);
        promoText = (TextView) findViewById(R.id.bd_rim_promo_text);
        // The prompt area shows only when remote config supplied a non-empty logo text.
        if (TextUtils.isEmpty(logoText)) {
            promptArea.setVisibility(View.GONE);
        } else {
            promptArea.setVisibility(View.VISIBLE);
            promoText.setText(logoText);
        }

        flashSwitch = (ImageView) findViewById(R.id.flash_light_switch);

        // The flash button is clickable only on devices that report a flash; onCameraOpen repeats
        // this check.
        if (CameraCtrl.isSupprtFlashLight(getPackageManager())) {
            flashSwitch.setOnClickListener(this);
            flashSwitch.setVisibility(View.VISIBLE);

        } else {
            flashSwitch.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.title_back).setOnClickListener(this);

        setOnCameraChangeListener(this);

        frontDialog = new RevertDialog(this);

        backDialog = new RecognizeDoneDialog(this);

        qualityController = new TipsDialog(this, noUpload == 1);
        qualityController.setRescanListener(new RescanClickListener(this));
        qualityController.setUploadListener(new UploadClickListener(this));
    }

    /**
     * Each config field overrides its current value only when valid: interval above 0, max count 1
     * to 3, timeout above 0, and non-empty logo text. Invalid or missing config and JSON parse
     * errors keep the previous values.
     */
    private void loadRimConfig() {
        String rimAllConfig = BdWalletUtils.getRimAllConfig(this);
        if (!TextUtils.isEmpty(rimAllConfig)) {
            try {
                GetFPResponse.RimConfig config = JsonUtils.fromJson(rimAllConfig, GetFPResponse.RimConfig.class);
                if (null != config) {
                    if (null != config.ocr) {
                        GetFPResponse.OcrConfig ocrConfig = config.ocr;

                        if (ocrConfig.id_capture_interval > 0) {
                            captureInterval = ocrConfig.id_capture_interval;
                        }
                        if (ocrConfig.id_capture_max_num > 0 && ocrConfig.id_capture_max_num <= 3) {
                            captureMaxNum = ocrConfig.id_capture_max_num;
                        }

                        int cropSize = ocrConfig.id_crop_size;

                        if (!TextUtils.isEmpty(ocrConfig.id_logo_text)) {
                            logoText = ocrConfig.id_logo_text;
                        }

                        if (ocrConfig.id_capture_timeout > 0) {
                            captureTimeout = ocrConfig.id_capture_timeout;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Waits up to two 500 ms sleeps for state 1, meaning no frame is being analysed. It then sets
     * state 3 so processImage rejects new frames before the model is released. If the model is
     * still busy after about one second, it is left loaded and only a warning is logged.
     */
    @Override
    public void destroyProcessor() {
        if (qualityProcess != null) {
            int i = 0;
            while (i++ < 2) {
                if (1 == state.intValue()) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (1 == state.intValue()) {
                state.set(3); // 置为销毁中状态
                qualityProcess.idcard_quality_release();
                qualityProcess = null;
            } else {
                LogUtil.w(TAG, "destroyProcessor() Classifyer state=" + state.intValue());
            }
        }
    }

    /**
     * 根据传入的标记位显示提示信息
     *
     * @param errorCode 错误信息对应的标记
     */
    void updateToast(int errorCode) {
        // Codes 1 to 3, 5 and 6 map to fixed texts, and code 4 depends on the current side. Code 7
        // and any unknown code fall back to the too-small text; code 0 hides the toast.
        String toastStr = "";
        switch (errorCode) {
            case 0:
                toastStr = "";
                break;
            case 1:
                toastStr = getResources()
                        .getString(R.string.rim_ocr_iddetect_toast_tips_wrong_location);
                break;
            case 2:
                toastStr = getResources().getString(R.string.rim_ocr_iddetect_toast_tips_blurred);
                break;
            case 3:
                toastStr = getResources().getString(R.string.rim_ocr_iddetect_toast_tips_exposure);
                break;
            case 4:
                if (currentSide.get() == 0) {
                    toastStr = getResources()
                            .getString(R.string.rim_ocr_iddetect_toast_tips_reverse_side_front);
                } else if (1 == currentSide.get()) {
                    toastStr = getResources()
                            .getString(R.string.rim_ocr_iddetect_toast_tips_reverse_side_back);
                }
                break;
            case 5:
                toastStr = getResources().getString(R.string.rim_ocr_iddetect_toast_tips_moving);
                break;
            case 6:
                toastStr = getResources()
                        .getString(R.string.rim_ocr_iddetect_toast_tips_too_small);
                break;
            case 7://同6
                toastStr = getResources()
                        .getString(R.string.rim_ocr_iddetect_toast_tips_too_small);
                break;
            default:
                toastStr = getResources()
                        .getString(R.string.rim_ocr_iddetect_toast_tips_too_small);
                break;
        }

        // An empty text, including code 4 with a side other than 0 or 1, hides the toast and stops
        // the warning icon's animation.
        if (!TextUtils.isEmpty(toastStr)) {
            toastView.setVisibility(View.VISIBLE);
            toastText.setText(toastStr);
        } else {
            toastView.setVisibility(View.GONE);
            toastText.setText("");
            toastWarningIcon.clearAnimation();
        }
    }

    final void resetForSide(int nextSide) {//通过两面的拍摄,实时配置引导参数
        // Reloads config first because captureMaxNum may have changed, and captureImages below is
        // sized from it.
        loadRimConfig();
        // 复位与idcard side切换相关参数
        mainHandler.removeCallbacks(null);

        int previousSide = currentSide.get();
        if (nextSide != previousSide) {//切换到另一面时重新计时
            startTime = System.currentTimeMillis();
        }
        // Clearing the timestamp, the count and the image slots discards any frames gathered in a
        // failed or finished attempt for this side.
        captureTimestamp = 0;
        captureCount.set(0);
        captureImages = new Object[captureMaxNum];
        focusView.setBackgroundResource(R.drawable.rim_idcard_detect_retangle);

        // A side other than 0 or 1 only resets the counters and leaves currentSide and the tips
        // unchanged.
        switch (nextSide) {
            case 0:// 正面
                frontImage = null;
                currentSide.set(0);
                sideTipsImage.setImageResource(R.drawable.rim_idcard_detect_front_tips_img);
                sideTipsText.setText(R.string.rim_idcard_detect_front_tips);
                frontLogo.setVisibility(View.VISIBLE);
                backLogo.setVisibility(View.GONE);
                break;
            case 1:// 反面
                backImage = null;
                currentSide.set(1);
                sideTipsImage.setImageResource(R.drawable.rim_idcard_detect_back_tips_img);
                sideTipsText.setText(R.string.rim_idcard_detect_back_tips);
                frontLogo.setVisibility(View.GONE);
                backLogo.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.flash_light_switch == id) {
            RimStatisticsUtil.onEventWithValue("ocrIdcardScanClickFlash", currentSide.get() + "");
            triggerFlash();
        } else if (R.id.title_back == id) {
            onBackPressed();
        }
    }

    /**
     * Wraps the message under "retMsg" and hands it to the controller; codes used here are 1 for
     * user cancel and 2 for missing camera permission.
     */
    private void callBackError(int errorCode, String msg) {
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("retMsg", msg);
        IDCardDetectController.getInstance().callBackResult(this, errorCode, result);
    }

    @Override
    public void restartScan() {
        super.restartScan();
    }

    /**
     * Clearing both handlers keeps delayed dialog and reset runnables from running on a destroyed
     * activity. Beans are removed under this.toString(), the same key dealResult passes to
     * getBean.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        scanLineView.stop();

        mainHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        BeanManager.getInstance().removeAllBeans(this.toString());
    }

    /**
     * Logs which side was active and whether a timeout had occurred, then reports code 1 with the
     * user-cancel text before finishing without an animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (currentSide.get() == 0) {
            RimStatisticsUtil.onEvent("ocrIdcardScanClickBack0");
        } else {
            RimStatisticsUtil.onEvent("ocrIdcardScanClickBack1");
        }
        if (isTimeout) {
            RimStatisticsUtil.onEvent("ocrIdcardScanClickBack3");
        } else {
            RimStatisticsUtil.onEvent("ocrIdcardScanClickBack2");
        }

        callBackError(1,
                getResources().getString(R.string.rim_ocr_base_user_cancel));
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Frame height is width × 0.631 × mScaleCoefficient; for example, a 1000 px width with
     * coefficient 1 gives 631 px. The rect is made relative to the preview by subtracting the
     * preview's on-screen position from the focus view's.
     */
    @Override
    public void relayoutUi() {
        ViewGroup.LayoutParams lp = focusView.getLayoutParams();
        lp.width = focusView.getWidth();
        lp.height = Math
                .round(lp.width * this.getFocusDataYXRatioal() * this.mScaleCoefficient);
        focusView.setLayoutParams(lp);
        focusView.requestLayout();

        int loc[] = new int[2];
        int loc2[] = new int[2];
        this.mPreviewView.getLocationOnScreen(loc2);
        focusView.getLocationOnScreen(loc);

        this.mFocusViewRect.left = loc[0] - loc2[0];
        this.mFocusViewRect.right = mFocusViewRect.left + lp.width;
        this.mFocusViewRect.top = loc[1] - loc2[1];
        this.mFocusViewRect.bottom = mFocusViewRect.top + lp.height;
        mistView.getFocusFrame().set(this.mFocusViewRect);
        // ARGB color with alpha 0xB2, about 70 % opaque black, outside the focus frame.
        mistView.setMistColor(0xB2000000);
    }

    @Override
    public View getCustomizedView() {
        this.mistView = (MistView) View.inflate(this, R.layout.rim_idcard_detection_activity, null);
        return mistView;
    }

    @Override
    public void updateFlashLightUi(boolean onOff) {
        int imageId = onOff ? R.drawable.rim_idcard_detect_flashlight_on_btn
                : R.drawable.rim_idcard_detect_flashlight_off_btn;

        flashSwitch.setImageResource(imageId);
    }

    /**
     * Moves every non-null slot into a list and clears the slot. With no images it returns without
     * a request and leaves detecting false. Only the first encoded image is kept for the side's
     * response; all bitmaps are recycled after encoding.
     */
    public void dealResult() {

        ArrayList<Bitmap> callbackImage = new ArrayList<>();
        for (int i = 0; i < captureImages.length; i++) {

            if (captureImages[i] != null) {
                callbackImage.add((Bitmap) captureImages[i]);
                captureImages[i] = null;
            }

        }

        if (callbackImage.size() < 1) {
            LogUtil.d(TAG, "***empty onProcessOk:\t");
            return;
        }

        int imgCount = callbackImage.size();
        String[] base64Images = new String[imgCount];
        String sideStringBase64 = null;
        for (int j = 0; j < imgCount; j++) {
            base64Images[j] = ImageBase64Utils.getImageBase64(callbackImage.get(j), IMAGE_QUALITY);
            if (0 == j) {
                sideStringBase64 = base64Images[j];
                if (currentSide.get() == 0) {
                    frontImage = sideStringBase64;
                } else if (currentSide.get() == 1) {
                    backImage = sideStringBase64;
                }
            }
            callbackImage.get(j).recycle();
        }
        System.gc();
        //图片捕获
        LogUtil.d(TAG, "***valid bitmap count:\t" + callbackImage.size());
        LogUtil.d(TAG, "***uploading:\t" + callbackImage.size());
        String seString = "";
        int se = currentSide.get();
        if (se == 0) {
            seString = "front";
            // Both sides pass BEAN_ID_DETECT_FRONT to the bean factory; the side is told apart by
            // seString.
            se = IDCardDetectBeanFactory.BEAN_ID_DETECT_FRONT;
        } else if (currentSide.get() == 1) {
            seString = "back";
            se = IDCardDetectBeanFactory.BEAN_ID_DETECT_FRONT;
        } else {
            // With a side other than 0 or 1, bean id 0 is requested and the side string stays
            // empty.
            se = 0;
        }

        DetectSideBean idcardDetectBean = (DetectSideBean) IDCardDetectBeanFactory
                .getInstance().getBean(this, se, this.toString());

        idcardDetectBean.setResponseCallback(this);
        idcardDetectBean.setSide(seString);
        idcardDetectBean.setCheckCode(check);
        idcardDetectBean.setImgSource("3");
        idcardDetectBean.setImagePaths(base64Images);
        idcardDetectBean.setSpParameter(spParams);
        // Set before execBean so processImage stops analysing and collecting frames while the
        // request runs.
        detecting.set(true);
        idcardDetectBean.execBean();
        RimStatisticsUtil.onEventStart("@ocrIdcardScanDetect");
    }

    /**
     * Used when the timeout passes with no accepted frame and when a response carries no usable
     * info for its side.
     */
    private void scheduleRetry() {
        mainHandler.postDelayed(new ShowDialogRunnable(this), 500);
    }

    /**
     * ScanFrameRunnable runs at once, and ShowTipRunnable runs 500 ms later.
     */
    private void postUiRefresh() {
        mainHandler.post(new ScanFrameRunnable(this));
        mainHandler.postDelayed(new ShowTipRunnable(this), 500);
    }

    void postTimeout(long timeFlag) {
        mainHandler.post(new ScanProgressRunnable(this, timeFlag));
    }

    /**
     * Either SDK exception, or a negative model init result, leaves qualityProcess null and
     * returns false. Success sets state 1, which opens processImage to frames.
     */
    @Override
    public boolean initProcessor() {
        try {
            IDcardQualityProcess.init(getToken());
        } catch (AlgorithmOnMainThreadException e) {
            e.printStackTrace();
            return false;
        } catch (IDLAuthorityException e) {
            e.printStackTrace();
            return false;
        }
        qualityProcess = IDcardQualityProcess.getInstance();
        int result = qualityProcess.idcard_quality_init(getAssets(), "idl_idcard_model");
        LogUtil.d(TAG, "init result:" + result);
        if (result < 0) {
            LogUtil.e(TAG, "Model initialization failure.", null);
            qualityProcess = null;
            return false;
        }
        state.set(1); // 置为就绪状态
        return true;
    }

    @Override
    public Object[] processImage(byte[] data, int width, int height, Rect rect, byte[] cropBuf) {//加载图片，需要裁剪
        // State 0 (not initialised), 2 (analysing) or 3 (releasing) rejects the frame.
        if (1 != state.intValue()) {
            return null;
        }

        // While an upload is in flight, the frame is dropped and the quality code is reset to 0.
        if (detecting.get()) {
            qualityResult = 0;
            return null;
        }

        // For example, with a 20000 ms timeout, a frame arriving 20001 ms after startTime times
        // out. With at least one accepted frame it uploads what it has, such as 1 of 3; with none
        // it schedules the retry UI and returns an empty array instead of null.
        boolean isTimeout = (System.currentTimeMillis() - startTime > captureTimeout);
        if (isTimeout) {
            this.isTimeout = true;
            List<String> params = new ArrayList<String>();
            params.add(currentSide.get() + "");
            params.add(captureCount.get() + "");
            RimStatisticsUtil.onEventWithValues("ocrIdcardScanTimeOut", params);

            if (captureCount.get() < 1) {
                LogUtil.d(TAG, "** timeout with :\t" + captureCount.get() + "\tpic");
                scheduleRetry();
                Object[] errorResult = new Object[0];
                return errorResult;
            }

            dealResult();
            return null;

        }

        // Marked busy so destroyProcessor waits instead of releasing the model mid-analysis.
        state.set(2);

        Rect rectToTest = rect;
        if (needCompleteImg == 1) {
            rectToTest = cropWithScale(width, height, rect);
        }

        // Width and height are swapped because rotateCropBmp rotates by 270 degrees; a crop 800
        // wide and 505 tall yields a bitmap 505 wide and 800 tall.
        Bitmap bitmap = Bitmap.createBitmap(rectToTest.height(), rectToTest.width(),
                Bitmap.Config.ARGB_8888);

        long startRotate = System.currentTimeMillis();

        RimYuv.rotateCropBmp(data, width, height, rectToTest.left, rectToTest.top, 270, bitmap);
        long stopRotate = System.currentTimeMillis();
        LogUtil.d(TAG, "1.yuv_rotate:\t" + (stopRotate - startRotate));

        long startRecongize = System.currentTimeMillis();
        int bitmapSize = bitmap.getByteCount();
        LogUtil.d(TAG, "00.bitmap_size:\t" + bitmapSize);
        LogUtil.d(TAG, "00.bitmap_width:\t" + bitmap.getWidth());
        LogUtil.d(TAG, "00.bitmap_height:\t" + bitmap.getHeight());
        boolean isFront = (currentSide.get() == 0);
        qualityResult = qualityProcess.idcard_quality_detection_img(bitmap, isFront);
        long stopRecongize = System.currentTimeMillis();
        LogUtil.d(TAG, "2.idcard_detect:\t" + (stopRecongize - startRecongize));
        LogUtil.d(TAG, "3.recongnize_result:\t" + qualityResult);

        // Returned to ready before the throttle check, so an early return below cannot leave the
        // model marked busy.
        state.set(1);

        // Every frame is analysed, but one arriving within captureInterval of the last accepted
        // frame is discarded. For example, with a 200 ms interval, a frame 150 ms after the last
        // capture is dropped even if it is good.
        long gap = System.currentTimeMillis() - captureTimestamp;
        if (gap < captureInterval) {
            LogUtil.d(TAG, "$$$$in interval \t" + gap + ":" + captureInterval);
            LogUtil.d(TAG, "$$$$current count \t" + captureCount.get() + ":" + captureMaxNum);
            return null;
        }

        // Code 7 counts as good unless the wider crop is requested.
        if (needCompleteImg != 1 && qualityResult == 7) {
            qualityResult = 0;
        }

        if (qualityResult == 0) {
            RimStatisticsUtil.onEvent("@ocrIdcardScanIDLQuality");
            captureTimestamp = System.currentTimeMillis();
            int currentCount = captureCount.get();
            // Guards captureImages against overflow if more good frames arrive than slots.
            if (currentCount < captureMaxNum) {
                captureImages[currentCount] = bitmap;
                captureCount.incrementAndGet();
            }
            LogUtil.d(TAG, "&&&& picture good \t:" + qualityResult + "\t with" + captureCount.get()
                    + ":" + captureMaxNum);
        }

        logScanProgress();

        // An exception while encoding or sending resets the current side, discarding counters and
        // collected frames so capture starts again.
        if (captureCount.get() >= captureMaxNum) {
            try {
                dealResult();
            } catch (Exception e) {
                e.printStackTrace();
                resetForSide(currentSide.get());
            }

        }

        return null;
    }

    /**
     * Grows the rect's height by cropScale % of the top margin on each side and scales the width
     * by the same ratio, centred. For example, left 300, top 200, size 1000×600 and scale 50 give
     * height 800, width 1333.3, top 100 and left 133.3. That becomes rect (133,100)-(1466,900) if
     * it fits the frame.
     */
    private Rect cropWithScale(int width, int height, Rect rect) {
        Rect returnFocus = new Rect(rect);
        int left = returnFocus.left;
        int top = returnFocus.top;
        int outWidth = returnFocus.width();
        int outHeight = returnFocus.height();
        if (cropScale > 0 && cropScale <= 100) {
            // top * cropScale / 100 is integer arithmetic, so fractional pixels are truncated
            // before the float conversion.
            float newHeight = outHeight + 2 * top * cropScale / 100;
            float ratio = newHeight / outHeight;
            float newWidth = outWidth * ratio;
            float newTop = top - top * cropScale / 100;
            float newLeft = left - (newWidth - outWidth) / 2;
            LogUtil.d(TAG, "@@@ captureScale left,top\t:" + cropScale + "newLeft,newTop:(" + newLeft + "," + newTop + "): w h:" + newWidth + "," + newHeight
                    + "\t origin w h" + width + "," + height);
            // If any bound is violated, such as the left edge going negative when the rect is near
            // the frame edge, the unchanged copy of the original rect is returned.
            if (newLeft >= 0 && newTop >= 0 && newWidth <= width && newHeight <= height && newLeft <= left && newTop <= top && newWidth >= outWidth
                    && newHeight >= outHeight) {
                float originRatio = outHeight / (float) outWidth;
                float newRatio = newHeight / newWidth;
                float offset = newRatio - originRatio;
                // The aspect-ratio comparison only logs and does not reject the crop.
                if (Math.abs(offset) < 0.005) {
                    LogUtil.d(TAG, " good keep ration :origin " + originRatio + ": newRatio" + newRatio + " \t with diff:" + offset);
                }
                // The casts truncate toward zero, so the new rect can be up to a pixel smaller
                // than the float values.
                returnFocus.left = (int) newLeft;
                returnFocus.top = (int) newTop;
                returnFocus.right = (int) (newLeft + newWidth);
                returnFocus.bottom = (int) (newTop + newHeight);
                LogUtil.d(TAG, "@@@ real valid scale with new\t" + cropScale + ":pos (" + returnFocus.left + "," + returnFocus.top + ") w h(" + returnFocus.width()
                        + "," + returnFocus.height() + ")");
            }
        }
        LogUtil.d(TAG, "@@@ crop location\t" + cropScale + ":crop" + returnFocus);
        return returnFocus;
    }

    private void logScanProgress() {
        LogUtil.d(TAG, "---current pic:" + captureCount.get() + ":" + captureMaxNum);
        LogUtil.d(TAG, "---current side:" + currentSide.get());
        long current = System.currentTimeMillis();
        // Negative while time remains; for example, 5 s into a 20000 ms timeout gives -15000,
        // logged as -15.
        long offset = (current - startTime - captureTimeout);
        LogUtil.d(TAG, "---timeout left:\t" + offset / 1000 + ":" + captureTimeout);
    }

    @Override
    public void onPermissionDenied() {
        callBackError(2, "无相机权限");
    }

    @Override
    public void onCameraOpen() {
        if (CameraCtrl.isSupprtFlashLight(getPackageManager())) {
            flashSwitch.setOnClickListener(this);
            flashSwitch.setVisibility(View.VISIBLE);
        } else {
            flashSwitch.setVisibility(View.INVISIBLE);
        }
        scanLineView.start();
    }

    /**
     * Runs on a successful request. It stops the camera and scan line, ends the detect timing
     * event, and schedules UI refresh and a reset one second later. The response is attached to
     * the dismiss listener of the current side's dialog: RevertDialog for the front,
     * RecognizeDoneDialog for the back. The parameter side shadows the intent-derived field.
     */
    @Override
    public void handleResponse(final int side, final Object responseObj, String autoFillStr) {
        stopCamera();
        scanLineView.stop();
        RimStatisticsUtil.onEventEndWithValue("@ocrIdcardScanDetect", 0, "" + currentSide.get());
        postUiRefresh();
        mainHandler.postDelayed(new ScanResetRunnable(this), 1000);
        switch (currentSide.get()) {
            case 0:
                frontDialog.setOnDismissListener(new CallbackDismissListenerAlt(this, side, responseObj, autoFillStr));
                break;
            case 1:
                backDialog.setOnDismissListener(new CallbackDismissListener(this, side, responseObj, autoFillStr));
                break;
            default:
                break;
        }
    }

    void handleDetectResult(int side, Object responseObj, String autoFillStr) {
        // Cleared first so frame processing can resume on every path, including the retry path
        // below.
        detecting.set(false);
        // A null response or any other type skips straight to the retry dialog.
        if (responseObj != null && responseObj instanceof IDCardDetectResponse) {

            IDCardDetectResponse response = (IDCardDetectResponse) responseObj;
            try {
                // BEAN_ID_DETECT_FRONT carries front data and BEAN_ID_DETECT_BACK back data. A response
                // matching neither, or lacking the info for its side, falls through to the retry dialog.
                if (IDCardDetectBeanFactory.BEAN_ID_DETECT_FRONT == side && response != null
                        && response.frontInfo != null) {
                    // Replaces the image field with the locally captured base64 image when one
                    // exists.
                    if (!TextUtils.isEmpty(frontImage)) {
                        response.frontInfo.image = frontImage;
                    }

                    frontImage = null;
                    String midStr = JsonUtils.toJson(response.frontInfo);
                    JSONObject middRightInfo = new JSONObject(midStr);
                    resultJson.put("frontInfo", middRightInfo);
                    RimStatisticsUtil.onEvent("endScanFront");
                    // Uses the intent mode, not the side parameter: mode 1 finishes after the
                    // front, and other modes move on to the back and restart the camera.
                    if (this.side == 1) {
                        finishWithResult();
                    } else {
                        RimStatisticsUtil.onEvent("startScanBack");
                        resetForSide(1);
                        scanLineView.start();
                        restartScan();
                    }
                    return;
                } else if (IDCardDetectBeanFactory.BEAN_ID_DETECT_BACK == side && response != null
                        && response.backInfo != null) {
                    if (!TextUtils.isEmpty(backImage)) {
                        response.backInfo.image = backImage;
                    }

                    backImage = null;
                    String rightStr = JsonUtils.toJson(response.backInfo);
                    JSONObject rightInfo = new JSONObject(rightStr);
                    resultJson.put("backInfo", rightInfo);
                    RimStatisticsUtil.onEvent("endScanBack");
                    finishWithResult();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        scheduleRetry();
    }

    /**
     * Success carries an empty map; the recognised data travels in resultJson, which initViews
     * registered with SessionManager.
     */
    private void finishWithResult() {
        this.finish();
        this.overridePendingTransition(0, 0);
        HashMap<String, String> responseMap = new HashMap<String, String>();
        IDCardDetectController.getInstance().callBackResult(this, 0,
                responseMap);
    }

    /**
     * Clears detecting and ends the timing event with the error code. Codes -2, -3 and -4 show the
     * same data-fail toast, and every failure then resets the current side so capture starts over.
     */
    @Override
    public void handleFailure(int actionId, int errCode, String msg) {
        detecting.set(false);
        String side = "";
        side = currentSide.get() + "";
        RimStatisticsUtil.onEventEndWithValue("@ocrIdcardScanDetect", errCode, side);

        if (errCode == -2) {
            RimGlobalUtils.toastWithTextId(getActivity(), ResUtils.string(mAct, "rim_base_get_data_fail"));
        } else if (errCode == -3) {
            RimGlobalUtils.toastWithTextId(getActivity(), ResUtils.string(mAct, "rim_base_get_data_fail"));
        } else if (errCode == -4) {
            RimGlobalUtils.toastWithTextId(getActivity(), ResUtils.string(mAct, "rim_base_get_data_fail"));
        }

        resetForSide(currentSide.get());
    }

    @Override
    protected long getAutoFocusDelay() {
        return 2000;
    }

    @Override
    protected long getFirstFocusDelay() {
        return 2000;
    }

    @Override
    public IImageProcess getImageProcessor() {
        return this;
    }

    @Override
    public void setFocusRectValue(Rect tempRect) {
    }

    /**
     * Height-to-width ratio of the focus frame used by relayoutUi.
     */
    @Override
    public float getFocusDataYXRatioal() {
        return 0.631f;
    }

    /**
     * Three bytes per pixel; for example, 1280×720 gives 2,764,800 bytes.
     */
    @Override
    public int getRecycledBufSize(int width, int height) {
        return width * height * 3;
    }

    @Override
    public void onCameraClose() {
    }

    @Override
    public void onProcessImageOk(Object[] result) {
    }
}
