/*
 * Runs one face liveness check on the camera preview, then sends the captured face images for
 * server matching. Each preview frame goes to a single background task. That task converts the
 * frame to ARGB, feeds it to the face tracker and leaves the tracked faces and error code in
 * shared fields. A self-restarting count-down timer reads those fields every 200 ms on the main
 * thread and moves the integer state in ProcessState from face search, through a recognition
 * animation and a blink or mouth prompt, to a passed state. Once passed, the tracker's
 * registration images are compressed to JPEG off the main thread and sent by the match bean; its
 * response ends in a success animation and result callback or in an error path. Timeouts, the exit
 * dialog, camera permission and a camera that delivers only zero bytes each stop the loop through
 * state flags and dialogs, and each exit reports through the callback manager and statistics
 * events.
 */
package com.baidu.wallet.livenessidentifyauth.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.PhoneUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.idl.facesdk.FaceInfo;
import com.baidu.idl.facesdk.FaceSDK;
import com.baidu.idl.facesdk.FaceTracker;
import com.baidu.idl.facesdk.FaceVerifyData;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.NoTitlePromptDialog;
import com.sylara.umoney.ui.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.livenessidentifyauth.R;
import com.baidu.wallet.livenessidentifyauth.bean.DXMFaceSDKBeansFactory;
import com.baidu.wallet.livenessidentifyauth.camera.DXMCameraSurfaceView;
import com.baidu.wallet.livenessidentifyauth.datamodel.DXMHomeConfigResponse;
import com.baidu.wallet.livenessidentifyauth.util.enums.DXMLivenessServiceType;
import com.baidu.wallet.livenessidentifyauth.widget.DXMConstrastLoadingView;
import com.baidu.wallet.livenessidentifyauth.widget.DXMDetainDialog;
import com.baidu.wallet.livenessidentifyauth.widget.DXMFaceScanView;
import com.baidu.wallet.livenessidentifyauth.widget.DXMTimeOutDialog;
import com.baidu.wallet.livenessidentifyauth.widget.DXMWhiteSuccView;
import com.baidu.wallet.statistics.api.StatisticManager;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LivenessCallbackManager;
import unnamed.LivenessStatService;
import unnamed.LivenessCallback;
import unnamed.LivenessSoLoader;
import unnamed.LivenessResult;
import unnamed.LivenessBeanResult;
import unnamed.FaceMatchBean;
import unnamed.CameraInterface;
import unnamed.FaceLandmarkUtils;
import unnamed.SystemBarUtils;
import unnamed.FaceScanAnimation;

/**
 * 活体核心类，活体识别过程都在此类
 */
public class DXMLivenessRecogActivity extends DXMLivenessBaseActivity implements Handler.Callback {

    private static final String WLTAG = "WL";
    public static final String CHECKFACEINFOBEANTAG = "CHECKFACEINFOBEANTAG";
    /**
     * Every frame is verified with the RECOGNIZE action; whether the person is live is read
     * afterwards from the FaceInfo flags in liveNessDetect.
     */
    private static final FaceTracker.ActionType action = FaceTracker.ActionType.RECOGNIZE;
    /**
     * These ids are shown through WalletGlobalUtils.safeShowDialog, built in onCreateDialog and
     * wired up in onPrepareDialog; id 3, used for the camera dialog, falls through to the base
     * class when built.
     */
    public static final int DIALOG_NO_TITLE_BACK = 513;// 2次超时，退出弹框
    public static final int DIALOG_NO_TITLE_RECODE_VIDEO = 514;// 2次超时，录制视频弹框
    private static final int DIALOG_DETAIN_EXIT = 515;// 滞留退出弹框

    /**
     * Ticks every 200 ms over 5 s and restarts itself in onFinish, so in practice it is a steady
     * 200 ms polling loop that drives the state machine until cancelled or the activity is
     * destroyed.
     */
    private LivenessCountDownTimer timerCount;// 检测定时器
    /**
     * Set by the preview callback just before a FaceRecognizeTask starts and nulled by
     * faceRecognize once converted, so each frame is consumed at most once.
     */
    private byte[] cameraData;// 相机原始数据
    /**
     * Reused output buffer of previewWidth × previewHeight pixels; faceRecognize nulls it when
     * statistics are off, and doSomethingWithPreviewSize allocates a fresh one on the next frame.
     */
    private int[] argbData = null;// ARGB数据
    /**
     * Read from sp_conf.image_upload_num; it also sets the tracker's maximum registration image
     * count and the number of JPEGs dofaceMatch uploads.
     */
    public int imageCount = 1;// 接口上传照片数量

    /**
     * Collects frame counts, timings, warnings and tracker error codes for this run; created in
     * init with its own start time.
     */
    private LivenessStatService DXMLivenessStatService;
    private ViewGroup viewGroup;
    private DXMCameraSurfaceView surfaceView;
    private CameraInterface mDXMCameraInterface;
    private static final String TAG = "BDLivenessRecogAct";
    private SurfaceView faceRecognizingSurfaceView;// 人脸识别动画
    private FaceScanAnimation faceScanAnimation;// 人脸扫描动画
    private DXMFaceScanView xfordView;
    private TextView poseTipTv;// 动作提示
    private LinearLayout poseTipWarningFl;// 警告提示
    private FrameLayout poseTipFl;// 动作父view
    private TextView poseTipWarningTv;// 警告提示
    private FaceRecognizeTask faceRecognitionTask;// 人脸检测 异步任务
    private LivenessResult recogResult;// 返回结果封装类
    private FaceTracker.ErrCode errorCode;// 人脸检测错误码
    /**
     * Written by the background task and read on the main thread by onTick, which copies it to a
     * local first so one tick works on a single snapshot.
     */
    private FaceInfo[] faceInfos; // 来自人脸检测返回的结果
    private FaceTracker faceTracker;
    /**
     * Preview size and sensor angle are cached from the first frame only; previewWidth stays 0
     * until then, which is what doSomethingWithPreviewSize tests.
     */
    private int previewWidth; // 相机预览宽度
    private int previewHeight; // 相机预览高度
    private int cameraAngle;// 相机旋转角度
    /**
     * Timer length and tick; because onFinish restarts the timer, only the 200 ms interval matters
     * for how often the state is polled.
     */
    private static final int MILLISINFUTURE = 5000;
    private static final int COUNTDOWNINTERVAL = 200;
    private static final int FONT_BIG = 24;
    private static final int FONT_SMALL = 16;
    private static final int SCREEN_MAX_BRIGHTNESS = 255;
    /**
     * Warning types for startPoseWarningAnim; lastWaringType uses -1 for "no warning shown".
     */
    private static final int IS_TOO_NEAR_FROM_CAMERA = 0;
    private static final int IS_TOO_FAR_FROM_CAMREA = 1;
    private static final int IS_BRIGHTNESS_TOO_DARK = 2;
    private static final int IS_LOSE_FACE_FROM_CAMREA = 3;
    private static final int IS_FACE_OUT_OR_RANGE = 4;
    private LivenessCallback callback;
    private AudioManager audioManager;

    private static final int PERMISSION_REQUEST_CODE_CAMERA = 2002;
    /**
     * Holds the start time in milliseconds from init; doStatDetecThings later overwrites it with
     * the elapsed whole seconds.
     */
    private long statTotaltimeInActivity = 0L;// 人脸识别流程总时间
    /**
     * Number of retry dialogs shown so far; handleTimeOut compares it with recogTimeoutCoutMax to
     * choose between retry and the final dialog.
     */
    private int statTimeOutCount = 0;// 总检测超时次数
    /**
     * Stays -1 until an outcome sets it; doStatDetecThings reports "S" only when it is 0.
     */
    private int statErrorCode = -1;// 结果响应码
    private String statErrorMsg = "";// 结果提示信息
    /**
     * One digit per warning event: 0 pitch, 1 yaw, 2 too dark, 3 bad angle, 4 too far, 5 too near,
     * 6 no face.
     */
    private StringBuilder statRecogErrnoString = new StringBuilder();// 统计识别过程中出现的各种错误码
    private StringBuilder statRecogPath = new StringBuilder();// 统计识别路径
    /**
     * In seconds; init multiplies it by 1000 into processState.timeoutMillis.
     */
    public int timeOut = 20; // 活体检测超时时间（秒）

    /**
     * startPoseWarningAnim changes text and sound only when the type differs from this, so callers
     * reset it to -1 whenever the same warning should be able to play again.
     */
    private int lastWaringType = -1;
    /**
     * True once camera permission is held and, after openCamera, once the camera actually opened;
     * gates startLiveness and restarting the scan after the surface resizes.
     */
    private boolean isPermissionGranted = false;
    private Handler uiHandler;

    /**
     * Set in onDestroy; keeps the timer from restarting in onFinish and blocks the capture step at
     * the end of onTick.
     */
    private boolean isActivityFinished = false;
    private ProcessState processState;
    private AnimState animState;

    /**
     * Each value is both an index into headPoses and the liveness check chosen in liveNessDetect;
     * only blink and mouth are ever selected, by getHeadMode and recogTimeCountRunnable.
     */
    private static final int HEAD_EYES_BLINK = 0;
    private static final int HEAD_DOWN = 1;
    private static final int HEAD_UP = 2;
    private static final int HEAD_TURN_LEFT = 3;
    private static final int HEAD_TURN_RIGHT = 4;
    private static final int HEAD_MOUTH_OPEN = 5;
    /**
     * Value of firstLivenessRcogType that starts with blinking; any other value starts with mouth
     * opening.
     */
    private static final int HEAD_POSE_STATE_OPEN = 1;
    private int headMode; // 1=低头 2=抬头 3=向左转 4=向右转 5=张嘴 0为眨眼
    private String[] headPoses;

    /**
     * Several exit paths report an error callback only when this is false, and onKeyUp consumes
     * the Back key only when it is false.
     */
    private boolean showGuidePage = true;

    /**
     * Counts tasks between the start of doInBackground and onPostExecute; the preview callback
     * drops frames while it is above zero, so one frame is processed at a time.
     */
    private int frameStack = 0; // 正在处理的帧数
    /**
     * ARGB copies of frames the tracker flagged with DATA_HIT_ONE or DATA_HIT_LAST; the first
     * entry becomes the frozen still shown while matching.
     */
    private List<int[]> cameraDataCache = new ArrayList<int[]>();
    private BdActionBar mBdActionBar; // 标题栏

    /**
     * Set in onPause so onResume can tell a return from the background apart from the first resume
     * after onCreate.
     */
    private boolean lifeCyclePause = false;
    /**
     * From sp_conf; 1 starts with the blink prompt, anything else, including 0 when the config is
     * absent, starts with the mouth prompt.
     */
    private long firstLivenessRcogType; // 首次动作类型
    /**
     * In seconds; recogTimeCountRunnable is posted after this delay only when the delay is under
     * 20 s.
     */
    private int firstLivenessRecogTime; // 首次动作后间隔时间多少开始动作识别
    private long lastCurMills;

    /**
     * With the default 2, handleTimeOut shows the retry dialog on the first two timeouts and the
     * final dialog on the third.
     */
    public int recogTimeoutCoutMax = 2; // 最大超时次数
    private static final String CHECK_MATCH_BEANTAG = "check_face_match";
    private boolean isLast = true;// 是否是最后一张照片

    private String[] imgdigests;
    private String[] originalimages;
    private String[] faceimages;
    private Bitmap mBitmapForShowBeforeFace;
    private DXMConstrastLoadingView DXMConstrastLoadingView;
    private byte[] faceDigest;// 签名
    private byte[] faceData;// 需要比对的人脸照片
    /**
     * One map per registration image, with JPEG bytes under "data" and the tracker digest under
     * "digest", built by PortraitBuildTask.
     */
    private ArrayList<HashMap<String, byte[]>> portraitList;
    private FaceMatchBean mBean;
    private int currentConstrastBeanPos;
    private int totalConstrastBeanCount;
    /**
     * Kept so onDestroy can cancel a frame decode that is still running.
     */
    private DecodeBitmapTask mWeakDecoder;
    /**
     * Set by resizeSurfaceView; from then on neither bindSurfaceView nor resizeSurfaceView changes
     * the surface size.
     */
    private boolean isSurfaceResized = false;
    /**
     * Portrait frame size [previewHeight, previewWidth] against which the landmark checks measure
     * the face position and size.
     */
    private int[] canvasBitmapSize;
    private RelativeLayout mRelForBackground;
    private DXMWhiteSuccView mDXMWhiteSuccView;
    /**
     * True from dofaceMatch until a response or failure arrives; while it is true, onResume only
     * redraws the backed-up still.
     */
    private boolean isNetworkPerforming = false;
    /**
     * A result that arrived while the UI was stopped; only the first one is kept, and onResume
     * replays it.
     */
    private LivenessBeanResult mDXMBeanResult;
    private DXMHomeConfigResponse.SpConfig livenessConfig;
    /**
     * True between onResume and onStop; responses that arrive while it is false are stored instead
     * of shown.
     */
    private boolean isUIStillVisible;
    /**
     * Set on the first onStop and never cleared, so showDecodedFrame draws the still on a visible
     * screen only after the activity has once been in the background.
     */
    private boolean isShowFromBackground = false;
    /**
     * Starts false, so prompts play at zero volume until the user taps the speaker icon.
     */
    private boolean soundSwitch = false;
    /**
     * True only after the user denies the runtime request; decides whether the camera dialog
     * reports -305 or -307 when dismissed.
     */
    private boolean confirmNoPermission = false;

    /**
     * Armed by dealVivoOpenCamera and cleared by the first frame containing a non-zero byte; both
     * the preview callback and the main thread touch it, hence the atomic.
     */
    private AtomicBoolean mIsCameraMalfunctioned = new AtomicBoolean(false);// 摄像头异常

    /**
     * 启动活体识别的activity
     */
    public static void startLivenessRecogActivity(final Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as an application context,
        // start this screen.
        Intent intent = new Intent(context, DXMLivenessRecogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Without an entity there is nothing to verify: the callback is fetched first because
        // setupCallbackDatawhenError reports only when one exists, then -100 is sent and the
        // activity ends before any view or camera is set up.
        if (mDXMLivenessRecogEntity == null) {
            callback = LivenessCallbackManager.getInstance().getCallback();
            setupCallbackDatawhenError(-100);
            finish();
            return;
        }

        // 常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Order matters: setupViews creates the camera surface and scan view that init reads, and
        // init creates processState and uiHandler before getCamerPermission may open the camera.
        viewGroup = (ViewGroup) View.inflate(this, R.layout.dxm_activity_liveness_identify, null);
        setContentView(viewGroup);
        setupViews();
        init();
        getCamerPermission();// 获取摄像头权限，Android 6.0+动态获取
        reportStatisticDatas("DXMPay_IA_PageView-LivenessDetection", mSessionId);
    }

    /**
     * 初始化View
     */
    private void setupViews() {
        setTitleBar();
        // Full window brightness for the whole detection screen; see setBrightness for the
        // scaling.
        setBrightness(this, SCREEN_MAX_BRIGHTNESS);
        mRelForBackground = (RelativeLayout) findViewById(R.id.rel_for_background);
        poseTipFl = (FrameLayout) findViewById(R.id.layout_pose_tip);
        poseTipTv = (TextView) findViewById(R.id.tv_pose_tip);
        poseTipWarningFl = (LinearLayout) findViewById(R.id.layout_pose_warning);
        poseTipWarningTv = (TextView) findViewById(R.id.tv_pose_warning_tip);
        DXMConstrastLoadingView = (DXMConstrastLoadingView) findViewById(R.id.constrastLoadingView);
        mDXMWhiteSuccView = (DXMWhiteSuccView) findViewById(R.id.sv_white_succ);
        // 人脸识别提示动画
        faceRecognizingSurfaceView = (SurfaceView) findViewById(R.id.img_face_recognizing_anim);
        // The camera surface is created in code and inserted at index 0, so every view from the
        // layout draws on top of the preview.
        surfaceView = new DXMCameraSurfaceView(this, null);
        ViewGroup.LayoutParams faceScanLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.addView(surfaceView, 0, faceScanLayoutParam);
        mDXMCameraInterface = new CameraInterface();
        surfaceView.setDXMCameraInterface(mDXMCameraInterface);
        surfaceView.setVisibility(View.INVISIBLE);
        // 扫描动画
        xfordView = (DXMFaceScanView) findViewById(R.id.xfordview);
        // Called by the surface once its size is applied: the scan restarts only if permission is
        // already held, and the placeholder background is cleared either way.
        surfaceView.setCameraSurfaceSizeChanger(new DXMCameraSurfaceView.CameraSurfaceSizeChanger() {
            @Override
            public void apply() {
                if (isPermissionGranted) {
                    xfordView.startScanning();
                }
                mRelForBackground.setBackgroundResource(0);
            }
        });

        setupFaceScanAnim();
    }

    private void setTitleBar() {
        mBdActionBar = getBdActionBar();
        mBdActionBar.setBottomSeperatorvisible(false);
        mBdActionBar.setOnlyIcons(true);
        mBdActionBar.setLeftZoneImageSrc(R.drawable.dxm_ic_close_normal);
        // Right zone 2 is the speaker toggle; wrap content keeps the icon at its own size.
        View imgZone2ImgView = mBdActionBar.getRightImgZone2ImgView();
        ViewGroup.LayoutParams layoutParams = imgZone2ImgView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgZone2ImgView.setLayoutParams(layoutParams);
        mBdActionBar.setRightImgZone2OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both title buttons are ignored while photographing, so the upload step cannot be
                // interrupted from the title bar.
                if (processState != null && processState.stateFlag == ProcessState.STATE_PHOTOGRAPHING) {
                    return;
                }
                // The icon shows the state after the toggle: the open icon when sound is being
                // turned on, the closed icon when it is being turned off.
                if (soundSwitch) {
                    mBdActionBar.setRightImgZone2Src(R.drawable.dxm_ic_voice_close);
                } else {
                    mBdActionBar.setRightImgZone2Src(R.drawable.dxm_ic_voice_open);
                }
                soundSwitch = !soundSwitch;
                reportStatisticDatas("DXMPay_IA_ClickEvent-LivenessDetection_ClickVolumeBtn", mSessionId);
            }
        });

        // Initial icon matches soundSwitch, which starts false, so the closed icon shows first.
        if (soundSwitch) {
            mBdActionBar.setRightImgZone2Src(R.drawable.dxm_ic_voice_open);
        } else {
            mBdActionBar.setRightImgZone2Src(R.drawable.dxm_ic_voice_close);
        }
        mBdActionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (processState != null && processState.stateFlag == ProcessState.STATE_PHOTOGRAPHING) {
                    return;
                }
                // Stops every source of state change (timer, pending start, pending action switch)
                // and marks the run cancelled before asking the user; the detain dialog's continue
                // button restarts the run.
                if (timerCount != null) {
                    timerCount.cancel(); // 取消定时器
                }
                if (uiHandler != null && startLivnessRunnable != null) {
                    uiHandler.removeCallbacks(startLivnessRunnable);
                }
                if (processState != null) {
                    processState.stateFlag = ProcessState.STATE_CANCELLED;
                }
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(recogTimeCountRunnable);
                }
                poseTipWarningFl.setVisibility(View.GONE);
                WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_DETAIN_EXIT);
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_DETAIN_EXIT, "");
                reportStatisticDatas("DXMPay_IA_PageView-LivenessExitAlert", mSessionId);
            }
        });
    }

    private void setupFaceScanAnim() {
        // Built once here; startRecognizingAnim starts it and stops it again 1200 ms later.
        faceScanAnimation = new FaceScanAnimation.Builder(faceRecognizingSurfaceView).setCircleCount(5)
                .setSpeed(40)
                .setStrokeWidth(2)
                .setColorCount(3)
                .build();
    }

    // 等待扫描框布局完成后，再调整surface及其他控件的位置
    private void postUntilGetOffSetForUITweak() {
        // Polls every 50 ms because the scan view reports a zero offset until it has been laid
        // out, and every size and margin below is derived from that offset.
        xfordView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (xfordView.getOffSetForUITweak() != 0) {
                    resizeSurfaceView();
                    // Tip type 0 plays the centre-your-face sound; when its slide ends,
                    // onAnimationEnd moves the state from INIT to FACE_SEARCHING, which is what
                    // starts face search.
                    startPoseTipAnim(1, 0, null); // 提示把脸对准框
                } else {
                    postUntilGetOffSetForUITweak();
                }
            }
        }, 50L);
    }

    private void resizeSurfaceView() {
        // 调整预览效果
        int surfaceViewWidth = surfaceView.getWidth();
        int surfaceViewHeight = surfaceView.getHeight();
        float widthF = surfaceViewWidth;
        float scale = 1.0F * widthF;
        // 宽度缩放到扫描框可用宽度，高度按比例缩放
        int newWidth = (int) (widthF / (scale / xfordView.getAvailableW()));
        int newHeight = (int) (newWidth / (scale / surfaceViewHeight));
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int screenH = getResources().getDisplayMetrics().heightPixels;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) surfaceView.getLayoutParams();
        // Only the first call changes the surface layout; later calls just run tweakUI again.
        if (!isSurfaceResized) {
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            int leftMargin = (screenW - newWidth) / 2;
            int topMargin = mBdActionBar.getHeight();
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            isSurfaceResized = true;
        }
        tweakUI();
    }

    private void tweakUI() {
        // Each step aligns one view to the scan view's offset, so this must run after that offset
        // is non-zero.
        tweakFaceFrameAnimation();
        tweakOthers();
        tweakWarningTipsView();
        tweakPoseTipView();
    }

    // tweak pose tip window location
    private void tweakPoseTipView() {
        // The pose tip sits above the bottom by the scan view's offset, the same margin the
        // warning box and success view use.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) poseTipFl.getLayoutParams();
        layoutParams.bottomMargin = xfordView.getOffSetForUITweak();
    }

    private void tweakWarningTipsView() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) poseTipWarningFl.getLayoutParams();
        layoutParams.bottomMargin = xfordView.getOffSetForUITweak();
    }

    private void tweakFaceFrameAnimation() {
        // 人脸识别提示动画
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) faceRecognizingSurfaceView.getLayoutParams();
        // A square as wide as the scan area, lifted by 20 dp and raised by the same offset as the
        // tips.
        layoutParams.width = (int) (xfordView.getAvailableW() * 1f);
        layoutParams.height = (int) (xfordView.getAvailableW() * 1f);
        layoutParams.topMargin = dp2px(-20);
        layoutParams.bottomMargin = xfordView.getOffSetForUITweak();
    }

    private void tweakOthers() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mDXMWhiteSuccView.getLayoutParams();
        layoutParams.bottomMargin = xfordView.getOffSetForUITweak();
        // resetForUITweak runs twice: at once with the location read before layout, and again
        // after two posts with the success view's window top moved up by its own height.
        final int[] location = new int[2];
        mDXMWhiteSuccView.getLocationInWindow(location);
        mDXMWhiteSuccView.post(new Runnable() {
            @Override
            public void run() {
                mDXMWhiteSuccView.getLocationInWindow(location);
                location[1] = location[1] - mDXMWhiteSuccView.getHeight();
                DXMConstrastLoadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        DXMConstrastLoadingView.resetForUITweak(location);
                    }
                });
            }
        });
        DXMConstrastLoadingView.resetForUITweak(location);
    }

    /**
     * 组装数据
     */
    private void init() {
        // Start mark for doStatDetecThings, which turns it into elapsed seconds.
        statTotaltimeInActivity = System.currentTimeMillis();
        // 参数
        DXMHomeConfigResponse.SpConfig spConf = mDXMLivenessRecogEntity.homeConfigResponse.sp_conf;
        // Falls back to SpConfig defaults so the reads below never see a null config.
        if (spConf == null) {
            spConf = new DXMHomeConfigResponse.SpConfig();
        }
        imageCount = spConf.image_upload_num;
        timeOut = spConf.getTotalRecogTime();
        recogTimeoutCoutMax = spConf.getMaxTimeoutCount();
        showGuidePage = mDXMLivenessRecogEntity.showGuidePage;
        headPoses = getResources().getStringArray(R.array.dxm_liveness_head_pose);
        // Main-looper handler; the start, action switch, camera check and tip delays are posted on
        // it so removeCallbacks can cancel them, and handleMessage ignores any message.
        uiHandler = new Handler(Looper.getMainLooper(), this);
        processState = new ProcessState();
        // Example: a configured 20 s gives 20000 ms; recogTimeCountRunnable may extend this later
        // in the run.
        processState.timeoutMillis = timeOut * 1000; // 全局超时时间
        animState = new AnimState();
        timerCount = new LivenessCountDownTimer(MILLISINFUTURE, COUNTDOWNINTERVAL);
        processState.startTime = System.currentTimeMillis();
        DXMLivenessStatService = new LivenessStatService(mDXMLivenessRecogEntity);
        DXMLivenessStatService.startTime = System.currentTimeMillis();
        this.callback = LivenessCallbackManager.getInstance().getCallback();
        initOnlineConfig();
        // Needs firstLivenessRcogType from initOnlineConfig, hence it runs after it.
        headMode = getHeadMode();
        // Runs last because the tracker thresholds read livenessConfig and imageCount, both set
        // above.
        initLiveness(); // 初始化检测程序
    }

    private void initOnlineConfig() {
        livenessConfig = mDXMLivenessRecogEntity.homeConfigResponse.sp_conf;
        // Without sp_conf the two action settings stay 0, so the run starts with the mouth prompt
        // and the action switch is posted with no delay once a face is accepted.
        if (livenessConfig != null) {
            firstLivenessRecogTime = livenessConfig.getRecogtimeInterval();
            firstLivenessRcogType = livenessConfig.getRecogActionType();
        } else {
            // xfordView is assigned in setupViews, which onCreate runs before init, so a default
            // config is created here in that case.
            if (xfordView != null) {
                livenessConfig = new DXMHomeConfigResponse.SpConfig();
            }
        }
        if (xfordView != null) {
            xfordView.setBgPaintColor(Color.WHITE);
        }
    }

    private void initLiveness() {
        try {
            loadSo();
            initFaceTracker();
        } catch (Exception e) {
            e.printStackTrace();
            if (!showGuidePage && callback != null) {
                setupCallbackDatawhenError(-100);
            }
            setActivityResult(Activity.RESULT_CANCELED);
            activityFinish(!showGuidePage);
        }
    }

    private void loadSo() throws Exception {
        // Turns the loader's false return into an exception so initLiveness handles both failure
        // kinds in one catch.
        if (!LivenessSoLoader.load(this, 4, new Bundle())) {
            throw new Exception("load so failure");
        }
    }

    private void initFaceTracker() throws Exception {
        String idlToken = SafePay.getInstance().getToken();
        String apiKey = "YOUR_FACE_API_KEY";
        // Both values must be non-empty before the native tracker is built; the message of this
        // exception only reaches the log in initLiveness.
        if (TextUtils.isEmpty(idlToken) || TextUtils.isEmpty(apiKey)) {
            throw new Exception("idlToken or apiKey is empty");
        }
        try {
            // 传asset目录参数给sdk，由于sdk内需要使用assetManager读取model等文件
            faceTracker = new FaceTracker(getAssets(), mAct, apiKey, idlToken, "", FaceSDK.AlignMethodType.SDM_7PTS,
                    FaceSDK.ParsMethodType.NOT_USE);
            // Thresholds come from living_sys_arr; the yaw and pitch given here are the same
            // limits isAngleOfRange applies to headPose.
            faceTracker.set_isFineAlign(false);
            faceTracker.set_isVerifyLive(true);// 动作活体检测
            if (livenessConfig == null) {
                livenessConfig = new DXMHomeConfigResponse.SpConfig();
            }
            faceTracker.set_min_face_size(livenessConfig.living_sys_arr.getMinFaceSize());
            faceTracker.set_illum_thr(livenessConfig.living_sys_arr.getIllumThr());
            faceTracker.set_track_by_detection_interval(livenessConfig.living_sys_arr.getTrackInterval());
            faceTracker.set_detect_in_video_interval(livenessConfig.living_sys_arr.getDetectInterval());
            faceTracker.set_eulur_angle_thr(livenessConfig.living_sys_arr.getYaw(),
                    livenessConfig.living_sys_arr.getPitch(), livenessConfig.living_sys_arr.getRoll());
            // The maximum registration image count equals imageCount, the number dofaceMatch
            // uploads.
            faceTracker.set_max_reg_img_num(imageCount);
            faceTracker.set_prefetch_reg_img_interval(livenessConfig.living_sys_arr.getPrefetchRegImgInterval());
            faceTracker.set_cropFaceSize(livenessConfig.living_sys_arr.getCropFaceSize());
            faceTracker.set_cropFaceEnlargeRatio(livenessConfig.living_sys_arr.getCropFaceRatio());
        } catch (Exception e) {
            // Wraps any tracker error with its message so initLiveness sees a single failure type.
            throw new Exception("init faceTracker failure: " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        isUIStillVisible = true;
        super.onResume();
        // The first resume after onCreate returns here; the camera is opened by the permission
        // path instead.
        if (!lifeCyclePause) {
            return;
        }
        lifeCyclePause = false;
        // A response that came back while stopped is replayed after the frozen face still is
        // redrawn.
        if (mDXMBeanResult != null) {
            // 恢复网络结果
            handleBackupFaceBitmap();
            handleLastNetworkingResult(mDXMBeanResult);
        } else {
            if (isNetworkPerforming) {
                // 恢复检测到的最后一帧照片
                handleBackupFaceBitmap();
            } else {
                // While the permission request or camera dialog is up it owns the camera state, so
                // nothing is reopened.
                if (processState.isPermissionPending) {
                    return;
                }
                // States below STATE_VERIFY_RETRY (12) are the detection phases plus photographing
                // and verifying, and all of them reopen the camera; among the higher states only
                // error, timeout and cancel do.
                if (processState.stateFlag < ProcessState.STATE_VERIFY_RETRY) {
                    openCamera();
                } else {
                    if (processState.stateFlag == ProcessState.STATE_ERROR
                            || processState.stateFlag == ProcessState.STATE_TIMED_OUT
                            || processState.stateFlag == ProcessState.STATE_CANCELLED) {
                        openCamera(); // 从后台回来时重启相机
                    }
                }
            }
        }
    }

    private void handleBackupFaceBitmap() {
        // Redraws the still decoded from the cached frame so the scan view is not left blank after
        // returning.
        if (surfaceView != null && mBitmapForShowBeforeFace != null) {
            showFaceBitmap(mBitmapForShowBeforeFace);
        }
    }

    private void handleLastNetworkingResult(final LivenessBeanResult pendingResult) {
        if (pendingResult != null && isUIStillVisible && xfordView != null) {
            // Posted 300 ms later through the scan view; failure and success go to the same
            // handlers a live response would use.
            xfordView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingResult.isFailure()) {
                        handleFailure(pendingResult.code, pendingResult.errorCode, pendingResult.errorMessage);
                    } else {
                        handleResponse(pendingResult.code, pendingResult.data,
                                pendingResult.message);
                    }
                }
            }, 300L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (uiHandler != null) {
            // Cancels the 1.5 s camera check so a paused preview is not mistaken for a broken
            // camera.
            uiHandler.removeCallbacks(dealCameraDataRunnable);
        }
        lifeCyclePause = true;
        // The activity also pauses while a permission request or camera dialog is up; the camera
        // is left as it is then, matching the skip in onResume.
        if (processState.isPermissionPending) {
            return;
        }
        mDXMCameraInterface.release();
    }

    @Override
    public void onStop() {
        isUIStillVisible = false;
        // Marks that the screen has been in the background, which showDecodedFrame uses to decide
        // whether to draw the still.
        isShowFromBackground = true;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Runs first, while the entity and statistic fields are still set.
        doStatDetecThings();
        super.onDestroy();
        confirmNoPermission = false;
        statTimeOutCount = 0;
        if (mBean != null) {
            mBean.destroyBean();
        }
        // Keeps the self-restarting timer and the capture step in onTick from running again.
        isActivityFinished = true;
        argbData = null;
        cameraData = null;
        cameraDataCache.clear();
        // Nulled after clearing; backupFaceBitmap treats a null cache as empty.
        cameraDataCache = null;
        try {
            if (mWeakDecoder != null && !mWeakDecoder.isCancelled()) {
                // The decoder reads the surface size, so it is cancelled before the surface is
                // removed.
                mWeakDecoder.cancel(true);
            }
            if (viewGroup != null) {
                viewGroup.removeView(surfaceView);
                surfaceView = null;
                // Detaches backgrounds and image bitmaps recursively before the root is dropped,
                // so views stop holding frames.
                unbindDrawables(viewGroup);
                viewGroup.removeCallbacks(null);
                viewGroup = null;
                // Drops the pending start, action switch and camera check runnables together with
                // any message.
                uiHandler.removeCallbacksAndMessages(null);
            }
            System.gc();
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    private void unbindDrawables(View view) {
        // Recurses into children before removeAllViews so each nested view's background callback
        // and image are cleared too.
        if (view.getBackground() != null) { // 解除背景Drawable与view的绑定
            view.getBackground().setCallback(null);
            view.setBackgroundResource(0);
        }
        // 处理图片视图。
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
            view.setBackgroundResource(0);
        }
    }

    private void userCancel() {
        LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.CANCELLIVENESS):  用户取消");
        // Reported as -202 because this is used from the timeout retry dialog's cancel and from
        // the Back key without a guide page.
        setupCallbackDatawhenError(-202);
    }

    /**
     * 头部模式赋值
     */
    private int getHeadMode() {
        // Sets the field as well as returning it; e.g. type 1 gives HEAD_EYES_BLINK (0) and type 2
        // gives HEAD_MOUTH_OPEN (5).
        if (firstLivenessRcogType == HEAD_POSE_STATE_OPEN) {
            headMode = HEAD_EYES_BLINK;
        } else {
            headMode = HEAD_MOUTH_OPEN;
        }
        return headMode;
    }

    private boolean openCamera() {
        surfaceView.setVisibility(View.INVISIBLE); // 先隐藏掉相机，然后再去控制相机的大小。
        boolean openCamera = mDXMCameraInterface.openCamera(this, 3);
        // The permission flag follows the open result, so a failed open also stops the scan from
        // restarting in the surface size callback.
        isPermissionGranted = openCamera;
        if (!openCamera) { // 获取相机失败
            // confirmNoPermission is set false here, so dismissing the dialog reports -307 (camera
            // failed) rather than -305.
            processState.stateFlag = ProcessState.STATE_NO_PERMISSION;
            confirmNoPermission = false;
            dialogPermission();
            xfordView.stopScanning();
        } else {
            // Order matters: size the surface, install the frame callback, then start the preview,
            // so the first frame already reaches previewCallback.
            bindSurfaceView(mDXMCameraInterface.getPreviewSize());
            mDXMCameraInterface.setPreviewCallback(previewCallback);
            surfaceView.startPreview();
            // 检测相机是否真正输出了画面
            dealVivoOpenCamera();
        }
        // Shown in both cases, after sizing when the camera opened.
        surfaceView.setVisibility(View.VISIBLE);
        return openCamera;
    }

    private void dealVivoOpenCamera() {
        // Arms the broken-camera flag and gives frames 1500 ms to clear it in
        // judgeCameraIsEnsureOpen; if none does, dealCameraDataRunnable shows the camera dialog.
        mIsCameraMalfunctioned.set(true);
        uiHandler.postDelayed(dealCameraDataRunnable, 1500L);
    }

    private void doSomethingWithPreviewSize(Camera camera) {
        // Called on every frame but reads the camera parameters only once; the sensor orientation
        // is what getARGBFromYUVimg rotates frames by.
        if (previewWidth == 0) { // 只获取一次预览尺寸
            Camera.Size cameraSize = camera.getParameters().getPreviewSize();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            if (mDXMCameraInterface.isFrontCamera()) {
                Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, cameraInfo);
            } else {
                Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
            }
            previewWidth = cameraSize.width;
            previewHeight = cameraSize.height;
            cameraAngle = cameraInfo.orientation;
        }
        // Width and height swap for the rotated portrait frame; e.g. a 1280×720 preview gives
        // [720, 1280].
        if (canvasBitmapSize == null) {
            canvasBitmapSize = new int[2];
            canvasBitmapSize[0] = previewHeight;
            canvasBitmapSize[1] = previewWidth;
        }
        // 未配置最小人脸阈值时，按预览尺寸设置
        if (livenessConfig == null || TextUtils.isEmpty(livenessConfig.living_sys_arr.min_face_size)) {
            if (previewWidth > 640 && previewHeight > 480) {
                faceTracker.set_min_face_size(200);
            } else {
                faceTracker.set_min_face_size(100);
            }
        }
        if (DXMLivenessStatService != null && DXMLivenessStatService.previewWidth == 0) {
            DXMLivenessStatService.previewHeight = previewHeight;
            DXMLivenessStatService.previewWidth = previewWidth;
            DXMLivenessStatService.recordEvent("cameraPreviewsize");
        }
        // Reallocated whenever faceRecognize dropped it; a 1280×720 preview needs 921,600 ints.
        if (argbData == null) {
            argbData = new int[previewWidth * previewHeight];
        }
    }

    private void bindSurfaceView(CameraInterface.CameraSize cameraSize) {
        if (isSurfaceResized) { // 只进行一次调整。
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surfaceView.getLayoutParams());
        // Uses the display-fitted size when it differs from the camera size; otherwise falls back
        // to wrap width and full height.
        CameraInterface.CameraSize bindSurfaceViewSizeCamera = getSurfaceViewSize(cameraSize);
        if (bindSurfaceViewSizeCamera != null && (bindSurfaceViewSizeCamera.width != cameraSize.width
                || bindSurfaceViewSizeCamera.height != cameraSize.height)) {
            layoutParams.width = bindSurfaceViewSizeCamera.width;
            layoutParams.height = bindSurfaceViewSizeCamera.height;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * 重置各项界面元素
     */
    private void resetViews() {
        // -1 lets the next warning of any type update its text and sound.
        poseTipWarningFl.setVisibility(View.GONE);
        lastWaringType = -1;
        poseTipFl.setVisibility(View.VISIBLE);
        poseTipTv.setText(R.string.dxm_liveness_put_face_round);
        xfordView.smoothToProgress(DXMFaceScanView.STEP_ZERO);
    }

    /**
     * 准备开始识别，相关界面初始化操作
     */
    private void startLiveness() {
        // Does nothing until permission is granted; the permission result calls it again.
        if (!isPermissionGranted) {
            return;
        }
        // Layout polling and the timer start run in parallel; the timer begins 1000 ms later
        // either way, but onTick ignores STATE_INIT, so detection waits for the first tip slide to
        // end.
        postUntilGetOffSetForUITweak();
        if (uiHandler != null) {
            uiHandler.postDelayed(startLivnessRunnable, AnimState.ANIM_DELAY_MILLIS);
        }
        xfordView.startScanning();
        if (poseTipWarningFl != null && poseTipWarningFl.getVisibility() != View.GONE) {
            poseTipWarningFl.setVisibility(View.GONE);
        }
        if (poseTipFl.getVisibility() != View.VISIBLE) {
            poseTipFl.setVisibility(View.VISIBLE);
        }
    }

    private Runnable startLivnessRunnable = new Runnable() {
        @Override
        public void run() {
            // The timeout clock restarts when the timer actually begins; a cancel in the meantime
            // leaves the timer stopped.
            processState.startTime = System.currentTimeMillis();
            if (processState != null && processState.stateFlag == ProcessState.STATE_CANCELLED) {
                return;
            }
            timerCount.start(); // 开启倒计时
        }
    };

    private CameraInterface.CameraSize getSurfaceViewSize(CameraInterface.CameraSize bindSurfaceViewSizeCamera) {
        if (bindSurfaceViewSizeCamera == null) {
            return null;
        }
        CameraInterface.CameraSize displaySize = getDisplaySize();
        CameraInterface.CameraSize surfaceViewSize = new CameraInterface.CameraSize(bindSurfaceViewSizeCamera.width,
                bindSurfaceViewSizeCamera.height); // 默认照相机的大小
        // The camera ratio is width over height (landscape) and the display ratio height over
        // width (portrait); within 0.02 the camera size is kept. Example: camera 1280×720 (1.778)
        // on 1080×2340 (2.167) is narrower, so height becomes 2340 and width 2340×720/1280 = 1316,
        // wider than the screen.
        float cameraRatio = (float) bindSurfaceViewSizeCamera.width / (float) bindSurfaceViewSizeCamera.height;
        float displayRatio = (float) displaySize.height / (float) displaySize.width;
        if (Math.abs(cameraRatio - displayRatio) > 0.02) {
            if (cameraRatio < displayRatio) {
                surfaceViewSize.width = (displaySize.height * bindSurfaceViewSizeCamera.height)
                        / bindSurfaceViewSizeCamera.width;
                surfaceViewSize.height = displaySize.height;
            } else {
                // Otherwise the width is filled and the height stretched; e.g. camera 1280×960
                // (1.333) on 1080×1200 (1.111) gives 1080×1440.
                surfaceViewSize.width = displaySize.width;
                surfaceViewSize.height = (displaySize.width * bindSurfaceViewSizeCamera.width)
                        / bindSurfaceViewSizeCamera.height;
            }
        }
        return surfaceViewSize;
    }

    private CameraInterface.CameraSize getDisplaySize() {
        WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // 导航栏会占据高度
        int navigationBarHeight = SystemBarUtils.getNavigationBarHeight(this);
        // The navigation bar height is added so the ratio in getSurfaceViewSize is measured
        // against the full screen height.
        return new CameraInterface.CameraSize(display.getWidth(), display.getHeight() + navigationBarHeight);
    }

    /**
     * 获取权限
     */
    private void getCamerPermission() {
        // Below API 23 the install-time permission is enough and detection starts at once;
        // otherwise permission stays pending until onRequestPermissionsResult, which keeps onPause
        // and onResume away from the camera.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            processState.isPermissionPending = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE_CAMERA);
        } else {
            isPermissionGranted = true;
            // startLiveness only needs isPermissionGranted, so it can run before openCamera; its
            // timer starts 1000 ms later.
            startLiveness();
            openCamera();
        }
    }

    /**
     * 显示验证超时Dialog
     */
    private void showVerifyTimeoutDialog() {
        // The timeout state stops onTick and frame processing until the user chooses.
        processState.stateFlag = ProcessState.STATE_TIMED_OUT;
        statRecogPath.append("B");
        reportStatisticDatas("DXMPay_IA_PageView-LivenessOverTimeRetryAlert", mSessionId);
        uiHandler.removeCallbacks(recogTimeCountRunnable);
        poseTipWarningFl.setVisibility(View.GONE);
        final DXMTimeOutDialog dialog = new DXMTimeOutDialog(DXMLivenessRecogActivity.this);
        dialog.setOnDialogRetryListener(new DXMTimeOutDialog.RetryListener() {

            @Override
            public void onRetry() {
                // Retry puts the state straight back to FACE_SEARCHING, skipping the INIT slide,
                // rearms both prompts and restarts the timeout clock; startLiveness restarts the
                // cancelled timer after 1000 ms.
                resetViews();
                processState.stateFlag = ProcessState.STATE_FACE_SEARCHING;
                statRecogPath.append("A");
                reportStatisticDatas("DXMPAY_IA_ClickEvent-LivenessDetection_OverTimeRetryAlert_ClickRetryBtn",
                        mSessionId);
                // 继续检测之前，将各项变量恢复原始值
                startLiveness();
                headMode = getHeadMode();
                animState.isBlinkPromptShown = false;
                animState.isMouthPromptShown = false;
                processState.startTime = System.currentTimeMillis(); // 重置超时起始时间
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                // Cancel reports -202, frees the camera and finishes.
                reportStatisticDatas("DXMPAY_IA_ClickEvent-LivenessDetection_OverTimeRetryAlert_ClickCancelBtn",
                        mSessionId);
                dialog.dismiss();
                userCancel();
                mDXMCameraInterface.release();
                setActivityResult(Activity.RESULT_CANCELED);
                activityFinish(!showGuidePage);
            }
        });
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void judgeCameraIsEnsureOpen(byte[] camerData) {
        // Scans only while armed and stops at the first non-zero byte; compareAndSet clears the
        // flag once even if frames race. An all-zero frame leaves the camera check pending.
        if (mIsCameraMalfunctioned.get() && camerData != null) {
            for (byte frameByte : camerData) {
                if (frameByte != 0) {
                    mIsCameraMalfunctioned.compareAndSet(true, false);
                    if (uiHandler != null) {
                        uiHandler.removeCallbacks(dealCameraDataRunnable);
                    }
                    break;
                }
            }
        }
    }

    private Runnable dealCameraDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 1500 ms after the camera opened when no frame had a non-zero byte; STATE_INIT
            // halts onTick and previewCallback, and clearing every handler callback drops the
            // timer start and action switch before the camera dialog is shown.
            if (mIsCameraMalfunctioned.get()) {
                processState.stateFlag = ProcessState.STATE_INIT;
                timerCount.cancel();
                uiHandler.removeCallbacksAndMessages(null);
                String permissionMessage = ResUtils.getString(getActivity(),
                        "dxm_liveness_open_camera_or_record_no_permission");
                String cameraPermission = getString(R.string.dxm_liveness_liveness_permission_camera);
                String msg = String.format(permissionMessage, PhoneUtils.getApplicationName(getActivity()),
                        cameraPermission,
                        cameraPermission);
                mDialogMsg = msg;
                WalletGlobalUtils.safeShowDialog(DXMLivenessRecogActivity.this, 3, msg);
            }
        }
    };

    /**
     * 人脸识别算法
     */
    private void faceRecognize() {
        // Runs on the AsyncTask thread and does nothing unless the preview callback supplied a
        // frame and an ARGB buffer.
        if (cameraData != null && argbData != null) {
            try {
                long start = System.currentTimeMillis();
                // 将相机原始数据转换为sdk所需的图像进行活体检测
                FaceSDK.getARGBFromYUVimg(cameraData, argbData, previewWidth, previewHeight, cameraAngle, 1);
                errorCode = faceTracker.face_verification(argbData, previewWidth, previewHeight,
                        FaceSDK.ImgType.ARGB, action, "", "", "");
                faceInfos = faceTracker.get_TrackedFaceInfo();
                int faceId = 0;
                if (faceInfos != null && faceInfos.length > 0 && faceInfos[0] != null) {
                    faceId = faceInfos[0].face_id;
                }
                // faceId is 0 when nothing is tracked and then leaves the cache alone; a different
                // non-zero id means another face, so earlier frames are dropped.
                if (faceId != 0) {
                    if (faceId != lastFaceId) {
                        cameraDataCache.clear();
                    }
                }
                lastFaceId = faceId;
                // DATA_HIT_ONE frames are appended; after DATA_HIT_LAST ended a run (isFinish),
                // the next hit starts a fresh cache. Copies are stored because argbData is reused
                // or dropped.
                if (errorCode == FaceTracker.ErrCode.DATA_HIT_ONE) {
                    if (isFinish) {
                        cameraDataCache.clear();
                        isFinish = false;
                    }
                    if (argbData != null) {
                        cameraDataCache.add(Arrays.copyOf(argbData, argbData.length));
                    }
                } else if (errorCode == FaceTracker.ErrCode.DATA_HIT_LAST) {
                    if (argbData != null) {
                        cameraDataCache.add(Arrays.copyOf(argbData, argbData.length));
                    }
                    isFinish = true;
                }
                // Marks the frame consumed so it is never processed twice.
                cameraData = null;
                // 未开启统计时不保留本帧数据
                if (livenessConfig == null || !livenessConfig.living_sys_arr.isStatisticsEnable()) {
                    argbData = null;
                }
                // Every result is counted, but error codes only before the first accepted face and
                // while statistics are not paused.
                if (DXMLivenessStatService != null) {
                    DXMLivenessStatService.recordResult(errorCode);
                    if (processState != null && !processState.isFaceDetected && !processState.isStatPaused) {
                        DXMLivenessStatService.recordErrorCode(errorCode);
                    }
                }
                long end = System.currentTimeMillis() - start;
                if (DXMLivenessStatService != null) {
                    DXMLivenessStatService.recordFrameTime(end);
                }
                // Frame time counts as recognition time only while waiting for a blink.
                if (processState != null && processState.stateFlag == ProcessState.STATE_BLINK_DETECTING
                        && DXMLivenessStatService != null) {
                    DXMLivenessStatService.recordRecogTime(end);
                }
            } catch (Throwable e) {
                LogUtil.errord(e.toString());
            }
        }
    }

    /**
     * 判断是否超时
     */
    private boolean isTimeOut() {
        // Compares time since processState.startTime with timeoutMillis; e.g. a start 21 s ago
        // with 20000 ms is a timeout.
        return System.currentTimeMillis() - processState.startTime > processState.timeoutMillis
                && processState.startTime >= 0L;
    }

    /**
     * 超时操作
     */
    private void handleTimeOut() {
        // The retry and continue buttons set startTime to the current time again.
        processState.startTime = 0L;
        // Retry dialog while under the limit; the count rises after the dialog is shown.
        if (statTimeOutCount < recogTimeoutCoutMax) { // 检测超时，弹框，让重新检测
            if (DXMLivenessStatService != null) {
                DXMLivenessStatService.recordEvent("firstTimeOut");
            }
            LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.FIRSTTIMEOUT):  一次超时");
            if (timerCount != null) {
                timerCount.cancel();
            }
            showVerifyTimeoutDialog();
            statTimeOutCount++;
        } else {
            LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.SECONDTIMEOUT):  两次超时");
            processState.stateFlag = ProcessState.STATE_TIMED_OUT;
            statRecogPath.append("B");
            uiHandler.removeCallbacks(recogTimeCountRunnable);
            poseTipWarningFl.setVisibility(View.GONE);
            // On the final timeout, sp_conf.is_need_living_video equal to 1 chooses the
            // record-video dialog, otherwise the exit dialog; the text each dialog shows is set in
            // onPrepareDialog.
            DXMHomeConfigResponse homeConfigResponse = mDXMLivenessRecogEntity.homeConfigResponse;
            if (homeConfigResponse != null && homeConfigResponse.sp_conf != null
                    && homeConfigResponse.sp_conf.is_need_living_video == 1) {
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_NO_TITLE_RECODE_VIDEO, "检测超时两次，需要录制视频，引导去录制视频");
                reportStatisticDatas("DXMPay_IA_PageView-LivenessOverTimeGuideRecordAlert", mSessionId);
            } else {
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_NO_TITLE_BACK, "检测超时两次，进行弹框挽留提醒，直接退出流程");
                reportStatisticDatas("DXMPay_IA_PageView-LivenessOverTimeExitAlert", mSessionId);
            }
        }
    }

    private int dp2px(int dp) {
        // Converts dp to pixels with the screen density and truncates; e.g. -20 dp at density 3
        // gives -60 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void liveNessDetect(FaceInfo[] tempFaceInfos) {
        // Acts only in the two detecting states, reached after the prompt slide ended; the
        // FaceInfo flag for the current headMode of the first tracked face decides. A pass sets
        // STATE_LIVE_PASSED, which the rest of the same tick then acts on.
        if (tempFaceInfos != null && tempFaceInfos.length > 0
                && (processState.stateFlag == ProcessState.STATE_BLINK_DETECTING
                || processState.stateFlag == ProcessState.STATE_MOUTH_DETECTING)
                && processState.stateFlag != ProcessState.STATE_LIVE_PASSED) {
            boolean isLive = false;
            switch (headMode) {
                case HEAD_EYES_BLINK:
                    isLive = tempFaceInfos[0].is_live();
                    break;
                case HEAD_DOWN:
                    isLive = tempFaceInfos[0].is_live_head_down();
                    break;
                case HEAD_UP:
                    isLive = tempFaceInfos[0].is_live_head_up();
                    break;
                case HEAD_TURN_LEFT:
                    isLive = tempFaceInfos[0].is_live_head_turn_left();
                    break;
                case HEAD_TURN_RIGHT:
                    isLive = tempFaceInfos[0].is_live_head_turn_right();
                    break;
                case HEAD_MOUTH_OPEN:
                    isLive = tempFaceInfos[0].is_live_mouth();
                    break;
                default:
                    break;
            }

            if (isLive) {
                if (headMode == HEAD_EYES_BLINK) {
                    LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.DETECTBLINK):  检测到眨眼");
                } else if (headMode == HEAD_MOUTH_OPEN) {
                    LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.DETECTMOUTH):  检测到张嘴");
                }
                processState.stateFlag = ProcessState.STATE_LIVE_PASSED;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for any message; the activity posts runnables on this handler, not
        // messages.
        return false;
    }

    private int lastFaceId = -1; // 与上次检测的人脸不同时清空缓存帧
    private boolean isFinish = false; // 为true表示上一段命中帧已结束

    /**
     * 是否满足开始跟踪所需的位置和大小要求
     *
     * @param faceInfos
     * @return true 满足
     */
    private boolean meetStartTrackRequirement(FaceInfo[] faceInfos) {
        // True when at least one face is present and its landmarks are neither too near nor too
        // far for the portrait frame; null or empty input gives false.
        return faceInfos != null && faceInfos.length != 0 && ((faceInfos == null || faceInfos.length <= 0)
                || (!FaceLandmarkUtils.isTooNear(faceInfos[0].landmarks, canvasBitmapSize)
                && !FaceLandmarkUtils.isTooFar(faceInfos[0].landmarks, canvasBitmapSize)));
    }

    /**
     * 判断是否有人脸
     *
     * @return true 表示有人脸
     */
    private boolean isHasFace(FaceInfo[] tempFaceInfos) {
        return tempFaceInfos != null && tempFaceInfos.length > 0;
    }

    private boolean isFaceInsideRound(FaceInfo[] tempFaceInfos) {
        boolean isInsideRound = false;
        // In debug mode the face and preview rectangles are handed to the scan view for drawing;
        // the answer comes from the landmarks against canvasBitmapSize either way.
        if (xfordView != null && xfordView.isDebugFaceScanView) {
            // 调试人脸框是否在内部。
            if (tempFaceInfos != null && tempFaceInfos.length > 0) {
                Rect faceRect = FaceLandmarkUtils.getFaceRect(tempFaceInfos[0].landmarks);
                xfordView.setFaceRect(faceRect);
                Rect previewRect = FaceLandmarkUtils.getPreviewRect(canvasBitmapSize);
                xfordView.setPreviewRect(previewRect);
            }
        }
        if (tempFaceInfos != null && tempFaceInfos.length > 0) {
            isInsideRound = FaceLandmarkUtils.isInsideRound(tempFaceInfos[0].landmarks, canvasBitmapSize);
        }
        return isInsideRound;
    }

    /**
     * 判断是否可以进行拍照了
     */
    private boolean shouldPhotograph(FaceInfo faceInfo, FaceTracker.ErrCode errorCode) {
        // Decided from the face and the tracker's latest code in the field; e.g. a face with
        // POOR_ILLUMINATION gives false.
        return faceInfo != null && this.errorCode == FaceTracker.ErrCode.OK;
    }

    /**
     * Created once on first use, so the slide distance reflects the layout at that moment.
     */
    Animation transAnim;

    /**
     * Blocks a new tip animation while one is running.
     */
    boolean isTransAnimFinish = true;

    private void startPoseTipAnim(final int translateStartYPosition, final int tipStateType, String stateTip) {
        // A call made while a slide is running is dropped, not queued.
        if (!isTransAnimFinish) {
            return;
        }
        isTransAnimFinish = false;
        poseTipFl.clearAnimation();
        updatePoseTip(tipStateType, stateTip);
        // Sound only for start position 1: type 0 asks to centre the face, 1 to blink, 3 to open
        // the mouth.
        if (translateStartYPosition == 1) {
            if (tipStateType == 0) {
                playSound(SoundResources.SOUND_PUT_FACE_ROUND);
            } else if (tipStateType == 1) {
                playSound(SoundResources.SOUND_BLINK);
            } else if (tipStateType == 3) {
                playSound(SoundResources.SOUND_OPEN_MOUTH);
            }
        }

        if (transAnim == null) {
            // Slides the tip up by the circle radius plus half of (inner circle top offset minus
            // layout offset) plus half its own height; e.g. radius 300, offsets 120 and 40, tip 60
            // px gives -(300 + 40 + 30) = -370 px.
            transAnim = new TranslateAnimation(0f, 0f, 0f, -(xfordView.getCircleRadius()
                    + (xfordView.getInnerCicleTopOffset() - xfordView.getOffSetForUITweak()) / 2
                    + poseTipFl.getHeight() / 2));
        }
        transAnim.setDuration(500L);
        transAnim.setFillAfter(true);

        // The tip starts as a small white label on a rounded background and turns into large black
        // text once the slide ends.
        poseTipTv.setTextColor(Color.rgb(0xff, 0xff, 0xff));
        poseTipTv.setBackgroundResource(R.drawable.dxm_shape_rounded_rect_tip);
        poseTipTv.setTextSize(FONT_SMALL);

        transAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // 更新状态
                if (processState.stateFlag == ProcessState.STATE_INIT) {
                    processState.stateFlag = ProcessState.STATE_FACE_SEARCHING;
                    statRecogPath.append("A");
                } else if (processState.stateFlag == ProcessState.STATE_BLINK_PROMPT) {
                    processState.stateFlag = ProcessState.STATE_BLINK_DETECTING;
                    statRecogPath.append("F");
                } else if (processState.stateFlag == ProcessState.STATE_MOUTH_PROMPT) {
                    processState.stateFlag = ProcessState.STATE_MOUTH_DETECTING;
                    statRecogPath.append("G");
                }
                // A cancel during the slide hides the tip instead of restyling it.
                if (processState != null && processState.stateFlag == ProcessState.STATE_CANCELLED) {
                    poseTipTv.setVisibility(View.GONE);
                } else {
                    poseTipTv.setBackgroundDrawable(null);
                    poseTipTv.setTextColor(Color.BLACK);
                    poseTipTv.setTextSize(FONT_BIG);
                }
                isTransAnimFinish = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        // Started 500 ms later on the main handler; with the 500 ms duration, the state change
        // lands about 1 s after the call.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                poseTipFl.startAnimation(transAnim);
            }
        }, 500L);
    }

    /**
     * 更新动作提示语
     */
    private void updatePoseTip(final int poseState, String warningStatus) {
        poseTipWarningFl.setVisibility(View.GONE);
        poseTipTv.setVisibility(View.VISIBLE);
        // Types 1 to 3 all show the action text for headMode, e.g. headMode 5 shows headPoses[5]
        // when the array has at least 6 entries; type 4 shows the given text. The callers pass 0,
        // 1 and 3.
        if (poseState == AnimState.POSE_STATE_NONE) {
            poseTipTv.setText(R.string.dxm_liveness_put_face_round);
        } else if (poseState == AnimState.POSE_STATE_FAR) {
            if (headPoses != null && headMode < headPoses.length) {
                poseTipTv.setText(headPoses[headMode]);
            }
        } else if (poseState == AnimState.POSE_STATE_NEAR) {
            if (headPoses != null && headMode < headPoses.length) {
                poseTipTv.setText(headPoses[headMode]);
            }
        } else if (poseState == AnimState.POSE_STATE_DARK) {
            if (headPoses != null && headMode < headPoses.length) {
                poseTipTv.setText(headPoses[headMode]);
            }
        } else if (poseState == AnimState.POSE_STATE_OUT_OF_RANGE) {
            poseTipTv.setText(warningStatus);
        }
    }

    /**
     * 检测状态告警提示语
     */
    private void startPoseWarningAnim(int type) {
        // The box is shown on every call, but text, sound and the errno digit change only when the
        // type differs from lastWaringType; e.g. "too far" on two ticks in a row plays the sound
        // once.
        poseTipWarningFl.setVisibility(View.VISIBLE);
        if (lastWaringType != type) {
            if (type == IS_TOO_FAR_FROM_CAMREA) {
                poseTipWarningTv.setText(getString(R.string.dxm_liveness_tofar_from_camera));
                playSound(SoundResources.SOUND_TOO_FAR);
                statRecogErrnoString.append(4);
            } else if (type == IS_TOO_NEAR_FROM_CAMERA) {
                poseTipWarningTv.setText(getString(R.string.dxm_liveness_tonear_from_camera));
                playSound(SoundResources.SOUND_TOO_NEAR);
                statRecogErrnoString.append(5);
            } else if (type == IS_BRIGHTNESS_TOO_DARK) {
                poseTipWarningTv.setText(getString(R.string.dxm_liveness_brightness_too_dark));
                statRecogErrnoString.append(IS_BRIGHTNESS_TOO_DARK);
            } else if (type == IS_FACE_OUT_OR_RANGE) {
                poseTipWarningTv.setText(getString(R.string.dxm_liveness_face_to_screen));
            } else {
                poseTipWarningTv.setText(getString(R.string.dxm_liveness_put_face_round));
                LogUtil.d(WLTAG, " startPoseWarningAnim ->  AnimState.POSE_STATE_PUSH_FACE_ROUND ");
            }

            if (!animState.isPoseWarningShown) {
                animState.isPoseWarningShown = true;
            }
        }
        lastWaringType = type;
    }

    /**
     * 开始人脸识别提示动画
     */
    private void startRecognizingAnim() {
        LogUtil.d(TAG, "startRecognizingAnim 开启脸部识别动效");
        // During STATE_RECOG_ANIM onTick has no branch to run while frames keep being tracked;
        // after 1200 ms the state moves to RECOG_ANIM_DONE, where the face is checked again. This
        // handler is separate from uiHandler, so uiHandler's removeCallbacks does not stop it.
        processState.stateFlag = ProcessState.STATE_RECOG_ANIM;
        faceRecognizingSurfaceView.setVisibility(View.VISIBLE);
        statRecogPath.append("D");
        faceScanAnimation.start("lights");
        playSound(SoundResources.SOUND_SPECIAL_RECOG);
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "关闭脸部识别动效");
                faceRecognizingSurfaceView.setVisibility(View.GONE);
                faceScanAnimation.stop();
                processState.stateFlag = ProcessState.STATE_RECOG_ANIM_DONE;
                statRecogPath.append("E");
            }
        }, 1200L);
    }

    private boolean isAngleOfRange(FaceInfo tempFaceInfo, FaceTracker.ErrCode errorCode) {
        // A tracker yaw or pitch error counts directly; with OK, headPose[0] is compared to the
        // pitch limit and headPose[1] to the yaw limit, 15 without config. Example: pitch -18 with
        // limit 15 gives 18 ≥ 15, out of range, and "3" is appended. Other tracker codes give
        // false.
        if (errorCode == FaceTracker.ErrCode.YAW_OUT_OF_RANGE || errorCode == FaceTracker.ErrCode.PITCH_OUT_OF_RANGE) {
            statRecogErrnoString.append(3);
            return true;
        } else if (errorCode == FaceTracker.ErrCode.OK && tempFaceInfo.headPose.length == 3) {
            if (Math.abs(tempFaceInfo.headPose[0])
                    >= (livenessConfig != null ? livenessConfig.living_sys_arr.getPitch() : 15)
                    || Math.abs(tempFaceInfo.headPose[1])
                    >= (livenessConfig != null ? livenessConfig.living_sys_arr.getYaw() : 15)) {
                statRecogErrnoString.append(3);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    private boolean isPitchOfRange(FaceInfo tempFaceInfo, FaceTracker.ErrCode errorCode) {
        // Same test on pitch alone, appending 0; onTick calls it after isAngleOfRange only to pick
        // the warning statistic, so the errno string then reads "30", or "31" through
        // isYawOfRange.
        if (errorCode == FaceTracker.ErrCode.PITCH_OUT_OF_RANGE) {
            statRecogErrnoString.append(0);
            return true;
        } else if (errorCode == FaceTracker.ErrCode.OK && tempFaceInfo.headPose.length == 3) {
            if (Math.abs(tempFaceInfo.headPose[0])
                    >= (livenessConfig != null ? livenessConfig.living_sys_arr.getPitch() : 15)) {
                statRecogErrnoString.append(0);
                return true;
            }
        }
        return false;
    }

    private boolean isYawOfRange(FaceInfo tempFaceInfo, FaceTracker.ErrCode errorCode) {
        if (errorCode == FaceTracker.ErrCode.YAW_OUT_OF_RANGE) {
            statRecogErrnoString.append(1);
            return true;
        } else if (errorCode == FaceTracker.ErrCode.OK && tempFaceInfo.headPose.length == 3) {
            if (Math.abs(tempFaceInfo.headPose[1])
                    >= (livenessConfig != null ? livenessConfig.living_sys_arr.getYaw() : 15)) {
                statRecogErrnoString.append(1);
                return true;
            }
        }
        return false;
    }

    /**
     * 设置界面亮度
     *
     * @param activity   Activity
     * @param brightness 亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Scales 0 to 255 onto the window's 0 to 1 brightness, so 255 gives 1.0; only this window
        // is affected.
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Runs faceRecognize for one frame off the main thread; the weak reference only gates the work
     * on the activity still running, while the work itself reads and writes the outer fields.
     */
    @SuppressLint("StaticFieldLeak")
    class FaceRecognizeTask extends AsyncTask<Void, Void, String> {

        private WeakReference<DXMLivenessRecogActivity> activityRef;

        public FaceRecognizeTask(DXMLivenessRecogActivity activity) {
            activityRef = new WeakReference<DXMLivenessRecogActivity>(activity);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread and opens the preview callback to the next frame.
            --frameStack;
        }

        @Override
        protected String doInBackground(Void... params) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                // Incremented on the worker thread just before the work, and decremented in
                // onPostExecute.
                ++frameStack;
                faceRecognize();
            }
            return null;
        }
    }

    /**
     * 音频资源
     */
    static class SoundResources {
        /**
         * Each constant is an index into SOUND_RES_IDS, so the array order must match these
         * values.
         */
        static final int SOUND_BLINK = 0;
        static final int SOUND_FOUND_FACE = 1;
        static final int SOUND_PUT_FACE_ROUND = 2;
        static final int SOUND_NOD = 3;
        static final int SOUND_SPECIAL_RECOG = 4;
        static final int SOUND_PHOTO_DONE = 5;
        static final int SOUND_TOO_NEAR = 6;
        static final int SOUND_TOO_FAR = 7;
        static final int SOUND_OPEN_MOUTH = 8;

        static int[] SOUND_RES_IDS = new int[]{R.raw.dxm_camera_blink, R.raw.dxm_camera_found_face, R
                .raw.dxm_camera_put_face_round, R.raw.dxm_camera_nod, R.raw.dxm_camera_special_recg, R.raw
                .dxm_camera_photo_done, R.raw.dxm_camera_too_near, R.raw.dxm_camera_too_far, R.raw.dxm_camera_open_mouth};
    }

    /**
     * Turns the tracker's registration images into JPEG and digest pairs off the main thread, then
     * continues on the main thread with the match request.
     */
    @SuppressLint("StaticFieldLeak")
    class PortraitBuildTask extends AsyncTask<FaceVerifyData, Integer, ArrayList<HashMap<String, byte[]>>> {
        WeakReference<DXMLivenessRecogActivity> activityRef;

        public PortraitBuildTask(DXMLivenessRecogActivity activity) {
            activityRef = new WeakReference<DXMLivenessRecogActivity>(activity);
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, byte[]>> result) {
            onPortraitsBuilt(result);
        }

        @Override
        protected ArrayList<HashMap<String, byte[]>> doInBackground(FaceVerifyData... data) {
            return buildPortraitJpegs(data);
        }

        /**
         * 将检测得到的人脸数据压缩为JPG
         *
         * @param data FaceVerifyData
         * @return 每项包含照片数据"data"和签名"digest"
         */
        protected ArrayList<HashMap<String, byte[]>> buildPortraitJpegs(FaceVerifyData... data) {
            // Returns null, not an empty list, when the activity is gone; onPortraitsBuilt then
            // checks again and stops.
            if (isActivityGone()) {
                return null;
            }
            totalConstrastBeanCount = 0;
            currentConstrastBeanPos = 0;
            ArrayList<HashMap<String, byte[]>> lists = new ArrayList<HashMap<String, byte[]>>();
            for (int i = 0; i < data.length; i++) {
                FaceVerifyData faceData = data[i];
                // 获取照片和签名数据
                int[] faceImage = faceData.mRegImg;
                byte[] faceDigest = faceData.mRegDigest;
                // Entries missing an image or a digest are skipped, so the list can be shorter
                // than the input.
                if (faceImage != null && faceImage.length > 0 && faceDigest != null && faceDigest.length > 0) {
                    int s2 = faceDigest.length;
                    int h = faceData.rows;
                    // cols is the width and rows the height; setPixels uses the width as stride,
                    // e.g. cols 200 and rows 240 read 48,000 ints.
                    int w = faceData.cols;
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    if (bitmap != null) {
                        // 从argb数据转Bitmap
                        bitmap.setPixels(faceImage, 0, w, 0, 0, w, h);
                        // 压缩至输出流
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // JPEG at quality 90; the bitmap is recycled right away because only the
                        // bytes are kept.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        HashMap<String, byte[]> hashMap = new HashMap<String, byte[]>();
                        hashMap.put("data", baos.toByteArray());
                        hashMap.put("digest", faceDigest);
                        lists.add(hashMap);
                        if (baos != null) {
                            try {
                                baos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            return lists;
        }

        protected void onPortraitsBuilt(ArrayList<HashMap<String, byte[]>> lists) {
            if (isActivityGone()) {
                return;
            }
            if (lists != null && lists.size() > 0) {
                // totalConstrastBeanCount is set to the list size and then overwritten with
                // imageCount.
                totalConstrastBeanCount = lists.size();
                portraitList = lists;
                totalConstrastBeanCount = imageCount;
                dofaceMatch();
            } else {
                LogUtil.d(WLTAG, "constrastPortrait 对比肖像结果List为空");
                // An empty or null result means no usable image: report -100 and finish.
                setupCallbackDatawhenError(-100);
                activityFinish(true);
            }
        }

        private boolean isActivityGone() {
            return activityRef == null || activityRef.get() == null || activityRef.get().isFinishing();
        }
    }

    /**
     * 检测流程各阶段状态
     */
    class ProcessState {
        /**
         * stateFlag values are ordered: onResume reopens the camera for anything below
         * STATE_VERIFY_RETRY, while onTick, previewCallback and the timer compare single values.
         * RECOG_TIMEOUT_MILLIS is the default timeoutMillis and the base of the extension in
         * recogTimeCountRunnable.
         */
        static final int RECOG_TIMEOUT_MILLIS = 20 * 1000;
        static final int COUNTDOWN_MILLIS_IN_FUTURE = 5000;
        static final int STATE_INIT = 0;// 初始化
        static final int STATE_FACE_SEARCHING = 1;// 寻找人脸
        static final int STATE_FACE_FOUND = 2;// 发现人脸
        static final int STATE_RECOG_ANIM = 3;// 脸部识别动效
        static final int STATE_RECOG_ANIM_DONE = 4; // 脸部识别动效结束
        static final int STATE_BLINK_PROMPT = 5;// 请眨眼
        static final int STATE_BLINK_DETECTING = 6;// 眨眼检测中
        static final int STATE_MOUTH_PROMPT = 7;// 请张嘴
        static final int STATE_MOUTH_DETECTING = 8;// 张嘴检测中
        static final int STATE_LIVE_PASSED = 9;// 活体检测通过
        static final int STATE_PHOTOGRAPHING = 10;// 照片处理中
        static final int STATE_VERIFYING = 11;
        static final int STATE_VERIFY_RETRY = 12;
        static final int STATE_UPLOADING = 13;
        static final int STATE_CAMERA_PAUSED = 14;
        static final int STATE_WARNING_HOLD = 15;
        static final int STATE_FAILED_HOLD = 16;
        static final int STATE_TIMED_OUT = 17;// 超时
        static final int STATE_ERROR = 18;
        static final int STATE_NO_PERMISSION = 19;// 无权限
        static final int STATE_CANCELLED = 20; // 取消
        /**
         * Reset when the timer starts and on retry or continue, and set to 0 in handleTimeOut.
         */
        long startTime;// 超时判断的起始时间
        int stateFlag = 0; // 当前阶段状态
        boolean isFaceDetected = false; // 是否已经检测到人脸
        boolean isFaceTracking = false;
        boolean isRecogStarted = false;
        boolean isPhotoTaken = false;
        boolean isTimeoutHandled = false;
        /**
         * Overwritten by init from the configured seconds; recogTimeCountRunnable may extend it.
         */
        long timeoutMillis = RECOG_TIMEOUT_MILLIS; // 超时总时间
        boolean isStatPaused = false;
        /**
         * Set while a runtime request or the camera dialog is up; onPause and onResume then leave
         * the camera alone.
         */
        boolean isPermissionPending = false; // 正在请求或提示相机权限
    }

    /**
     * Main-thread state machine: each tick reads the last tracker output and advances
     * processState, and onFinish restarts the timer so it keeps polling every 200 ms.
     */
    class LivenessCountDownTimer extends CountDownTimer {

        LivenessCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Paused, waiting or finished states skip the tick entirely; STATE_RECOG_ANIM and
            // STATE_PHOTOGRAPHING pass through without matching any branch.
            if (processState.stateFlag == ProcessState.STATE_INIT
                    || processState.stateFlag == ProcessState.STATE_TIMED_OUT
                    || processState.stateFlag == ProcessState.STATE_NO_PERMISSION
                    || processState.stateFlag == ProcessState.STATE_ERROR
                    || processState.stateFlag == ProcessState.STATE_CAMERA_PAUSED
                    || processState.stateFlag == ProcessState.STATE_WARNING_HOLD
                    || processState.stateFlag == ProcessState.STATE_FAILED_HOLD
                    || processState.stateFlag == ProcessState.STATE_CANCELLED) {
                LogUtil.d(WLTAG, "onTick return and stateFlag = " + processState.stateFlag);
                return;
            }
            // One snapshot for the whole tick, since the worker may replace faceInfos in the
            // meantime.
            FaceInfo[] tempFaceInfos = faceInfos;
            LogUtil.d(WLTAG, "onTick processState.stateFlag  " + processState.stateFlag + ", isTimeOut "
                    + isTimeOut() + ", tempFaceInfos "
                    + (tempFaceInfos != null ? (Object) Integer.valueOf(tempFaceInfos.length) : (Object) tempFaceInfos));
            // 寻找人脸
            if (processState.stateFlag == ProcessState.STATE_FACE_SEARCHING) {
                // Each active branch checks the timeout first, so a timeout wins over any warning
                // in that tick.
                if (isTimeOut()) {
                    handleTimeOut();
                    return;
                }
                if (isHasFace(tempFaceInfos)) {
                    LogUtil.d(WLTAG, "onTick方法 检测有人脸");
                    xfordView.smoothToProgress(DXMFaceScanView.STEP_ONE);
                    // Checks run in priority order and each warning returns: light, then angle,
                    // then the circle, then distance.
                    if (errorCode == FaceTracker.ErrCode.POOR_ILLUMINATION) {
                        // 光照太暗
                        LogUtil.d(WLTAG, "onTick方法 检测到 光照暗 启动提示动画 IS_BRIGHTNESS_TOO_DARK ");
                        startPoseWarningAnim(IS_BRIGHTNESS_TOO_DARK);
                        if (DXMLivenessStatService != null && processState != null && !processState.isFaceDetected
                                && !processState.isStatPaused) {
                            DXMLivenessStatService.recordWarning("2");
                        }
                        return;
                    }
                    if (tempFaceInfos != null && isAngleOfRange(tempFaceInfos[0], errorCode)) {
                        // 判断角度
                        LogUtil.d(WLTAG, "onTick方法 检测到 人脸角度有问题 启动提示动画 IS_FACE_OUT_OR_RANGE");
                        startPoseWarningAnim(IS_FACE_OUT_OR_RANGE);
                        if (DXMLivenessStatService != null && processState != null && !processState.isFaceDetected
                                && !processState.isStatPaused) {
                            // Picks the statistic code: pitch as "0" first, otherwise yaw as "1";
                            // both calls also append to the errno string.
                            if (tempFaceInfos != null && isPitchOfRange(tempFaceInfos[0], errorCode)) {
                                DXMLivenessStatService.recordWarning("0");
                            } else if (tempFaceInfos != null && isYawOfRange(tempFaceInfos[0], errorCode)) {
                                DXMLivenessStatService.recordWarning("1");
                            }
                        }
                        return;
                    }
                    if (isFaceInsideRound(tempFaceInfos)) {
                        // 人脸在框内
                        LogUtil.d(WLTAG, "onTick方法 检测到 人脸在框内 ");
                        if (tempFaceInfos != null
                                && FaceLandmarkUtils.isTooFar(tempFaceInfos[0].landmarks, canvasBitmapSize)) {
                            LogUtil.d(WLTAG, "onTick方法 检测到 距离太远 启动提示动画 IS_TOO_FAR_FROM_CAMREA ");
                            startPoseWarningAnim(IS_TOO_FAR_FROM_CAMREA);
                            if (DXMLivenessStatService != null && processState != null
                                    && !processState.isFaceDetected && !processState.isStatPaused) {
                                DXMLivenessStatService.recordWarning("4");
                            }
                            return;
                        }
                        if (tempFaceInfos != null
                                && FaceLandmarkUtils.isTooNear(tempFaceInfos[0].landmarks, canvasBitmapSize)) {
                            LogUtil.d(WLTAG, "onTick方法 距离太近 启动提示动画 IS_TOO_NEAR_FROM_CAMERA ");
                            startPoseWarningAnim(IS_TOO_NEAR_FROM_CAMERA);
                            if (DXMLivenessStatService != null && processState != null
                                    && !processState.isFaceDetected && !processState.isStatPaused) {
                                DXMLivenessStatService.recordWarning("5");
                            }
                            return;
                        }
                        // 人脸符合条件，开启脸部识别动效
                        LogUtil.d(WLTAG, "onTick 方法 识别到符合条件的人脸 开启脸部识别动效");
                        // The face is inside the circle, straight, lit and at a usable distance.
                        lastWaringType = -1;
                        poseTipWarningFl.setVisibility(View.GONE);
                        processState.stateFlag = ProcessState.STATE_FACE_FOUND;
                        statRecogPath.append("C");
                        LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.FACEDETECTED):  监测到人脸");
                        if (!processState.isFaceDetected) { // 表示第一次
                            lastCurMills = System.currentTimeMillis();
                            processState.isFaceDetected = true;
                        }
                        startRecognizingAnim();
                        return;
                    }
                    // 人脸没有在框内，维持原来的状态。
                    LogUtil.d(WLTAG, "onTick 方法 识别到人脸 但是 人脸不在框内");
                    // Outside the circle counts as warning 3 and clears isFaceDetected, so the
                    // next accepted face is logged as a first detection again.
                    if (DXMLivenessStatService != null && processState != null && !processState.isFaceDetected
                            && !processState.isStatPaused) {
                        DXMLivenessStatService.recordWarning("3");
                    }
                    lastWaringType = -1;
                    poseTipWarningFl.setVisibility(View.GONE);
                    if (processState != null) {
                        processState.isFaceDetected = false;
                    }
                    return;
                }
                // 没有检测到人脸
                statRecogErrnoString.append(6);
                if (DXMLivenessStatService != null && processState != null && !processState.isFaceDetected
                        && !processState.isStatPaused) {
                    DXMLivenessStatService.recordWarning("6");
                }
                if (processState != null) {
                    processState.isFaceDetected = false;
                }
                lastWaringType = -1;
                poseTipWarningFl.setVisibility(View.GONE);
                return;
            }
            // 识别动效结束
            if (processState.stateFlag == ProcessState.STATE_RECOG_ANIM_DONE) {
                // After the animation the face must still be present, inside and at a usable
                // distance; otherwise the state falls back to search.
                if (isTimeOut()) {
                    handleTimeOut();
                    return;
                }
                if (!isHasFace(tempFaceInfos)) {
                    statRecogErrnoString.append(6);
                    processState.stateFlag = ProcessState.STATE_FACE_SEARCHING;
                    processState.isFaceDetected = false;
                    statRecogPath.append("A");
                    return;
                }
                LogUtil.d(WLTAG, "播放完识别动画以后 STAET_FIND_FACE_SPECIAL_ANIM_DONE 又检测到人脸 ");
                lastWaringType = -1;
                poseTipWarningFl.setVisibility(View.GONE);
                if (isFaceInsideRound(tempFaceInfos)) {
                    if (!meetStartTrackRequirement(tempFaceInfos)) {
                        // 脸太大或太小，重新寻找人脸
                        processState.stateFlag = ProcessState.STATE_FACE_SEARCHING;
                        statRecogPath.append("A");
                        processState.isFaceDetected = false;
                        return;
                    }
                    // The prompt follows firstLivenessRcogType; recogTimeCountRunnable switches
                    // action after firstLivenessRecogTime seconds, e.g. 8 posts it at 8000 ms,
                    // while 20 or more never posts it.
                    if (firstLivenessRcogType == HEAD_POSE_STATE_OPEN) {
                        processState.stateFlag = ProcessState.STATE_BLINK_PROMPT;
                    } else {
                        processState.stateFlag = ProcessState.STATE_MOUTH_PROMPT;
                    }
                    long firstRecogTime = firstLivenessRecogTime * 1000;
                    if (firstRecogTime < ProcessState.RECOG_TIMEOUT_MILLIS) {
                        uiHandler.postDelayed(recogTimeCountRunnable, firstRecogTime);
                    }
                }
            }
            // No return above, so a state just set to a prompt is handled in this same tick.
            if (processState.stateFlag == ProcessState.STATE_BLINK_PROMPT) {
                if (isTimeOut()) {
                    handleTimeOut();
                    return;
                }
                if (isHasFace(tempFaceInfos)) {
                    lastWaringType = -1;
                    poseTipWarningFl.setVisibility(View.GONE);
                    // The prompt slide starts once per attempt, and its end moves the state to
                    // detecting; retry and continue clear these flags.
                    if (isFaceInsideRound(tempFaceInfos) && !animState.isBlinkPromptShown) {
                        LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.SHOWBLINK):  提示眨眨眼");
                        startPoseTipAnim(1, 1, null);
                        xfordView.smoothToProgress(DXMFaceScanView.STEP_TWO);
                        animState.isBlinkPromptShown = true;
                    }
                }
            } else if (processState.stateFlag == ProcessState.STATE_MOUTH_PROMPT) {
                if (isTimeOut()) {
                    handleTimeOut();
                    return;
                }
                if (isHasFace(tempFaceInfos)) {
                    lastWaringType = -1;
                    poseTipWarningFl.setVisibility(View.GONE);
                    if (isFaceInsideRound(tempFaceInfos) && !animState.isMouthPromptShown) {
                        LogUtil.d(TAG, "onEvent(DXMStatServiceEvent.SHOWMOUTH):  提示张张嘴");
                        startPoseTipAnim(1, 3, null);
                        animState.isMouthPromptShown = true;
                    }
                }
            }
            // 动作检测过程
            if (processState.stateFlag == ProcessState.STATE_BLINK_DETECTING
                    || processState.stateFlag == ProcessState.STATE_MOUTH_DETECTING) {
                if (isTimeOut()) {
                    handleTimeOut();
                    return;
                }

                // Lost face: the warning is shown and lastWaringType cleared at once, so it is
                // refreshed on every tick.
                if (!isHasFace(tempFaceInfos)) {
                    startPoseWarningAnim(IS_LOSE_FACE_FROM_CAMREA);
                    processState.isFaceTracking = false;
                    lastWaringType = -1;
                    return;
                }
                if (errorCode == FaceTracker.ErrCode.POOR_ILLUMINATION) {
                    startPoseWarningAnim(IS_BRIGHTNESS_TOO_DARK);
                    return;
                }
                if (tempFaceInfos != null && isAngleOfRange(tempFaceInfos[0], errorCode)) {
                    startPoseWarningAnim(IS_FACE_OUT_OR_RANGE);
                    return;
                }
                // Outside the circle only hides warnings and waits.
                if (tempFaceInfos == null || !isFaceInsideRound(tempFaceInfos)) {
                    lastWaringType = -1;
                    poseTipWarningFl.setVisibility(View.GONE);
                    return;
                }
                if (FaceLandmarkUtils.isTooFar(tempFaceInfos[0].landmarks, canvasBitmapSize)) {
                    startPoseWarningAnim(IS_TOO_FAR_FROM_CAMREA);
                    return;
                }
                if (FaceLandmarkUtils.isTooNear(tempFaceInfos[0].landmarks, canvasBitmapSize)) {
                    startPoseWarningAnim(IS_TOO_NEAR_FROM_CAMERA);
                    return;
                }
                lastWaringType = -1;
                poseTipWarningFl.setVisibility(View.GONE);

                // All checks passed; a detected action moves to LIVE_PASSED, handled below in this
                // tick.
                liveNessDetect(tempFaceInfos);
            }
            // 活体检测通过
            if (processState.stateFlag == ProcessState.STATE_LIVE_PASSED) {
                // Keeps guiding while the tracker collects images; the capture step below needs
                // the OK code.
                if (isTimeOut()) {
                    handleTimeOut();
                    return;
                }
                if (!isHasFace(tempFaceInfos)) {
                    startPoseWarningAnim(IS_LOSE_FACE_FROM_CAMREA);
                    processState.isFaceTracking = false;
                    lastWaringType = -1;
                    return;
                }
                if (errorCode == FaceTracker.ErrCode.POOR_ILLUMINATION) {
                    startPoseWarningAnim(IS_BRIGHTNESS_TOO_DARK);
                    return;
                }
                // tempFaceInfos is known to be non-empty here from the isHasFace check.
                if (isAngleOfRange(tempFaceInfos[0], errorCode)) {
                    startPoseWarningAnim(IS_FACE_OUT_OR_RANGE);
                    return;
                }
                if (isFaceInsideRound(tempFaceInfos)) {
                    if (tempFaceInfos != null
                            && FaceLandmarkUtils.isTooFar(tempFaceInfos[0].landmarks, canvasBitmapSize)) {
                        startPoseWarningAnim(IS_TOO_FAR_FROM_CAMREA);
                        return;
                    }
                    if (tempFaceInfos != null
                            && FaceLandmarkUtils.isTooNear(tempFaceInfos[0].landmarks, canvasBitmapSize)) {
                        startPoseWarningAnim(IS_TOO_NEAR_FROM_CAMERA);
                        return;
                    }
                    lastWaringType = -1;
                    poseTipWarningFl.setVisibility(View.GONE);
                }
            }
            // Capture needs a face, an OK tracker code and at least one verify data entry.
            if (isHasFace(tempFaceInfos) && !isActivityFinished
                    && processState.stateFlag == ProcessState.STATE_LIVE_PASSED
                    && errorCode == FaceTracker.ErrCode.OK) {
                FaceVerifyData[] verifyDatas = faceTracker.get_FaceVerifyData(0);
                ArrayList<String> perparam = new ArrayList<String>();
                perparam.add((verifyDatas != null ? "" + verifyDatas.length : "0"));
                perparam.add(mDXMLivenessRecogEntity != null ? mDXMLivenessRecogEntity.getSpno() : "");
                LogUtil.d(TAG,
                        "onEventWithValue(DXMStatServiceEvent.RETRIEVEDIMAGE):  获取到活体图片的数量  "
                                + (verifyDatas != null ? "" + verifyDatas.length : "0"));
                if (shouldPhotograph(tempFaceInfos[0], errorCode) && verifyDatas != null && verifyDatas.length > 0) {
                    // Photographing stops the action switch, the timer and the preview, and blocks
                    // both title buttons and previewCallback, before the JPEGs are built.
                    processState.stateFlag = ProcessState.STATE_PHOTOGRAPHING;
                    statRecogPath.append("H");
                    uiHandler.removeCallbacks(recogTimeCountRunnable);
                    timerCount.cancel();
                    mDXMCameraInterface.stopPreview();
                    xfordView.stopScanning();
                    DXMConstrastLoadingView.setVisibleWithAnimation(0);
                    poseTipTv.setText(R.string.dxm_liveness_verify_face_ing);
                    constrastPortrait(verifyDatas);
                    LogUtil.d(WLTAG, "STATE_PHOTOGRAPH_DONE 照片处理完毕 --->启动 活体识别成功人脸 对比loading 动画");
                }
            }
        }

        @Override
        public void onFinish() {
            // Restarting on finish makes the 5 s timer a continuous loop; it stops only on cancel
            // or once onDestroy has set isActivityFinished.
            if (!isActivityFinished) {
                timerCount.start();
            }
        }
    }

    static class PlayerErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Resets the failed player; returning false lets MediaPlayer go on to its completion
            // listener, and none is set here.
            mp.reset();
            return false;
        }
    }

    /**
     * 动画各种开关状态
     */
    class AnimState {
        /**
         * Holds the one-shot prompt flags used by onTick and the 1000 ms start delay used by
         * startLiveness.
         */
        static final long FADE_DURATION_MILLIS = 300L;
        static final long ANIM_DELAY_MILLIS = 1000L;
        static final int POSE_STATE_NONE = 0; // 最开始的把脸对准框
        static final int POSE_STATE_FAR = 1;
        static final int POSE_STATE_NEAR = 2;
        static final int POSE_STATE_DARK = 3;
        static final int POSE_STATE_OUT_OF_RANGE = 4;
        private static final int ANIM_STATE_HOLD = 1;
        boolean isPoseWarningShown = false; // 是否显示过警告提示
        boolean isBlinkPromptShown = false; // 是否显示过“请眨眼”提示
        boolean isMouthPromptShown = false; // 是否显示过“请张嘴”提示
        boolean isAnimPending = false;
        int poseCounter = 0;
        int poseStateIndex = POSE_STATE_DEFAULT;
        static final int POSE_STATE_DEFAULT = 7;
        int poseRetryCount = 0;
    }

    /**
     * 首次动作持续一段时间后切换检测动作，并调整超时时间
     */
    private Runnable recogTimeCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Switches to the other action: type 2 goes to the blink prompt, any other type to the
            // mouth prompt; e.g. type 1 starts with blinking and switches to mouth.
            if (firstLivenessRcogType == 2L) {
                processState.stateFlag = ProcessState.STATE_BLINK_PROMPT;
                headMode = HEAD_EYES_BLINK;
            } else {
                processState.stateFlag = ProcessState.STATE_MOUTH_PROMPT;
                headMode = HEAD_MOUTH_OPEN;
            }
            // 此时的剩余时间
            long diffTime = ProcessState.RECOG_TIMEOUT_MILLIS - (System.currentTimeMillis() - processState.startTime);
            if (diffTime < ProcessState.COUNTDOWN_MILLIS_IN_FUTURE) {
                // 剩余时间不足时延长超时时间
                processState.timeoutMillis = ProcessState.RECOG_TIMEOUT_MILLIS
                        + ProcessState.COUNTDOWN_MILLIS_IN_FUTURE - diffTime;
            }
        }
    };

    /**
     * 倒置数据顺序
     *
     * @param verifyDatas
     * @return
     */
    private FaceVerifyData[] revertData(FaceVerifyData[] verifyDatas) {
        FaceVerifyData[] faceVerifyDatas = null;
        if (verifyDatas != null && verifyDatas.length > 0) {
            int verifyLenght = verifyDatas.length - 1;
            int verifyLen = verifyDatas.length;
            for (int i = 0; i < verifyLen; i++) {
                LogUtil.d(TAG, "原始数据照片签名" + i + "    :" + verifyDatas[i].mRegDigest);
            }
            faceVerifyDatas = new FaceVerifyData[verifyDatas.length];
            for (int j = 0; j < verifyLen; j++) {
                faceVerifyDatas[j] = verifyDatas[verifyLenght - j];
                LogUtil.d(TAG, "翻转后数据照片签名" + j + "    :" + verifyDatas[j].mRegDigest);
            }
        }
        return faceVerifyDatas;
    }

    private void constrastPortrait(FaceVerifyData[] verifyDatas) {
        // Path letter I; the build continues asynchronously in PortraitBuildTask, which calls
        // dofaceMatch on the main thread.
        statRecogPath.append("I");
        LogUtil.d(WLTAG, "对比肖像 constrastPortrait ");
        // 构建人脸照片数据
        PortraitBuildTask portraitList = new PortraitBuildTask(this);
        portraitList.execute(verifyDatas);
    }

    private void doConstrastPortrait() {
        currentConstrastBeanPos++;
        if (portraitList == null || currentConstrastBeanPos > totalConstrastBeanCount
                || currentConstrastBeanPos > portraitList.size()) {
            return;
        }
        faceData = portraitList.get(currentConstrastBeanPos - 1).get("data");
        faceDigest = portraitList.get(currentConstrastBeanPos - 1).get("digest");
        isLast = currentConstrastBeanPos == portraitList.size();
        if (mDXMLivenessRecogEntity != null) {
            boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getApplicationContext())
                    || NetworkUtils.isNetworkConnected(getApplicationContext());
            if (!isNetworkAvailable) {
                LivenessResult result = new LivenessResult();
                result.setMessage(getString(R.string.dxm_liveness_liveness_no_network_tip));
                result.setCode(-100);
                statErrorMsg = result.getMessage();
                statErrorCode = result.getCode();
                callback.onError(result);
                activityFinish(true);
            } else {
                dofaceMatch();
            }
        }
    }

    private void callbackFailureOrContinueConstrast(int code, String msg) {
        if (currentConstrastBeanPos == totalConstrastBeanCount) {
            BeanManager.getInstance().removeAllBeans(CHECKFACEINFOBEANTAG);
            if (callback != null) {
                if (code == -1) {
                    setupCallbackDatawhenError(-100);
                } else {
                    LivenessResult result = new LivenessResult();
                    result.setMessage(msg);
                    result.setCode(code);
                    statErrorMsg = result.getMessage();
                    statErrorCode = result.getCode();
                    callback.onError(result);
                }
                setActivityResult(Activity.RESULT_OK);
                activityFinish(true);
            }
        } else {
            doConstrastPortrait();
        }
    }

    /**
     * 按错误类型组装回调数据并上报
     */
    private void setupCallbackDatawhenError(int error) {
        // Nothing is reported without a callback. Codes -100, -202, -401, -305 and -307 keep their
        // value with a fixed message, -203 keeps the default code, and any other value goes out as
        // -1 with an empty message; code and message also feed doStatDetecThings.
        if (callback != null) {
            String msg = "";
            int code = -203;
            if (error == -100) {
                msg = "内部错误";
                code = -100;
            } else if (error == -203) {
                msg = "用户主动终止流程";
            } else if (error == -202) {
                msg = "超时后，用户主动终止流程";
                code = -202;
            } else if (error == -401) {
                code = -401;
                msg = "没有取到人脸照片";
            } else if (error == -305) {
                code = -305;
                msg = "用户拒绝给摄像头权限";
            } else if (error == -307) {
                code = -307;
                msg = "调起相机失败";
            } else if (error == -203) {
                msg = "用户主动终止流程";
            } else {
                code = -1;
            }
            statErrorMsg = msg;
            statErrorCode = code;
            LivenessCallbackManager.getInstance().notifyError(mAct, code, msg);
        }
    }

    private void backupFaceBitmap() {
        // Decodes only the first frame of the current cache; a null or empty cache shows nothing.
        if (cameraDataCache == null || cameraDataCache.isEmpty()) {
            return;
        }
        mWeakDecoder = new DecodeBitmapTask(this);
        mWeakDecoder.execute(new int[][]{cameraDataCache.get(0)});
    }

    /**
     * Turns one cached ARGB frame into a bitmap sized to the camera surface, for the frozen still
     * shown while matching.
     */
    @SuppressLint("StaticFieldLeak")
    class DecodeBitmapTask extends AsyncTask<int[], Void, Bitmap> {

        private WeakReference<DXMLivenessRecogActivity> activityRef;

        public DecodeBitmapTask(DXMLivenessRecogActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Bitmap doInBackground(int[]... params) {
            return decodeCameraFrame(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showDecodedFrame(bitmap);
        }

        @Override
        protected void onCancelled() {
            // A cancel also frees the scan view's bitmap.
            super.onCancelled();
            if (xfordView != null) {
                xfordView.releaseBitmap();
            }
        }

        protected Bitmap decodeCameraFrame(int[]... params) {
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return null;
            }
            Bitmap decodedBitmap = null;
            if (params != null && params.length >= 1) {
                CameraInterface.CameraSize previewSize = mDXMCameraInterface.getPreviewSize();
                // Width is the preview height and height the preview width, matching the rotated
                // frame; the result is then scaled without filtering to the surface size.
                decodedBitmap = Bitmap.createBitmap(params[0], previewSize.height, previewSize.width, Bitmap
                        .Config.ARGB_8888);
                decodedBitmap = Bitmap.createScaledBitmap(decodedBitmap, surfaceView.getWidth(),
                        surfaceView.getHeight(), false);
            }
            return decodedBitmap;
        }

        protected void showDecodedFrame(Bitmap bitmap) {
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            if (bitmap != null && xfordView != null) {
                // While visible the bitmap is kept for onResume and drawn only if the activity has
                // been in the background before; while not visible it is drawn at once.
                if (isUIStillVisible) {
                    mBitmapForShowBeforeFace = bitmap;
                    if (isShowFromBackground) {
                        showFaceBitmap(bitmap);
                    }
                } else {
                    showFaceBitmap(bitmap);
                }
            }
        }
    }

    private void dofaceMatch() {
        // The close button is blocked only in STATE_PHOTOGRAPHING, which the capture step sets
        // before this runs.
        forbidClickLeftBtn();
        // Decoding the still runs in parallel with the request.
        backupFaceBitmap();
        statRecogPath.append("J");
        LogUtil.d(WLTAG, "dofaceMatch");
        xfordView.smoothToProgress(DXMFaceScanView.STEP_THREE);
        if (currentConstrastBeanPos == 1) {
            LogUtil.d(TAG, "onEventStart(DXMStatServiceEvent.FACEMATCH):  对比接口开始");
        }
        // 27 is both the bean id here and the request code handleResponse checks.
        mBean = (FaceMatchBean) DXMFaceSDKBeansFactory.getInstance().getBean(this, 27, CHECK_MATCH_BEANTAG);
        // Uploads min(imageCount, list size) JPEGs from the front, e.g. imageCount 3 with 2 images
        // sends 2; digests are not attached here.
        if (imageCount > 0 && portraitList != null && portraitList.size() > 0) {
            List<byte[]> portraitImgs = new ArrayList<byte[]>();
            if (imageCount <= portraitList.size()) { // 集合中图片数量不少于上传数量
                for (int i = 0; i < imageCount; i++) {
                    faceData = portraitList.get(i).get("data");
                    portraitImgs.add(faceData);
                }
            } else { // 集合中图片数量少于上传数量
                for (int i = 0; i < portraitList.size(); i++) {
                    faceData = portraitList.get(i).get("data");
                    portraitImgs.add(faceData);
                }
            }
            mBean.setImages(portraitImgs);
            isLast = true;
        }
        mBean.setResponseCallback(this);
        mBean.execBean();

        // While true, onResume only redraws the still; the response or failure clears it.
        isNetworkPerforming = true;
        doStatPathThings();
        // Timing event ended by handleResponse on success or by handleFailure.
        StatisticManager.onEventStart("DXMPay_IA_Api-Match");
    }

    private void forbidClickLeftBtn() {
        if (processState == null) {
            return;
        }
        if (processState.stateFlag != ProcessState.STATE_PHOTOGRAPHING) {
            return;
        }
        // Reads the action bar's mLeftImgZone2 view by reflection and makes it consume every
        // touch; a missing field only logs, and the button stays active.
        Class<? extends BdActionBar> clz = mBdActionBar.getClass();
        try {
            Field mLeftImgZone2 = clz.getDeclaredField("mLeftImgZone2");
            mLeftImgZone2.setAccessible(true);
            View leftView = (View) mLeftImgZone2.get(mBdActionBar);
            leftView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求摄像头权限返回的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared first so onPause and onResume manage the camera again.
        processState.isPermissionPending = false;
        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            // A grant follows the same start as the pre-23 path; a denial, including an empty
            // result from an interrupted request, sets confirmNoPermission so the dialog reports
            // -305.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = true;
                startLiveness();
                openCamera();
                reportStatisticDatas("DXMPay_IA_ClickEvent-CameraAuthAlert_ClickAuthorizedBtn", mSessionId);
            } else {
                confirmNoPermission = true;
                dialogPermission();
                reportStatisticDatas("DXMPay_IA_PageView-CameraDeniedAlert", mSessionId);
            }
        }
    }

    /**
     * prompt user grant camera permission
     */
    public void dialogPermission() {
        // The pending flag stops onPause from releasing and onResume from reopening the camera
        // while the dialog is up; its dismissal ends the activity.
        processState.isPermissionPending = true;
        String permissionMessage = ResUtils.getString(getActivity(), "dxm_liveness_open_camera_or_record_no_permission");
        String cameraPermission = getString(R.string.dxm_liveness_liveness_permission_camera);
        String msg = String.format(permissionMessage, PhoneUtils.getApplicationName(getActivity()), cameraPermission,
                cameraPermission);
        mDialogMsg = msg;
        WalletGlobalUtils.safeShowDialog(this, 3, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doStatDetecThings() {
        // Turns the start time into elapsed whole seconds, e.g. 12,800 ms gives 12. The array
        // holds the result flag ("S" only for code 0), code, message, seconds, timeout count,
        // video flag and session id.
        statTotaltimeInActivity = (System.currentTimeMillis() - statTotaltimeInActivity) / 1000L;
        JSONArray array = new JSONArray();
        array.put(statErrorCode == 0 ? "S" : "F");
        array.put(statErrorCode);
        array.put(statErrorMsg);
        array.put(statTotaltimeInActivity);
        array.put(statTimeOutCount);
        array.put(mDXMLivenessRecogEntity.is_need_living_video);
        array.put(mSessionId);
        StatisticManager.onEventWithValue("DXMPay_IA_LivenessDetectionStatistics", array.toString());
        LogUtil.d(WLTAG, "doStatDetecThings " + array.toString());
    }

    private void doStatPathThings() {
        // Sent when the match request starts, so the reported path ends with J.
        JSONArray array = new JSONArray();
        array.put(DXMLivenessServiceType.LIVENESS_IDENTIFY.getServiceTypeName());
        array.put(formatForStat(statRecogPath.toString()));
        array.put(statRecogErrnoString.toString());
        array.put(mSessionId);
        StatisticManager.onEventWithValue("DXMPay_IA_LivenessPathStatistics", array.toString());
    }

    // 压缩路径中的连续重复字符，重复次数追加在下一个不同字符之前
    private static String formatForStat(String path) {
        // A null or blank path gives an empty string.
        if (path == null || path.trim().length() < 1) {
            return "";
        }
        char[] chars = path.toCharArray();
        char old = chars[0];
        StringBuilder result = new StringBuilder();
        int step = 0;
        // Example: AAC gives A2C and ABBC gives AB2C; a run's count is written only once a
        // different letter follows, so ACC gives AC.
        for (int i = 0; i < path.length(); i++) {
            char current = chars[i];
            if (current == old) {
                if (step == 0) {
                    result.append(current);
                }
                step++;
            } else {
                // step 1 means the previous letter stood alone, so the new letter is written bare
                // and step stays 1 for it.
                if (step == 1) {
                    result.append(current);
                } else {
                    result.append(step).append(current);
                    step = 1;
                }
            }
            old = current;
        }
        return result.toString();
    }

    private void activityFinish(boolean cancel) {
        // Flushes the timing events and cancels the timer before finishing.
        if (DXMLivenessStatService != null) {
            DXMLivenessStatService.recordEvent("prepareResult");
            DXMLivenessStatService.recordEvent("cameraCallback");
            DXMLivenessStatService.recordEvent("idlProcessTime");
            DXMLivenessStatService.recordEvent("idlProcessTimeTrackblink");
        }
        if (timerCount != null) { // 取消定时器
            timerCount.cancel();
        }
        finish();
    }

    public void setActivityResult(int resultCode) {
        // An empty extras bundle; only the result code carries meaning.
        Intent intent = new Intent();
        intent.putExtras(new Bundle());
        setResult(resultCode, intent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (DXMLivenessStatService != null) {
                DXMLivenessStatService.recordEvent("userCancelLiveness");
            }
            if (!showGuidePage) {
                userCancel();
            }
            // Back always releases the camera and finishes. Without a guide page the cancel is
            // reported here and the key is consumed, so onBackPressed does not report again.
            if (processState.stateFlag == ProcessState.STATE_CAMERA_PAUSED) {
                mDXMCameraInterface.pausePreview();
            }
            mDXMCameraInterface.release();
            setActivityResult(Activity.RESULT_CANCELED);
            activityFinish(!showGuidePage);
            if (!showGuidePage) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            // Both two-timeout dialogs share one class and differ only in what onPrepareDialog
            // sets.
            case DIALOG_NO_TITLE_BACK:
            case DIALOG_NO_TITLE_RECODE_VIDEO:
                return new NoTitlePromptDialog(getActivity());
            case DIALOG_DETAIN_EXIT:
                return new DXMDetainDialog(getActivity());
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Every dialog hides the pose tip; retry and continue bring it back through resetViews and
        // startLiveness.
        poseTipFl.setVisibility(View.GONE);
        switch (id) {
            // 相机不可用弹窗
            case 3:
                // Id 3 is the camera dialog from dialogPermission and the camera check; its
                // dismissal always ends the run, reporting -305 after a denial and -307 otherwise.
                PromptDialog tDialog = (PromptDialog) dialog;
                tDialog.setTitleText("相机不可用");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        processState.isPermissionPending = false;
                        if (showGuidePage) {
                            setActivityResult(Activity.RESULT_OK);
                        }
                        if (callback != null) {
                            if (confirmNoPermission) {
                                setupCallbackDatawhenError(-305);
                            } else {
                                setupCallbackDatawhenError(-307);
                            }
                        }
                        activityFinish(true);
                        exitLiveness();
                    }
                });
                break;
            // 检测超时两次，退出
            case DIALOG_NO_TITLE_BACK:
                final NoTitlePromptDialog promptDialog = (NoTitlePromptDialog) dialog;
                promptDialog.setMessage(R.string.dxm_dialog_exit_description);
                promptDialog.hideNegativeButton();
                // Only an exit button: reports -202 and leaves.
                promptDialog.setPositiveBtn(R.string.dxm_dialog_exit_but_text, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reportStatisticDatas("DXMPAY_IA_ClickEvent-LivenessDetection_OverTimeExitAlert_ClickExitBtn",
                                mSessionId);
                        promptDialog.dismiss();
                        setupCallbackDatawhenError(-202);
                        activityFinish(true);
                        exitLiveness();
                    }
                });
                break;
            // 检测超时两次，引导录制视频
            case DIALOG_NO_TITLE_RECODE_VIDEO:
                final NoTitlePromptDialog dialog2 = (NoTitlePromptDialog) dialog;
                dialog2.setMessage(R.string.dxm_dialog_record_video_description);
                dialog2.setNegativeBtn(R.string.dxm_dialog_exit_but_text, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reportStatisticDatas(
                                "DXMPAY_IA_ClickEvent-LivenessDetection_OverTimeGuideRecordAlert_ClickExitBtn",
                                mSessionId);
                        dialog2.dismiss();
                        setupCallbackDatawhenError(-202);
                        activityFinish(true);
                        exitLiveness();
                    }
                });
                // The record button starts the guide activity with 1537 and finishes without an
                // error callback.
                dialog2.setPositiveBtn(R.string.dxm_dialog_exit_btn_record_video, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reportStatisticDatas(
                                "DXMPAY_IA_ClickEvent-LivenessDetection_OverTimeGuideRecordAlert_ClickRecordBtn",
                                mSessionId);
                        dialog2.dismiss();
                        DXMLivenessAndRecordVideoGuideOrResultActivity.startGuideOrResultActivity(mAct, 1537);
                        activityFinish(true);
                        overridePendingTransition(R.anim.dxm_liveness_slide_from_right,
                                R.anim.dxm_liveness_slide_from_left);
                    }
                });
                break;
            // 滞留弹框
            case DIALOG_DETAIN_EXIT:
                final DXMDetainDialog dialog3 = (DXMDetainDialog) dialog;
                dialog3.setMainBtnContent("继续验证");
                dialog3.setSubBtnContent("退出");
                dialog3.setTvTitle("确认退出验证？");
                dialog3.setTvContent("完成人脸验证流程仅需10秒");
                dialog3.setDetainDialogListener(new DXMDetainDialog.DetainDialogListener() {

                    @Override
                    public void onMainButtonClick(DXMDetainDialog dialog) {
                        // Continue mirrors the timeout retry: back to searching, both prompts
                        // rearmed and the timeout clock restarted; startLiveness restarts the
                        // timer cancelled by the close tap.
                        resetViews();
                        processState.stateFlag = ProcessState.STATE_FACE_SEARCHING;
                        statRecogPath.append("A");
                        // 继续检测之前，将各项变量恢复原始值
                        startLiveness();
                        headMode = getHeadMode();
                        animState.isBlinkPromptShown = false;
                        animState.isMouthPromptShown = false;
                        processState.startTime = System.currentTimeMillis(); // 重置超时起始时间
                        dialog.dismiss();
                        reportStatisticDatas("DXMPAY_IA_ClickEvent-LivenessDetection_ExitAlert_ClickVerifyBtn",
                                mSessionId);
                    }

                    @Override
                    public void onSubButtonClick(DXMDetainDialog dialog) {
                        reportStatisticDatas("DXMPAY_IA_ClickEvent-LivenessDetection_ExitAlert_ClickExitBtn",
                                mSessionId);
                        // Exit reports -203 and ends the flow through exitLiveness.
                        dialog.dismiss();
                        LivenessCallbackManager.getInstance().notifyError(mAct, -203, "用户主动终止流程");
                        setupCallbackDatawhenError(-203);
                        exitLiveness();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 相机预览帧回调，交给人脸检测任务处理
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] _data, Camera _camera) {
            // Frames are counted and checked for real image data even in idle states, so the
            // camera check can still clear.
            if (DXMLivenessStatService != null) {
                DXMLivenessStatService.countFrame();
            }
            judgeCameraIsEnsureOpen(_data);
            // The same idle states as onTick plus PHOTOGRAPHING, so no tracking runs during
            // upload.
            if (processState.stateFlag == ProcessState.STATE_INIT
                    || processState.stateFlag == ProcessState.STATE_PHOTOGRAPHING
                    || processState.stateFlag == ProcessState.STATE_CAMERA_PAUSED
                    || processState.stateFlag == ProcessState.STATE_TIMED_OUT
                    || processState.stateFlag == ProcessState.STATE_WARNING_HOLD
                    || processState.stateFlag == ProcessState.STATE_FAILED_HOLD
                    || processState.stateFlag == ProcessState.STATE_NO_PERMISSION
                    || processState.stateFlag == ProcessState.STATE_ERROR
                    || processState.stateFlag == ProcessState.STATE_CANCELLED) {
                return;
            }
            try {
                // 上一帧还在处理时丢弃本帧
                if (frameStack > 0) {
                    return;
                }
                // Frame hand-off: the task reads cameraData in faceRecognize, and the size setup
                // runs first so argbData and canvasBitmapSize exist.
                cameraData = _data;
                doSomethingWithPreviewSize(_camera);
                faceRecognitionTask = new FaceRecognizeTask(DXMLivenessRecogActivity.this);
                faceRecognitionTask.execute();
            } catch (Throwable e) {
                LogUtil.errord(e.toString());
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Reports -203 before the base class finishes the activity.
        reportStatisticDatas("DXMPay_IA_ClickEvent-LivenessDetection_ClickCloseBtn", mSessionId);
        setupCallbackDatawhenError(-203);
        super.onBackPressed();
        exitLiveness();
    }

    @Override
    public void handleResponse(int requestCode, Object responseData, String responseMsg) {
        // Cleared first so onResume no longer treats a request as running.
        isNetworkPerforming = false;
        if (isFinishing() || xfordView == null) {
            return;
        }
        // Stopped UI: keep only the first result and replay it on the next resume.
        if (!isUIStillVisible) {
            if (mDXMBeanResult == null) {
                mDXMBeanResult = new LivenessBeanResult(requestCode, responseData, responseMsg);
            }
            return;
        }
        // Only the match request (27) is handled; ret 0 with content is success, any other ret
        // goes to handleFailure with the server message, and unparsable or non-string data gives
        // -4.
        if (requestCode == 27) {
            if (responseData != null && (responseData instanceof String)) {
                try {
                    JSONObject jsonObject = new JSONObject((String) responseData);
                    int ret = jsonObject.getInt("ret");
                    String msg = jsonObject.getString("msg");
                    if (ret == 0) {
                        final JSONObject content = jsonObject.getJSONObject("content");
                        if (content != null) {
                            mDXMLivenessRecogEntity.originJSONObject = content.toString();
                            mDXMLivenessRecogEntity.callback_key = content.optString("callback_key");
                            mDXMLivenessRecogEntity.is_need_living_video = content.optInt("is_need_living_video");
                            doWhenSucc(content);
                            StatisticManager.onEventEndWithValue("DXMPay_IA_Api-Match", 0, mSessionId);
                        } else {
                            handleFailure(requestCode, ret, msg);
                        }
                    } else {
                        handleFailure(requestCode, ret, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleFailure(requestCode, -4, "");
                }
            } else {
                handleFailure(requestCode, -4, "");
            }
        }
    }

    @Override
    public void onBeanExecFailure(int actionId, int errCode, String errMsg) {
        super.onBeanExecFailure(actionId, errCode, errMsg);
    }

    @Override
    public void onBeanExecSuccess(int taskId, Object response, String tag) {
        super.onBeanExecSuccess(taskId, response, tag);
    }

    private void doWhenSucc(final JSONObject jsonObject) {
        // After the check animation, is_need_living_video equal to 1 opens the guide activity with
        // 1537, a requested result page opens it with 1538, and otherwise the result JSON goes to
        // the callback with code 0 and the flow exits; the statistic fields are set in all three
        // cases.
        DXMConstrastLoadingView.clearAnim();
        xfordView.smoothToProgress(DXMFaceScanView.STEP_FOUR);
        mDXMWhiteSuccView.startOkAnimation(new DXMWhiteSuccView.OkAnimationListener() {
            @Override
            public void onOkAnimationEnd() {
                if (xfordView == null) {
                    return;
                }
                if (jsonObject.optInt("is_need_living_video") == 1) {
                    DXMLivenessAndRecordVideoGuideOrResultActivity.startGuideOrResultActivity(mAct, 1537);
                    finish();
                    overridePendingTransition(R.anim.dxm_liveness_slide_from_right,
                            R.anim.dxm_liveness_slide_from_left);
                } else if (mDXMLivenessRecogEntity.showResultPage) {
                    DXMLivenessAndRecordVideoGuideOrResultActivity.startGuideOrResultActivity(mAct, 1538);
                    finish();
                    overridePendingTransition(R.anim.dxm_liveness_slide_from_right,
                            R.anim.dxm_liveness_slide_from_left);
                } else {
                    LivenessResult result = new LivenessResult();
                    result.resultJson = mDXMLivenessRecogEntity.originJSONObject;
                    result.setCode(0);
                    result.setMessage("人脸验证完成");
                    LivenessCallbackManager.getInstance().getCallback().onResult(result);
                    DXMLivenessBaseActivity.exitLiveness();
                }
                statErrorMsg = "人脸验证完成";
                statErrorCode = 0;
            }
        });
    }

    private void exitCallback(String integrityValidflag) {
        recogResult = new LivenessResult();
        recogResult.integrityFlag = integrityValidflag;
        recogResult.setCode(0);
        if (callback != null) {
            statErrorCode = 0;
            statErrorMsg = "人脸验证完成";
            callback.onResult(recogResult);
        }
        setActivityResult(RESULT_OK);
        activityFinish(true);
    }

    @Override
    public void handleFailure(int requestCode, int errorCode, String errMsg) {
        // Ends the match timing event with the error code and records it for doStatDetecThings,
        // even when the result is only stored.
        StatisticManager.onEventEndWithValue("DXMPay_IA_Api-Match", errorCode, mSessionId);
        isNetworkPerforming = false;
        this.statErrorMsg = errMsg;
        this.statErrorCode = errorCode;
        if (!isUIStillVisible) {
            if (mDXMBeanResult == null) {
                mDXMBeanResult = new LivenessBeanResult(requestCode, errorCode, errMsg);
            }
            return;
        }
        if (mDXMLivenessRecogEntity.showResultPage) {
            // With a result page, codes -4, -15, -2, -3 and -8 open the exception activity with
            // code, message and service type; for other codes the match request reports -402 with
            // the original code and message, and other requests go to the base handler. Without a
            // result page the raw code and message go to the callback.
            if (errorCode == -4 || errorCode == -15 || errorCode == -2 || errorCode == -3 || errorCode == -8) {
                Bundle bundle = new Bundle();
                bundle.putInt("errcode", errorCode);
                bundle.putString("errMsg", errMsg);
                bundle.putInt("fromProcess", DXMLivenessServiceType.LIVENESS_IDENTIFY.getServiceTypeCode());
                DXMExceptionActivity.startExceptionActivity(mAct, bundle);
                finish();
                overridePendingTransition(R.anim.dxm_liveness_slide_from_right, R.anim.dxm_liveness_slide_from_left);
            } else {
                if (requestCode == 27) {
                    LivenessCallbackManager.getInstance().notifyError(mAct, -402, "服务端异常", errorCode, errMsg);
                    exitLiveness();
                    return;
                }
                super.handleFailure(requestCode, errorCode, errMsg);
            }
        } else {
            LivenessCallbackManager.getInstance().notifyError(mAct, errorCode, errMsg);
            exitLiveness();
        }
    }

    private void showFaceBitmap(Bitmap bitmap) {
        if (xfordView != null) {
            int[] loc = new int[2];
            // Passes the surface's screen position so the scan view can place the still over the
            // camera area.
            surfaceView.getLocationOnScreen(loc);
            xfordView.setBitmapForShow(bitmap, loc);
            LogUtil.d(WLTAG, "------loc[0]---->" + loc[0] + ",----loc[1]--->" + loc[1]);
            LogUtil.d(WLTAG, "surfaceview w = " + surfaceView.getWidth() + ",h= " + surfaceView.getHeight()
                    + ", bitmap w = " + bitmap.getWidth() + ",h = " + bitmap.getHeight() + ",surfaceview location "
                    + Arrays.toString(loc));
        }
    }

    /**
     * The last player created; used to tell whether a sound is still playing.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 播放提示音
     *
     * @param shapeID 提示音在 SoundResources.SOUND_RES_IDS 中的下标
     */
    private void playSound(int shapeID) {
        // A new player is created only when none exists or the previous one has stopped, so a
        // prompt that arrives during playback is dropped; with sound off it still plays, at zero
        // volume.
        if (mediaPlayer == null || !mediaPlayer.isPlaying() && shapeID < SoundResources.SOUND_RES_IDS.length) {
            mediaPlayer = MediaPlayer.create(this, SoundResources.SOUND_RES_IDS[shapeID]);
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.setOnErrorListener(new PlayerErrorListener());
            // Hardware volume keys then adjust the system stream while this screen is shown.
            setVolumeControlStream(AudioManager.STREAM_SYSTEM);
            if (!soundSwitch) {
                mediaPlayer.setVolume(0f, 0f);
            }
            mediaPlayer.start();
        }
    }
}
